// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.dataentity.entity;

import java.util.ArrayList;
import java.util.Collection;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * The rows of an entry or of a multi-select base-data field, or the rows of a query.
 */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {
    private static final long serialVersionUID = 1L;

    private final DynamicObjectType dynamicObjectType;

    public DynamicObjectCollection(DynamicObjectType rowType) {
        this.dynamicObjectType = rowType;
    }

    public DynamicObjectCollection(DynamicObjectType rowType, Collection<DynamicObject> rows) {
        super(rows);
        this.dynamicObjectType = rowType;
    }

    public DynamicObjectType getDynamicObjectType() {
        return dynamicObjectType;
    }

    /**
     * Adds and returns a new row of the row type.
     */
    public DynamicObject addNew() {
        DynamicObject row = new DynamicObject(dynamicObjectType);
        add(row);
        return row;
    }
}
