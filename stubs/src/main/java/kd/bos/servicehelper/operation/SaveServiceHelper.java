// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * Saves records into the one in-memory store, keyed by entity number (the record type's name) and id.
 * A save gives a record, and each of its entry rows, a missing id.
 */
public class SaveServiceHelper {
    private static final Map<String, Map<String, DynamicObject>> STORE = new LinkedHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(100000L);

    public static synchronized Object[] save(DynamicObject[] dataEntities) {
        Object[] ids = new Object[dataEntities.length];
        for (int i = 0; i < dataEntities.length; i++) {
            DynamicObject data = dataEntities[i];
            giveIds(data);
            STORE.computeIfAbsent(data.getDynamicObjectType().getName(), k -> new LinkedHashMap<>())
                    .put(String.valueOf(data.getPkValue()), data);
            ids[i] = data.getPkValue();
        }
        return ids;
    }

    /**
     * The stored records of an entity, in the order they were first saved.
     */
    public static synchronized List<DynamicObject> stored(String entity) {
        Map<String, DynamicObject> rows = STORE.get(entity);
        return rows == null ? new ArrayList<>() : new ArrayList<>(rows.values());
    }

    /**
     * Empties the store.
     */
    public static synchronized void clear() {
        STORE.clear();
    }

    private static void giveIds(DynamicObject data) {
        Object id = data.getPkValue();
        if (id == null || "0".equals(String.valueOf(id))) {
            data.set("id", IDS.incrementAndGet());
        }
        for (Object value : data.getValues().values()) {
            if (value instanceof DynamicObjectCollection) {
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    giveIds(row);
                }
            }
        }
    }
}
