// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.form.control.events;

/**
 * Told when a person searches.
 */
public interface SearchEnterListener {
    void search(SearchEnterEvent event);
}
