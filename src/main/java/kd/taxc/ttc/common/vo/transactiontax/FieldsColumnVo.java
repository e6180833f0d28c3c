/*
 * Describes a selectable bill field column: the entry it belongs to, its number and name, its
 * property, the base entity id, and its depth in the field tree. All values are set through
 * setters after construction.
 */
package kd.taxc.ttc.common.vo.transactiontax;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class FieldsColumnVo {

    private String entryEntity;//单据分录
    private String entryEntityName;//单据分录名称
    private String fieldNumber;//字段编号
    private String fieldName;//字段名称
    private IDataEntityProperty fieldEntityProperty;//字段属性

    /**
     * Null until set; it is kept separately and not read from fieldEntityProperty here.
     */
    private String baseEntityId;
    /**
     * 字段在层级结果中的层级
     * 如：
     * <br/>
     *         ||<br/>
     *         // 分录（0）<br/>
     *         ||<br/>
     *        /    \<br/>
     *       //     \\<br/>
     *    辅助资料(0)  发票类型（1）<br/>
     *
     */
    private int level;

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getEntryEntity() {
        return entryEntity;
    }

    public void setEntryEntity(String entryEntity) {
        this.entryEntity = entryEntity;
    }

    public String getEntryEntityName() {
        return entryEntityName;
    }

    public void setEntryEntityName(String entryEntityName) {
        this.entryEntityName = entryEntityName;
    }

    public String getFieldNumber() {
        return fieldNumber;
    }

    public void setFieldNumber(String fieldNumber) {
        this.fieldNumber = fieldNumber;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public IDataEntityProperty getFieldEntityProperty() {
        return fieldEntityProperty;
    }

    public void setFieldEntityProperty(IDataEntityProperty fieldEntityProperty) {
        this.fieldEntityProperty = fieldEntityProperty;
    }
}
