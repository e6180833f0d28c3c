// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.form.events;

import java.util.EventObject;

/**
 * After an operation ran; the source is the operation.
 */
public class AfterDoOperationEventArgs extends EventObject {
    private static final long serialVersionUID = 1L;

    private final String operateKey;

    public AfterDoOperationEventArgs(Object source, String operateKey) {
        super(source);
        this.operateKey = operateKey;
    }

    public String getOperateKey() {
        return operateKey;
    }
}
