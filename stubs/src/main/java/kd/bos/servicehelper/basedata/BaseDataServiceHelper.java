// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.servicehelper.basedata;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Base data queries. Organisation control is not modelled.
 */
public class BaseDataServiceHelper {

    /**
     * Always null: the stand-in has no org-control filter, so the sources build their own (useorg or ctrlstrategy 5).
     */
    public static QFilter getBaseDataFilter(String entity, long orgId) {
        return null;
    }

    /**
     * QueryServiceHelper.query with this one filter; orgId is not used.
     */
    public static DynamicObjectCollection queryBaseData(String entity, Long orgId, QFilter filter, String select) {
        return QueryServiceHelper.query(entity, select, new QFilter[]{filter});
    }
}
