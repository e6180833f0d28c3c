// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.entity.datamodel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.IDataModelChangeListener;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * The model of a form over a new object of its type. A value set is turned into what the field stores (an id into
 * the stored base-data object, ids into multi-select rows, text into numbers...); a change tells the listeners
 * (the plug-ins), an unchanged value does not. A field of an entry works on the entry's current row unless a row
 * is given. A new object (the data, a new entry row) starts with its boolean fields false.
 */
public class DataModel implements IDataModel {
    private final MainEntityType type;
    private final DynamicObject data;
    private final List<?> listeners;
    private final Map<String, String> entryOf = new HashMap<>();
    private final Map<String, Integer> currentRows = new HashMap<>();

    public DataModel(MainEntityType type, List<?> listeners) {
        this.type = type;
        this.data = newObject(type);
        this.listeners = listeners;
        for (DynamicProperty p : type.getProperties()) {
            if (p instanceof EntryProp && !(p instanceof MulBasedataProp)) {
                for (DynamicProperty f : ((EntryProp) p).getDynamicCollectionItemPropertyType().getProperties()) {
                    entryOf.putIfAbsent(f.getName(), p.getName());
                }
            }
        }
    }

    private static DynamicObject newObject(DynamicObjectType type) {
        DynamicObject o = new DynamicObject(type);
        for (DynamicProperty p : type.getProperties()) {
            if (p.getPropertyType() == Boolean.class) {
                o.set(p.getName(), false);
            }
        }
        return o;
    }

    /**
     * The entry that holds a field, or null for a header field.
     */
    public String getEntryKey(String key) {
        return type.getProperty(key) == null ? entryOf.get(key) : null;
    }

    @Override
    public IDataEntityProperty getProperty(String key) {
        return property(key);
    }

    private DynamicProperty property(String key) {
        String entry = getEntryKey(key);
        DynamicProperty p = entry == null ? type.getProperty(key)
                : ((EntryProp) type.getProperty(entry)).getDynamicCollectionItemPropertyType().getProperty(key);
        return p != null ? p : new DynamicProperty(key, Object.class);
    }

    /**
     * The object holding a field: the data, or the row (the current one when row is negative), null if none.
     */
    public DynamicObject owner(String key, int row) {
        String entry = getEntryKey(key);
        return entry == null ? data : getEntryRowEntity(entry, row < 0 ? getEntryCurrentRowIndex(entry) : row);
    }

    @Override
    public Object getValue(String key) {
        return getValue(key, -1);
    }

    @Override
    public Object getValue(String key, int row) {
        DynamicObject owner = owner(key, row);
        return owner == null ? null : owner.get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        setValue(key, value, -1);
    }

    @Override
    public void setValue(String key, Object value, int row) {
        DynamicObject owner = owner(key, row);
        if (owner == null) {
            throw new IllegalArgumentException("no row " + row + " of entry " + getEntryKey(key) + " for " + key);
        }
        DynamicProperty p = property(key);
        Object old = owner.get(key);
        Object now = convert(p, owner, value);
        owner.set(key, now);
        if (Objects.equals(identity(old), identity(now))) {
            return;
        }
        int index = getEntryKey(key) == null ? -1 : row < 0 ? getEntryCurrentRowIndex(getEntryKey(key)) : row;
        PropertyChangedArgs args = new PropertyChangedArgs(p, new ChangeData[]{new ChangeData(index, owner, old, now)});
        for (Object l : new ArrayList<>(listeners)) {
            if (l instanceof IDataModelChangeListener) {
                ((IDataModelChangeListener) l).propertyChanged(args);
            }
        }
    }

    /**
     * Stores header values as the form's defaults would (no change is told).
     */
    public void setDefaults(Map<String, Object> defaults) {
        defaults.forEach((k, v) -> data.set(k, convert(property(k), data, v)));
    }

