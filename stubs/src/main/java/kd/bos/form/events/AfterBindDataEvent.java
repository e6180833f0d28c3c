// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.form.events;

import java.util.EventObject;

/**
 * A control (a BillList) has bound its data.
 */
public class AfterBindDataEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    public AfterBindDataEvent(Object source) {
        super(source);
    }
}
