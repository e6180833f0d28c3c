/*
 * Describes one field used in configuration filtering: its data type, field path, the value
 * fetched for it, the base entity id for base-data fields, and its dynamic property. It is the
 * element type of the field list that TaxLogMaterialLineDto collects.
 */
package kd.taxc.ttc.common.vo.transactiontax;

import com.alibaba.fastjson.annotation.JSONField;

import kd.bos.algo.DataType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class FieldsAndDataTypeVo {


    private DataType datatypes;
    private String fields;

    private Object value;

    private String baseEntityId;

    /**
     * fastjson skips this property when serializing, and toString leaves it out as well.
     */
    @JSONField(serialize=false)
    private DynamicProperty dynamicProperty;
    /**
     * baseEntityId and dynamicProperty stay null until their setters are called.
     */
    public FieldsAndDataTypeVo(DataType datatypes, String fields, Object value) {
        this.datatypes = datatypes;
        this.fields = fields;
        this.value = value;
    }

    public DataType getDatatypes() {
        return datatypes;
    }

    public void setDatatypes(DataType datatypes) {
        this.datatypes = datatypes;
    }

    public String getFields() {
        return fields;
    }

    public void setFields(String fields) {
        this.fields = fields;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public DynamicProperty getDynamicProperty() {
        return dynamicProperty;
    }

    public void setDynamicProperty(DynamicProperty dynamicProperty) {
        this.dynamicProperty = dynamicProperty;
    }

    @Override
    public String toString() {
        return "FieldsAndDataTypeVo [datatypes=" + datatypes + ", fields=" + fields + ", value=" + value
                + ", baseEntityId=" + baseEntityId + "]";
    }

}
