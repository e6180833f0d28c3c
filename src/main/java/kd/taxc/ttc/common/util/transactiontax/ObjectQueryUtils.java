/*
 * Static lookups that the transaction-tax calculation uses to read configuration and master data.
 * Each method builds QFilter conditions, passes them together to QueryServiceHelper or
 * BusinessDataServiceHelper, and returns the matching rows as a single DynamicObject, an array or
 * a list. Many lookups keep only records with status "C" and enable "1". Each lookup that takes an
 * organisation id first asks BaseDataServiceHelper for that org's base-data filter, and falls back
 * to useorg equal to the org OR ctrlstrategy 5 when it returns null. Date-bounded lookups accept a
 * record whose start is on or before the date and whose end is on or after it or empty. The class
 * keeps no state, so the methods can be called in any order.
 */
package kd.taxc.ttc.common.util.transactiontax;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;

import org.apache.commons.lang3.ObjectUtils;

/**
 * @Description: 基础资料查询
 */
public class ObjectQueryUtils {
    /**
     * 查询账单税配置
     */
    public static DynamicObject queryBillConfig(String entityNumber) {
        // Matches the bill config whose number equals the entity number, and fetches only
        // billfieldnumber, so that is the only field a caller can read from the result.
        QFilter filters = new QFilter("number", "=", entityNumber);
        QFilter STATUS = new QFilter("status", "=", "C");
        QFilter ENABLE = new QFilter("enable", "=", "1");

        DynamicObjectCollection doc = QueryServiceHelper.query("ttc_bill_configs", "billfieldnumber", new QFilter[]{filters, STATUS, ENABLE});
        // Returns the first matching row, or null when none match. No sort order is given, so with
        // several matches the row returned depends on what the query returns.
        return doc.size() > 0 ? doc.get(0) : null;
    }

    /**
     * 查询行政区域
     */
    public static DynamicObject queryBdAdmindivisionId(Object value) {
        QFilter id = new QFilter("id", "=", value);
        // Selects parent.id, country.id and the level along with the id, so one call gives the
        // division's place in the region hierarchy.
        DynamicObjectCollection doc = QueryServiceHelper.query("bd_admindivision", "id,parent.id,country.id,basedatafield.level", new QFilter[]{id});
        return doc.size() > 0 ? doc.get(0) : null;
    }

    /**
     * 查询税收区分id
     */
    public static long queryBastaxTaxAreaId(long country) {
        DynamicObjectCollection doc = QueryServiceHelper.query("bastax_taxarea", "group",
                new QFilter[]{new QFilter("country", "=", country)});
        // Returns the group of the first tax area found for the country, or 0 when the country has
        // none, so a caller must treat 0 as "not found".
        return doc.size() > 0 ? doc.get(0).getLong("group") : 0;
    }

    /**
     * 查询税收区分，时间段 列表
     */
    public static List<Long> queryTaxAreaIdAndDate(long country, Date date) {
        List<Long> taxAreaIds = new ArrayList<>();

        QFilter countryQ = new QFilter("country", "=", country);
        QFilter startDateQ = new QFilter("startdate", "<=", date);
        QFilter endDateQ = new QFilter("enddate", ">=", date);
        // The null check is OR-ed onto the end-date filter so that areas with no end date count as
        // open-ended. Without it those rows would fail the >= comparison and be dropped.
        endDateQ.or(QFilter.isNull("enddate"));
        DynamicObjectCollection doc = QueryServiceHelper.query("bastax_taxarea", "group",
                new QFilter[]{countryQ, startDateQ, endDateQ});
        // The list starts empty, so a country with no area valid on the date yields an empty list
        // rather than null. Each row adds its group and duplicates are kept.
        if (null != doc && doc.size() > 0) {
            taxAreaIds = doc.stream().map(o -> o.getLong("group")).collect(Collectors.toList());
        }
        return taxAreaIds;
    }

