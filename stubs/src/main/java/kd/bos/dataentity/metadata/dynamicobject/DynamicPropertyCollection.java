// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.ArrayList;

/**
 * The properties of a type, looked up by name (ignoring case).
 */
public class DynamicPropertyCollection extends ArrayList<DynamicProperty> {
    private static final long serialVersionUID = 1L;

    public DynamicProperty get(String name) {
        for (DynamicProperty p : this) {
            if (p.getName().equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }
}
