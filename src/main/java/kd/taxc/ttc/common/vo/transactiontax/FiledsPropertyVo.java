/*
 * Pairs a field key with its dynamic property and base entity id. TaxLogUtils reads a list of
 * these as the property path to a field and checks the property type of the last element.
 */
package kd.taxc.ttc.common.vo.transactiontax;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class FiledsPropertyVo {

    private String filed;

    private DynamicProperty dynamicProperty;

    private String baseEntityId;

    public FiledsPropertyVo(String filed, DynamicProperty dynamicProperty,String baseEntityId) {
        this.filed = filed;
        this.dynamicProperty = dynamicProperty;
        this.baseEntityId = baseEntityId;
    }

    public String getFiled() {
        return filed;
    }

    public void setFiled(String filed) {
        this.filed = filed;
    }

    public DynamicProperty getDynamicProperty() {
        return dynamicProperty;
    }

    public void setDynamicProperty(DynamicProperty dynamicProperty) {
        this.dynamicProperty = dynamicProperty;
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }
}
