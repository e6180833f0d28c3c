// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.form.events;

import java.util.EventObject;

/**
 * Before an operation runs; the source is the operation. A plug-in may cancel it.
 */
public class BeforeDoOperationEventArgs extends EventObject {
    private static final long serialVersionUID = 1L;

    private boolean cancel;

    public BeforeDoOperationEventArgs(Object source) {
        super(source);
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
