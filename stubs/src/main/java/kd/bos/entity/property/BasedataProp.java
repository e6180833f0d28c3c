// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/**
 * A reference to a record of another entity (base data). Its value is the referenced DynamicObject.
 * A base entity written as "@field" is the entity named by that field of the same object.
 */
public class BasedataProp extends DynamicProperty {
    private String baseEntityId;

    public BasedataProp() {
        super(null, DynamicObject.class);
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }

    /**
     * The base entity for the value held by owner.
     */
    public String getBaseEntityId(DynamicObject owner) {
        if (baseEntityId != null && baseEntityId.startsWith("@")) {
            return owner == null ? null : owner.getString(baseEntityId.substring(1));
        }
        return baseEntityId;
    }
}
