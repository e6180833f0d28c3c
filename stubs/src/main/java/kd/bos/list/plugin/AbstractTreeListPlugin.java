// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.list.plugin;

/**
 * The base of plug-ins of a list beside a tree.
 */
public abstract class AbstractTreeListPlugin extends AbstractListPlugin {
}