    /**
     * 查询交易地判断
     */
    public static DynamicObject[] queryBastaxAddressterms(long country, long useorg, long conditiontype, String select) {
        QFilter countryFilter = new QFilter("country", "=", country);
        // Asks the platform for the org's visibility filter on bastax_addressterms. When none is
        // returned, the method falls back to rows assigned to useorg or rows with ctrlstrategy 5.
        QFilter orgid = BaseDataServiceHelper.getBaseDataFilter("bastax_addressterms", useorg);
        if (null == orgid) {
            orgid = new QFilter("useorg", "=", useorg);
            QFilter ctrlstrategy = new QFilter("ctrlstrategy", "=", 5);
            orgid.or(ctrlstrategy);
        }

        QFilter enable = new QFilter("enable", "=", "1");
        QFilter STATUS = new QFilter("status", "=", "C");
        QFilter addtype = new QFilter("addtype", "=", conditiontype);
        QFilter[] q = new QFilter[]{countryFilter, orgid, enable, addtype, STATUS};
        // Loads only the fields named in select. addtype is compared with conditiontype, so each
        // condition type needs its own call.
        return BusinessDataServiceHelper.load("bastax_addressterms", select, q);
    }

    /**
     * 查询应用单据营改增策略
     */
    public static DynamicObject[] queryBdtaxrBilltaxConfigs(String entityNumber, long orgId, long country, Long taxationsys, Object taxType) {
        // A strategy is matched on callbillkey equal to the entity number, and also on country,
        // tax system and tax type, on top of the org, enable and status filters.
        QFilter idsfilters = new QFilter("callbillkey", "=", entityNumber);
        QFilter ENABLE = new QFilter("enable", "=", "1");
        QFilter orgid = BaseDataServiceHelper.getBaseDataFilter("ttc_billtax_configs", orgId);
        if (null == orgid) {
            orgid = new QFilter("useorg", "=", orgId);
            QFilter ctrlstrategy = new QFilter("ctrlstrategy", "=", 5);
            orgid.or(ctrlstrategy);
        }
        QFilter STATUS = new QFilter("status", "=", "C");
        QFilter countryQfilter = new QFilter("country", "=", country);
        QFilter taxtationQ = new QFilter("taxtation", "=", taxationsys);
        QFilter taxtypeQ = new QFilter("taxtype", "=", taxType);
        // The select list fetches the head fields and every product, address, party, element and
        // specific sub-entry with its condition JSON and source and field keys, so the returned
        // objects carry each rule set the strategy defines.
        return BusinessDataServiceHelper.load("ttc_billtax_configs",
                "id,"
                        + "number,"
                        + "name,"
                        + "callconditionjson,"
                        + "callbill,"
                        + "callcondition,"
                        + "product_entity.productconditionjson,"
                        + "product_entity.productcondition,"
                        + "product_entity.productsourcekey,"
                        + "product_entity.productfieldkey,"
                        + "product_entity.product,"
                        + "product_entity.converttype,"
                        + "product_entity.valuerules,"
                        + "product_entity.productsource,"
                        + "product_entity.productfield,"
                        + "address_entity.addresssourcekey,"
                        + "address_entity.addressfieldkey,"
                        + "address_entity.conditiontype,"
                        + "address_entity.addresssource,"
                        + "address_entity.addressfield,"
                        + "party_entity.partyconditionjson,"
                        + "party_entity.partycondition,"
                        + "party_entity.partysourcekey,"
                        + "party_entity.partyfieldkey,"
                        + "party_entity.party,"
                        + "party_entity.partytype,"
                        + "party_entity.partysource,"
                        + "party_entity.bussinesstype," + "" +
                        "element_entity.elementconditionjson," +
                        "element_entity.elementcondition," +
                        "element_entity.elementsourcekey," +
                        "element_entity.processtype," +
                        "element_entity.process," +
                        "element_entity.elementsource," + "" +
                        "specific_entity.specificconditionjson,"+
                        "specific_entity.specificcondition,"+
                        "specific_entity.specificsourcekey,"+
                        "specific_entity.specificfieldkey,"+
                        "specific_entity.specificsource,"+
                        "specific_entity.specificfield," +
                        "specific_entity.euproduct," +
                        "specific_entity.specificproduct",
                new QFilter[]{orgid, idsfilters, ENABLE, STATUS, countryQfilter, taxtationQ, taxtypeQ});
    }

