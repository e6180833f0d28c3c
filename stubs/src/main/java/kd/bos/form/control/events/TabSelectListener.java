// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.form.control.events;

/**
 * Told when a person selects a tab page.
 */
public interface TabSelectListener {
    void tabSelected(TabSelectEvent evt);
}
