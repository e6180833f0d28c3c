// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.entity.property;

import java.util.Date;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/**
 * A date field.
 */
public class DateProp extends DynamicProperty {
    public DateProp() {
        super(null, Date.class);
    }
}