    /**
     * 查询营改增税则
     */
    public static DynamicObject[] queryBdtaxrTaxRules(String select, long orgId, long countryId, Date date, Long taxsystem, Object taxtype) {
        // Org filter with the same fallback as the other lookups, here for ttc_tax_rules.
        QFilter orgid = BaseDataServiceHelper.getBaseDataFilter("ttc_tax_rules", orgId);
        if (null == orgid) {
            orgid = new QFilter("useorg", "=", orgId);
            QFilter ctrlstrategy = new QFilter("ctrlstrategy", "=", 5);
            orgid.or(ctrlstrategy);
        }
        QFilter enable = new QFilter("enable", "=", "1");
        QFilter STATUS = new QFilter("status", "=", "C");
        // Together with the next two lines this keeps rules in force on the date: a start on or
        // before it, and an end on or after it or no end at all.
        QFilter startdate = new QFilter("startdate", "<=", date);
        QFilter endDate = new QFilter("enddate", ">=", date);
        endDate.or(QFilter.isNull("enddate"));
        QFilter taxsystemQ = new QFilter("taxsystem", "=", taxsystem);
        QFilter taxtypeQ = new QFilter("taxtype", "=", taxtype);
        QFilter[] q = new QFilter[]{orgid, enable, STATUS, startdate, endDate, taxsystemQ, taxtypeQ};
        return BusinessDataServiceHelper.load("ttc_tax_rules", select, q);
    }

    /**
     * Same rule lookup as the single-type overload, but for several tax types. A non-empty list
     * adds taxtype IN list, while a null or empty list drops the tax-type condition, so rules of
     * every tax type in the tax system match.
     */
    public static DynamicObject[] queryBdtaxrTaxRules(String select, long orgId, long countryId, Date date, Long taxsystem, List<Long> taxtypeList) {
        QFilter orgid = BaseDataServiceHelper.getBaseDataFilter("ttc_tax_rules", orgId);
        if (null == orgid) {
            orgid = new QFilter("useorg", "=", orgId);
            QFilter ctrlstrategy = new QFilter("ctrlstrategy", "=", 5);
            orgid.or(ctrlstrategy);
        }
        QFilter enable = new QFilter("enable", "=", "1");
        QFilter STATUS = new QFilter("status", "=", "C");
        QFilter startdate = new QFilter("startdate", "<=", date);
        QFilter endDate = new QFilter("enddate", ">=", date);
        endDate.or(QFilter.isNull("enddate"));
        QFilter taxsystemQ = new QFilter("taxsystem", "=", taxsystem);
        if (ObjectUtils.isNotEmpty(taxtypeList)) {
            // The IN condition is AND-ed onto taxsystemQ rather than added to the array, so it
            // exists only when the list has entries.
            taxsystemQ.and(new QFilter("taxtype", "in", taxtypeList));
        }
        QFilter[] q = new QFilter[]{orgid, enable, STATUS, startdate, endDate, taxsystemQ};
        return BusinessDataServiceHelper.load("ttc_tax_rules", select, q);
    }

    /**
     * 查询税码 - 税率
     */
    public static DynamicObject queryBastaxTaxcode(long id, long countryId, Date date) {
        QFilter idS = new QFilter("id", "=", id);
        // The country and date conditions apply to the nested taxrate entries, so the returned row
        // is a rate under this code for that country on that date. activedate and expdate act as
        // start and end, and a null expdate means open-ended.
        QFilter country = new QFilter("entryentity.taxrate.country", "=", countryId);
        QFilter startdate = new QFilter("entryentity.taxrate.activedate", "<=", date);
        QFilter endDate = new QFilter("entryentity.taxrate.expdate", ">=", date);
        endDate.or(QFilter.isNull("entryentity.taxrate.expdate"));
        QFilter[] q = new QFilter[]{idS, startdate, endDate, country};

        DynamicObjectCollection dos = QueryServiceHelper.query("bastax_taxcode",
                "entryentity.taxrate.id," +
                        "entryentity.taxrate.name," +
                        "entryentity.taxrate.number," +
                        "entryentity.taxrate.taxrate", q);
        // Only the first matching rate row is returned. Null means the code has no rate for that
        // country and date.
        if (dos.size() > 0) {
            return dos.get(0);
        }
        return null;
    }

    /**
     * 查询税码 - 税码
     */
    public static DynamicObject queryBastaxTaxcode(long id) {
        // Loads the complete tax code record by its primary key.
        return BusinessDataServiceHelper.loadSingle(id, "bastax_taxcode");
    }


    public static DynamicObject queryBdRate(long id) {
        // Loads the complete bd_taxrate record by its primary key.
        return BusinessDataServiceHelper.loadSingle(id, "bd_taxrate");
    }

    /**
     * 本方法只用于根据ID查询
     */
    public static DynamicObject queryDynamicObject(String entry, String select, Object id) {
        // The filter is on id alone, so at most one record is expected, and the first one is
        // returned when several come back.
        DynamicObject[] doc = BusinessDataServiceHelper.load(entry, select, new QFilter[]{new QFilter("id", "=", id)});
        if (doc.length > 0) {
            return doc[0];
        }
        return null;
    }

