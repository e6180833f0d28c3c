// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.entity.datamodel.events;

/**
 * Before a row read from an import file is taken in: its source data; a plug-in may cancel with a message.
 */
public class BeforeImportDataEventArgs {
    private final Object sourceData;
    private boolean cancel;
    private String cancelMessage;

    public BeforeImportDataEventArgs(Object sourceData) {
        this.sourceData = sourceData;
    }

    public Object getSourceData() {
        return sourceData;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public String getCancelMessage() {
        return cancelMessage;
    }

    public void setCancelMessage(String cancelMessage) {
        this.cancelMessage = cancelMessage;
    }
}
