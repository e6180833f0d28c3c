// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/**
 * An entry: its value is a DynamicObjectCollection of rows of the item type.
 */
public class EntryProp extends DynamicProperty {
    private DynamicObjectType itemType;

    public EntryProp() {
        super(null, DynamicObjectCollection.class);
    }

    public DynamicObjectType getDynamicCollectionItemPropertyType() {
        return itemType;
    }

    public void setDynamicCollectionItemPropertyType(DynamicObjectType itemType) {
        this.itemType = itemType;
    }
}
