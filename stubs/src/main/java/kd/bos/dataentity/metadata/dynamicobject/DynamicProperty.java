// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.metadata.IDataEntityProperty;

/**
 * A property of a DynamicObjectType: its name and the Java type of its value.
 */
public class DynamicProperty implements IDataEntityProperty {
    private String name;
    private Class<?> propertyType;

    public DynamicProperty() {
        this(null, Object.class);
    }

    public DynamicProperty(String name, Class<?> propertyType) {
        this.name = name;
        this.propertyType = propertyType;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Class<?> getPropertyType() {
        return propertyType;
    }
}
