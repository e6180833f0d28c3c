// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.list.events;

import java.util.EventObject;

/**
 * Told when a person removes all items of an F7SelectedList (the source).
 */
public interface F7SelectedListRemoveAllListener {
    void removeAll(EventObject e);
}
