// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.dataentity.metadata.dynamicobject;

/**
 * The type of a DynamicObject: a name (the entity number, or the entry key of a row type) and its properties.
 */
public class DynamicObjectType {
    private final String name;
    private final DynamicPropertyCollection properties = new DynamicPropertyCollection();

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public DynamicPropertyCollection getProperties() {
        return properties;
    }

    public DynamicProperty getProperty(String name) {
        return properties.get(name);
    }

    public void addProperty(DynamicProperty property) {
        properties.add(property);
    }
}
