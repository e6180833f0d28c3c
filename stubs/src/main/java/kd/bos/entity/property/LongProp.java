// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/**
 * A whole-number field.
 */
public class LongProp extends DynamicProperty {
    public LongProp() {
        super(null, Long.class);
    }
}