    private static Object convert(DynamicProperty p, DynamicObject owner, Object v) {
        if (p instanceof MulBasedataProp) {
            DynamicObjectCollection rows = new DynamicObjectCollection(((EntryProp) p).getDynamicCollectionItemPropertyType());
            for (Object id : ids(v)) {
                DynamicObject o = load(id, ((MulBasedataProp) p).getBaseEntityId());
                if (o != null) {
                    rows.addNew().set(MulBasedataProp.BASEDATA_KEY, o);
                }
            }
            return rows;
        }
        if (p instanceof BasedataProp) {
            return load(v, ((BasedataProp) p).getBaseEntityId(owner));
        }
        Class<?> t = p.getPropertyType();
        if (v == null || t.isInstance(v)) {
            return v;
        }
        String s = String.valueOf(v).trim();
        if (t == String.class) {
            return String.valueOf(v);
        } else if (t == Long.class) {
            return s.isEmpty() ? null : Long.valueOf(new BigDecimal(s).longValue());
        } else if (t == Integer.class) {
            return s.isEmpty() ? null : Integer.valueOf(new BigDecimal(s).intValue());
        } else if (t == BigDecimal.class) {
            return s.isEmpty() ? null : new BigDecimal(s);
        } else if (t == Boolean.class) {
            return "1".equals(s) || "true".equalsIgnoreCase(s);
        }
        return v;
    }

    /**
     * The ids in a value: an array, a collection (of ids, objects or multi-select rows) or one id.
     */
    private static List<Object> ids(Object v) {
        List<Object> ids = new ArrayList<>();
        if (v instanceof Object[]) {
            ids.addAll(Arrays.asList((Object[]) v));
        } else if (v instanceof Collection) {
            ids.addAll((Collection<?>) v);
        } else if (v != null) {
            ids.add(v);
        }
        ids.replaceAll(o -> o instanceof DynamicObject && ((DynamicObject) o).get(MulBasedataProp.BASEDATA_KEY) != null
                ? ((DynamicObject) o).get(MulBasedataProp.BASEDATA_KEY) : o);
        return ids;
    }

    private static DynamicObject load(Object id, String entity) {
        if (id instanceof DynamicObject) {
            return (DynamicObject) id;
        }
        if (id == null || entity == null || String.valueOf(id).trim().isEmpty()) {
            return null;
        }
        return BusinessDataServiceHelper.loadSingle(id, entity);
    }

    /**
     * What tells two values apart: ids for objects and multi-select rows.
     */
    private static Object identity(Object v) {
        if (v instanceof DynamicObjectCollection) {
            List<Object> ids = ids(v);
            ids.replaceAll(DataModel::identity);
            return ids;
        }
        return v instanceof DynamicObject ? String.valueOf(((DynamicObject) v).getPkValue()) : v;
    }

    @Override
    public DynamicObject getDataEntity() {
        return data;
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        return data;
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return data.getDynamicObjectCollection(entryKey);
    }

    @Override
    public DynamicObject getEntryRowEntity(String entryKey, int row) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        return row >= 0 && row < rows.size() ? rows.get(row) : null;
    }

    @Override
    public int getEntryRowCount(String entryKey) {
        return getEntryEntity(entryKey).size();
    }

    /**
     * The row a person is on (the last one focused or created), -1 when the entry is empty.
     */
    @Override
    public int getEntryCurrentRowIndex(String entryKey) {
        int size = getEntryRowCount(entryKey);
        Integer row = currentRows.get(entryKey);
        return size == 0 ? -1 : row == null ? 0 : Math.min(row, size - 1);
    }

    public void setEntryCurrentRowIndex(String entryKey, int row) {
        currentRows.put(entryKey, row);
    }

    @Override
    public int createNewEntryRow(String entryKey) {
        return createNewEntryRow(entryKey, null);
    }

    @Override
    public int createNewEntryRow(String entryKey, DynamicObject row) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        rows.add(row != null ? row : newObject(rows.getDynamicObjectType()));
        currentRows.put(entryKey, rows.size() - 1);
        return rows.size() - 1;
    }

    @Override
    public void deleteEntryData(String entryKey) {
        getEntryEntity(entryKey).clear();
        currentRows.remove(entryKey);
    }

    @Override
    public void deleteEntryRow(String entryKey, int row) {
        getEntryEntity(entryKey).remove(row);
    }
}
