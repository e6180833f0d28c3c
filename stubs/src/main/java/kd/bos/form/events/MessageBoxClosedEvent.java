// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.form.events;

import kd.bos.form.MessageBoxResult;

/**
 * A confirm box answered: its call-back id and the button pressed.
 */
public class MessageBoxClosedEvent {
    private final String callBackId;
    private final MessageBoxResult result;

    public MessageBoxClosedEvent(String callBackId, MessageBoxResult result) {
        this.callBackId = callBackId;
        this.result = result;
    }

    public String getCallBackId() {
        return callBackId;
    }

    public MessageBoxResult getResult() {
        return result;
    }
}
