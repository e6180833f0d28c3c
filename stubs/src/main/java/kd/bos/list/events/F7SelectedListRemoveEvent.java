// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.list.events;

import java.util.EventObject;

/**
 * An item removed from an F7SelectedList (the source); the param is the item's value.
 */
public class F7SelectedListRemoveEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    private final Object param;

    public F7SelectedListRemoveEvent(Object source, Object param) {
        super(source);
        this.param = param;
    }

    public Object getParam() {
        return param;
    }
}
