// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.form.control.events;

/**
 * Asked for the children of a tree node a person expands.
 */
public interface TreeNodeQueryListener {
    void queryTreeNodeChildren(TreeNodeEvent evt);
}
