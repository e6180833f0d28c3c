// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.entity.datamodel;

import java.util.ArrayList;

/**
 * Rows of a list.
 */
public class ListSelectedRowCollection extends ArrayList<ListSelectedRow> {
    private static final long serialVersionUID = 1L;

    public int[] getRowKeys() {
        return stream().mapToInt(ListSelectedRow::getRowKey).toArray();
    }
}
