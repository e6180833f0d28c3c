// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.list;

import kd.bos.form.FormShowParameter;

/**
 * What list to open: the entity listed (bill form id), its filters and how rows are picked.
 */
public class ListShowParameter extends FormShowParameter {
    private String billFormId;
    private boolean showTitle = true;
    private boolean multiSelect;
    private boolean lookUp;
    private Object selectedRow;
    private final ListFilterParameter listFilterParameter = new ListFilterParameter();

    public String getBillFormId() {
        return billFormId;
    }

    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public boolean isLookUp() {
        return lookUp;
    }

    public void setLookUp(boolean lookUp) {
        this.lookUp = lookUp;
    }

    public Object getSelectedRow() {
        return selectedRow;
    }

    public void setSelectedRow(Object selectedRow) {
        this.selectedRow = selectedRow;
    }

    public ListFilterParameter getListFilterParameter() {
        return listFilterParameter;
    }

    @Override
    public String toString() {
        return (getFormId() == null ? "" : getFormId() + " ") + "list " + billFormId + (multiSelect ? " multi " : " ") + getCustomParams()
                + " filters " + listFilterParameter;
    }
}
