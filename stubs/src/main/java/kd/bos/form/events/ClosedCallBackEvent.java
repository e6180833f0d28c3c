// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.form.events;

/**
 * A shown form closed: the action id of its CloseCallBack and the data it returned.
 */
public class ClosedCallBackEvent {
    private final String actionId;
    private final Object returnData;

    public ClosedCallBackEvent(String actionId, Object returnData) {
        this.actionId = actionId;
        this.returnData = returnData;
    }

    public String getActionId() {
        return actionId;
    }

    public Object getReturnData() {
        return returnData;
    }
}
