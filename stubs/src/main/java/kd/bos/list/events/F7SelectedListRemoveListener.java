// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.list.events;

import java.util.EventObject;

/**
 * Told when a person removes one item of an F7SelectedList (an F7SelectedListRemoveEvent).
 */
public interface F7SelectedListRemoveListener {
    void remove(EventObject e);
}
