// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.entity.botp.runtime;

import kd.bos.entity.EntityMetadataCache;

/**
 * An entry row of a bill: its table (EntityMetadataCache.loadTableDefine(entity, entryKey)) and its id.
 */
public class BFRowId {
    private final String entity;
    private final String entryKey;
    private final long entryId;

    public BFRowId(String entity, String entryKey, long entryId) {
        this.entity = entity;
        this.entryKey = entryKey;
        this.entryId = entryId;
    }

    public long getTableId() {
        return EntityMetadataCache.loadTableDefine(entity, entryKey).getTableId();
    }

    public Long getEntryId() {
        return entryId;
    }

    /** Whether the row is of this table, or of a bill whose main table it is. */
    boolean isOf(long tableId) {
        return getTableId() == tableId || EntityMetadataCache.loadTableDefine(entity, entity).getTableId() == tableId;
    }
}
