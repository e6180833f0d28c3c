// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Loads stored records (SaveServiceHelper's store) that pass every filter; null filters are skipped.
 * The records returned are the stored objects themselves, with all their fields (select is not applied).
 */
public class BusinessDataServiceHelper {

    public static DynamicObject[] load(String entity, String select, QFilter[] filters) {
        List<DynamicObject> found = new ArrayList<>();
        for (DynamicObject data : SaveServiceHelper.stored(entity)) {
            if (matchesAll(data, filters)) {
                found.add(data);
            }
        }
        return found.toArray(new DynamicObject[0]);
    }

    /**
     * The stored record whose id equals pk (a number equals its string; a DynamicObject stands for its id), or null.
     */
    public static DynamicObject loadSingle(Object pk, String entity) {
        DynamicObject[] found = load(entity, "id", new QFilter[]{new QFilter("id", "=", pk)});
        return found.length == 0 ? null : found[0];
    }

    public static DynamicObject loadSingle(String entity, String select, QFilter[] filters) {
        DynamicObject[] found = load(entity, select, filters);
        return found.length == 0 ? null : found[0];
    }

    /**
     * A new, unsaved record of the registered entity type (for the host's caller).
     */
    public static DynamicObject newDynamicObject(String entity) {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
    }

    static boolean matchesAll(DynamicObject data, QFilter[] filters) {
        if (filters != null) {
            for (QFilter filter : filters) {
                if (filter != null && !filter.matches(data)) {
                    return false;
                }
            }
        }
        return true;
    }
}
