// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.list.events;

import java.util.EventObject;

import kd.bos.entity.datamodel.ListSelectedRowCollection;

/**
 * A list row clicked; the source is the BillList, the rows are its selected rows.
 */
public class ListRowClickEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    private final ListSelectedRowCollection rows;

    public ListRowClickEvent(Object source, ListSelectedRowCollection rows) {
        super(source);
        this.rows = rows;
    }

    public ListSelectedRowCollection getListSelectedRowCollection() {
        return rows;
    }
}
