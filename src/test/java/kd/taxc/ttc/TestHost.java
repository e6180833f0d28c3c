package kd.taxc.ttc;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.servicehelper.botp.BFTrackerServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Plays the host's part for the tests: empties the stand-in and puts records into its store.
 */
public class TestHost {

    public static void reset() {
        SaveServiceHelper.clear();
        BFTrackerServiceHelper.clear();
        RequestContext.get().setOrgId(0);
    }

    /**
     * A new record of the entity (its registered type, or a bare one) with these key/value pairs.
     */
    public static DynamicObject record(String entity, Object... keyValues) {
        DynamicObjectType type = EntityMetadataCache.getDataEntityType(entity);
        DynamicObject data = new DynamicObject(type == null ? new DynamicObjectType(entity) : type);
        return fill(data, keyValues);
    }

    /**
     * The same record, saved.
     */
    public static DynamicObject save(String entity, Object... keyValues) {
        DynamicObject data = record(entity, keyValues);
        SaveServiceHelper.save(new DynamicObject[]{data});
        return data;
    }

    /**
     * Adds a row to an entry (or multi-basedata) of the record.
     */
    public static DynamicObject row(DynamicObject data, String entry, Object... keyValues) {
        return fill(data.getDynamicObjectCollection(entry).addNew(), keyValues);
    }

    private static DynamicObject fill(DynamicObject data, Object... keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) {
            data.set((String) keyValues[i], keyValues[i + 1]);
        }
        return data;
    }
}
