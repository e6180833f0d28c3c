// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.entity.botp.runtime;

/**
 * The table of an entity or of one of its entries.
 */
public class TableDefine {
    private final long tableId;

    public TableDefine(long tableId) {
        this.tableId = tableId;
    }

    public long getTableId() {
        return tableId;
    }
}
