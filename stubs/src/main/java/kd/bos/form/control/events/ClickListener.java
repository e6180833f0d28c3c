// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.form.control.events;

import java.util.EventObject;

/**
 * Told when a person clicks a control (the event's source).
 */
public interface ClickListener {
    void click(EventObject evt);
}
