// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.form.events;

/**
 * Told when a control has bound its data.
 */
public interface AfterBindDataListener {
    void afterBindData(AfterBindDataEvent event);
}
