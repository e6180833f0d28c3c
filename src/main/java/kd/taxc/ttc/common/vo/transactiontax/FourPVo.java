/*
 * Immutable record of one four-property lookup used in history queries: entry class, entry type,
 * value id and administrative level.
 */
package kd.taxc.ttc.common.vo.transactiontax;

/**
 * 主要用于历史数据查询四性
 */
public class FourPVo {

    private String entryClass;

    private long entryType;

    private long valueId;

    private String administrativelevel;

    public FourPVo(String entryClass, long entryType, long valueId,String administrativelevel) {
        this.entryClass = entryClass;
        this.entryType = entryType;
        this.valueId = valueId;
        // A null level is stored as "", so getAdministrativelevel never returns null.
        this.administrativelevel = administrativelevel==null?"":administrativelevel;
    }

    public String getEntryClass() {
        return entryClass;
    }

    public long getEntryType() {
        return entryType;
    }

    public long getValueId() {
        return valueId;
    }

    public String getAdministrativelevel() {
        return administrativelevel;
    }
}
