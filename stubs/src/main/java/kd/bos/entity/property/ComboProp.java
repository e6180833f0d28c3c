// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.entity.property;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/**
 * A drop-down field: its items map each stored value to the text shown.
 */
public class ComboProp extends DynamicProperty {
    private final Map<String, String> items = new LinkedHashMap<>();

    public ComboProp() {
        super(null, String.class);
    }

    public Map<String, String> getItems() {
        return items;
    }

    /**
     * The text of the item with this value, or null when there is none.
     */
    public String getItemByName(String value) {
        return items.get(value);
    }
}
