// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.TextProp;

/**
 * A record: values by key, typed by a DynamicObjectType (keys the type does not declare are kept too).
 * A key stored literally wins; else a dotted key walks base-data references and the first row of an entry.
 */
public class DynamicObject {
    private final DynamicObjectType dynamicObjectType;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.dynamicObjectType = type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return dynamicObjectType;
    }

    public Object get(String key) {
        DynamicProperty property = dynamicObjectType == null ? null : dynamicObjectType.getProperty(key);
        if (values.get(key) == null && property instanceof TextProp) {
            // a text field with no value reads as empty text
            return "";
        }
        if (values.containsKey(key)) {
            return values.get(key);
        }
        if (property instanceof EntryProp) {
            // an entry starts out as an empty collection of its row type
            DynamicObjectCollection rows = new DynamicObjectCollection(
                    ((EntryProp) property).getDynamicCollectionItemPropertyType());
            values.put(key, rows);
            return rows;
        }
        int dot = key.indexOf('.');
        if (dot < 0) {
            return null;
        }
        Object head = get(key.substring(0, dot));
        if (head instanceof DynamicObjectCollection) {
            DynamicObjectCollection rows = (DynamicObjectCollection) head;
            head = rows.isEmpty() ? null : rows.get(0);
        }
        return head instanceof DynamicObject ? ((DynamicObject) head).get(key.substring(dot + 1)) : null;
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public boolean containsProperty(String key) {
        return values.containsKey(key);
    }

    public Object getPkValue() {
        return values.get("id");
    }

    public String getString(String key) {
        Object v = get(key);
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).getPkValue();
        }
        return v == null ? null : String.valueOf(v);
    }

    public long getLong(String key) {
        Object v = get(key);
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).getPkValue();
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 1L : 0L;
        }
        if (v instanceof String && !((String) v).trim().isEmpty()) {
            return new BigDecimal(((String) v).trim()).longValue();
        }
        return 0L;
    }

    public int getInt(String key) {
        return (int) getLong(key);
    }

    public boolean getBoolean(String key) {
        Object v = get(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() != 0;
        }
        return v != null && ("1".equals(v.toString()) || "true".equalsIgnoreCase(v.toString()));
    }

    public BigDecimal getBigDecimal(String key) {
        Object v = get(key);
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        if (v instanceof Number || (v instanceof String && !((String) v).trim().isEmpty())) {
            return new BigDecimal(v.toString().trim());
        }
        return BigDecimal.ZERO;
    }

    public Date getDate(String key) {
        Object v = get(key);
        return v instanceof Date ? (Date) v : null;
    }

    public DynamicObject getDynamicObject(String key) {
        Object v = get(key);
        return v instanceof DynamicObject ? (DynamicObject) v : null;
    }

    public DynamicObjectCollection getDynamicObjectCollection(String key) {
        Object v = get(key);
        return v instanceof DynamicObjectCollection ? (DynamicObjectCollection) v : null;
    }

    /**
     * The keys that hold a value.
     */
    public Map<String, Object> getValues() {
        return values;
    }

    @Override
    public String toString() {
        return (dynamicObjectType == null ? "" : dynamicObjectType.getName()) + values;
    }
}
