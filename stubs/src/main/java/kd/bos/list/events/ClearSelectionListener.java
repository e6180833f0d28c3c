// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.list.events;

import java.util.EventObject;

/**
 * Told when a person clears the selection of a BillList (the source).
 */
public interface ClearSelectionListener {
    void clearSelection(EventObject e);
}