    /**
     * 根据ids 查询
     */
    public static DynamicObject[] queryDynamicObject(String entry, String select, List<Long> id) {
        // Loads all the ids in one query with an IN filter.
        return BusinessDataServiceHelper.load(entry, select, new QFilter[]{new QFilter("id", "in", id)});
    }

    /**
     * Builds one equality filter per map entry and returns the first match, or null when nothing
     * matches. For example, {"number":"A1","enable":"1"} gives number = A1 and enable = 1. A null
     * map returns null at once, and an empty map passes an empty filter array.
     */
    public static DynamicObject queryDynamicObject(String entry, String select, Map<String, Object> map) {
        if (null == map) return null;
        QFilter[] qfilter = new QFilter[map.size()];
        String[] set = map.keySet().toArray(new String[0]);
        // Walks the indexes 0..n-1 so that each key and its value land at the same position in
        // qfilter. The array was sized to the map, so no slot stays null.
        Stream.iterate(0, i -> i + 1).limit(set.length).forEach(i -> qfilter[i] = new QFilter(set[i], "=", map.get(set[i])));
        DynamicObject[] doc = BusinessDataServiceHelper.load(entry, select, qfilter);
        if (doc.length > 0) {
            return doc[0];
        }
        return null;
    }

    /**
     * 查询应用单据营改增策略
     */
    public static DynamicObject[] queryBdtaxrBilltaxConfigsByField(String entityNumber, long orgId, long country, String field) {
        QFilter idsfilters = new QFilter("callbillkey", "=", entityNumber);
        QFilter ENABLE = new QFilter("enable", "=", "1");
        QFilter orgid = BaseDataServiceHelper.getBaseDataFilter("ttc_billtax_configs", orgId);
        if (null == orgid) {
            orgid = new QFilter("useorg", "=", orgId);
            QFilter ctrlstrategy = new QFilter("ctrlstrategy", "=", 5);
            orgid.or(ctrlstrategy);
        }
        QFilter STATUS = new QFilter("status", "=", "C");
        QFilter countryQfilter = new QFilter("country", "=", country);
        // In place of tax system and tax type, this variant keeps strategies whose
        // callconditionjson matches field under the ftlike operator. The select list is the same
        // as in queryBdtaxrBilltaxConfigs.
        QFilter condition = new QFilter("callconditionjson", "ftlike", field);
        return BusinessDataServiceHelper.load("ttc_billtax_configs",
                "id,"
                        + "number,"
                        + "name,"
                        + "callconditionjson,"
                        + "callbill,"
                        + "callcondition,"
                        + "product_entity.productconditionjson,"
                        + "product_entity.productcondition,"
                        + "product_entity.productsourcekey,"
                        + "product_entity.productfieldkey,"
                        + "product_entity.product,"
                        + "product_entity.converttype,"
                        + "product_entity.valuerules,"
                        + "product_entity.productsource,"
                        + "product_entity.productfield,"
                        + "address_entity.addresssourcekey,"
                        + "address_entity.addressfieldkey,"
                        + "address_entity.conditiontype,"
                        + "address_entity.addresssource,"
                        + "address_entity.addressfield,"
                        + "party_entity.partyconditionjson,"
                        + "party_entity.partycondition,"
                        + "party_entity.partysourcekey,"
                        + "party_entity.partyfieldkey,"
                        + "party_entity.party,"
                        + "party_entity.partytype,"
                        + "party_entity.partysource,"
                        + "party_entity.bussinesstype," + "" +
                        "element_entity.elementconditionjson," +
                        "element_entity.elementcondition," +
                        "element_entity.elementsourcekey," +
                        "element_entity.processtype," +
                        "element_entity.process," +
                        "element_entity.elementsource," + "" +
                        "specific_entity.specificconditionjson,"+
                        "specific_entity.specificcondition,"+
                        "specific_entity.specificsourcekey,"+
                        "specific_entity.specificfieldkey,"+
                        "specific_entity.specificsource,"+
                        "specific_entity.specificfield," +
                        "specific_entity.euproduct," +
                        "specific_entity.specificproduct",
                new QFilter[]{orgid, idsfilters, ENABLE, STATUS, countryQfilter, condition});
    }

