// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.form;

import kd.bos.list.ListShowParameter;

/**
 * Builds the parameters of the picking list of an entity.
 */
public class ShowFormHelper {
    /** The host's form that lists records for picking. */
    public static final String LIST_F7 = "bos_listf7";

    public static ListShowParameter createShowListForm(String formId, boolean multi) {
        ListShowParameter p = new ListShowParameter();
        p.setBillFormId(formId);
        p.setFormId(LIST_F7);
        p.setMultiSelect(multi);
        p.setLookUp(true);
        p.getOpenStyle().setShowType(ShowType.Modal);
        return p;
    }
}
