// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.list.events;

/**
 * Told when a person clicks a list row.
 */
public interface ListRowClickListener {
    void listRowClick(ListRowClickEvent evt);
}