    /**
     * 查询税组下的税码
     */
    public static List<DynamicObject> queryBastaxTaxgroup(long id, long orgId, long countryId, Date date) {
        List<DynamicObject> taxcodes = new ArrayList<>(16);
        // Org filter on bastax_taxgroup, with the usual fallback when the platform returns none.
        QFilter orgid = BaseDataServiceHelper.getBaseDataFilter("bastax_taxgroup", orgId);
        if (null == orgid) {
            orgid = new QFilter("useorg", "=", orgId);
            QFilter ctrlstrategy = new QFilter("ctrlstrategy", "=", 5);
            orgid.or(ctrlstrategy);
        }
        QFilter groupId = new QFilter("id", "=", id);
        QFilter country = new QFilter("country", "=", countryId);
        QFilter enable = new QFilter("enable", "=", "1");
        QFilter STATUS = new QFilter("status", "=", "C");
        QFilter startdate = new QFilter("startdate", "<=", date);
        QFilter endDate = new QFilter("enddate", ">=", date);
        endDate.or(QFilter.isNull("enddate"));
        QFilter[] q = new QFilter[]{orgid, country, enable, STATUS, startdate, endDate, groupId};
        // Returns the group's entry rows, not loaded tax codes. Each row holds
        // entryentity.taxcode.id and entryentity.order, sorted by order ascending, so the codes
        // come back in their configured sequence.
        DynamicObjectCollection dos = QueryServiceHelper.query("bastax_taxgroup",
                "entryentity.taxcode.id,entryentity.order", q, "entryentity.order asc");
        taxcodes = dos.stream().collect(Collectors.toList());
        return taxcodes;
    }

    /**
     * Loads the tax codes among ids that match the org, country, enable, status and date filters,
     * fetching the basic fields plus taxtype, offsetlogo and taxcodeproperty. ids must not be
     * null, since toArray() is called on it.
     */
    public static DynamicObject[] queryTaxCode(List<Long> ids, long orgId, long countryId, Date date) {
        QFilter orgid = BaseDataServiceHelper.getBaseDataFilter("bastax_taxcode", orgId);
        if (null == orgid) {
            orgid = new QFilter("useorg", "=", orgId);
            QFilter ctrlstrategy = new QFilter("ctrlstrategy", "=", 5);
            orgid.or(ctrlstrategy);
        }
        // The list is turned into an array before it is handed to the IN condition.
        QFilter codeIds = new QFilter("id", "in", ids.toArray());
        QFilter country = new QFilter("country", "=", countryId);
        QFilter enable = new QFilter("enable", "=", "1");
        QFilter STATUS = new QFilter("status", "=", "C");
        QFilter startdate = new QFilter("startdate", "<=", date);
        QFilter endDate = new QFilter("enddate", ">=", date);
        endDate.or(QFilter.isNull("enddate"));
        QFilter[] q = new QFilter[]{orgid, country, enable, STATUS, startdate, endDate, codeIds};
        return BusinessDataServiceHelper.load("bastax_taxcode",
                "id,name,number,taxtype,offsetlogo,taxcodeproperty", q);
    }

    /**
     * 应用单据营改增策略 查询营改增类型
     */
    public static List<Long> queryTaxTypeIds(String entityNumber, long orgId, Long taxationsys) {
        QFilter idsfilters = new QFilter("callbillkey", "=", entityNumber);
        QFilter ENABLE = new QFilter("enable", "=", "1");
        QFilter orgid = BaseDataServiceHelper.getBaseDataFilter("ttc_billtax_configs", orgId);
        if (null == orgid) {
            orgid = new QFilter("useorg", "=", orgId);
            QFilter ctrlstrategy = new QFilter("ctrlstrategy", "=", 5);
            orgid.or(ctrlstrategy);
        }
        QFilter STATUS = new QFilter("status", "=", "C");
        // Unlike queryBdtaxrBilltaxConfigs, no country or tax type is filtered, so this call
        // returns the tax types of every strategy for the bill, org and tax system.
        QFilter taxtationQ = new QFilter("taxtation", "=", taxationsys);

        List<Long> list = new ArrayList<>();
        DynamicObject[] businessScenario = BusinessDataServiceHelper.load("ttc_billtax_configs",
                "taxtype.id",
                new QFilter[]{orgid, idsfilters, ENABLE, STATUS, taxtationQ});
        if (null != businessScenario) {
            // Adds the taxtype.id of each matching strategy, one entry per strategy and with
            // duplicates kept. When nothing matches, the list is empty.
            Arrays.stream(businessScenario).forEach(o -> list.add(o.getLong("taxtype.id")));
        }
        return list;
    }
}
