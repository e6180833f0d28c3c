// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.form.control.events;

import java.util.EventObject;

/**
 * A tab page selected (its key).
 */
public class TabSelectEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    private final String tabKey;

    public TabSelectEvent(Object source, String tabKey) {
        super(source);
        this.tabKey = tabKey;
    }

    public String getTabKey() {
        return tabKey;
    }
}
