// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.servicehelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Plain rows over the stored records. A row holds each selected key literally ("entryentity.taxrate.id"
 * is one key); base data gives its id, a multi-basedata its first picked id, a bare entry key the entry
 * row's id. When a selected key goes through an entry, a record gives one row per entry row (none when
 * the entry is empty) and the filters are checked against that entry row alone.
 */
public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entity, String select, QFilter[] filters) {
        return query(entity, select, filters, null);
    }

    /**
     * orderBy: "field [asc|desc]", several separated by commas.
     */
    public static DynamicObjectCollection query(String entity, String select, QFilter[] filters, String orderBy) {
        List<String> keys = split(select);
        DynamicObjectType rowType = new DynamicObjectType(entity);
        for (String key : keys) {
            rowType.addProperty(new DynamicProperty(key, Object.class));
        }
        List<DynamicObject[]> found = new ArrayList<>();
        for (DynamicObject data : SaveServiceHelper.stored(entity)) {
            for (DynamicObject view : views(data, keys)) {
                if (BusinessDataServiceHelper.matchesAll(view, filters)) {
                    DynamicObject row = new DynamicObject(rowType);
                    for (String key : keys) {
                        row.set(key, plain(view.get(key)));
                    }
                    found.add(new DynamicObject[]{row, view});
                }
            }
        }
        if (orderBy != null) {
            List<String> orders = split(orderBy);
            Collections.reverse(orders);
            for (String order : orders) {
                String[] parts = order.split("\\s+");
                int sign = parts.length > 1 && parts[1].equalsIgnoreCase("desc") ? -1 : 1;
                found.sort((x, y) -> sign * compare(plain(x[1].get(parts[0])), plain(y[1].get(parts[0]))));
            }
        }
        DynamicObjectCollection rows = new DynamicObjectCollection(rowType);
        for (DynamicObject[] pair : found) {
            rows.add(pair[0]);
        }
        return rows;
    }

    public static DynamicObject queryOne(String entity, String select, QFilter[] filters) {
        DynamicObjectCollection rows = query(entity, select, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static boolean exists(String entity, QFilter[] filters) {
        return BusinessDataServiceHelper.load(entity, "id", filters).length > 0;
    }

    private static List<String> split(String text) {
        List<String> parts = new ArrayList<>();
        for (String part : text.split(",")) {
            if (!part.trim().isEmpty()) {
                parts.add(part.trim());
            }
        }
        return parts;
    }

    /** The record, or one copy per entry row (its entry holding that row alone) for each entry a key goes through. */
    private static List<DynamicObject> views(DynamicObject data, List<String> keys) {
        Set<String> entries = new LinkedHashSet<>();
        for (String key : keys) {
            DynamicProperty p = data.getDynamicObjectType().getProperty(key.split("\\.")[0]);
            if (p instanceof EntryProp && !(p instanceof MulBasedataProp)) {
                entries.add(p.getName());
            }
        }
        List<DynamicObject> views = Collections.singletonList(data);
        for (String entry : entries) {
            List<DynamicObject> next = new ArrayList<>();
            for (DynamicObject view : views) {
                DynamicObjectCollection rows = view.getDynamicObjectCollection(entry);
                for (DynamicObject row : rows) {
                    DynamicObject copy = new DynamicObject(view.getDynamicObjectType());
                    copy.getValues().putAll(view.getValues());
                    copy.set(entry, new DynamicObjectCollection(rows.getDynamicObjectType(), Collections.singletonList(row)));
                    next.add(copy);
                }
            }
            views = next;
        }
        return views;
    }

    private static Object plain(Object v) {
        if (v instanceof DynamicObjectCollection) {
            DynamicObjectCollection rows = (DynamicObjectCollection) v;
            v = rows.isEmpty() ? null : rows.get(0);
            if (v != null && ((DynamicObject) v).getValues().containsKey(MulBasedataProp.BASEDATA_KEY)) {
                v = ((DynamicObject) v).get(MulBasedataProp.BASEDATA_KEY);
            }
        }
        return v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v;
    }

    /** Nulls first; numbers by value, dates by time, the rest as text. */
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        return a.toString().compareTo(b.toString());
    }
}
