/*
 * Picks the best matching tax rule for a bill and turns its tax codes into results. Tax rules come
 * from ObjectQueryUtils, and the bill's FourPVo values come in as a DataSet from
 * TaxRuleAlgoBusiness. Each rule's condition entries become filter expressions via createFilter,
 * and a rule matches only if every filter keeps at least one row. Among matching rules, the one
 * with the most conditions wins, and ties go to the earliest. The winner's entryentity1 tax codes
 * are then returned as TaxLineVo rows with default rates, as tax code numbers, or grouped per tax
 * system, tax type and value id in batch mode.
 */
package kd.taxc.ttc.business.taxcode.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.ext.taxc.vo.TaxLineVo;
import kd.taxc.ttc.business.taxcode.TaxRuleAlgoBusiness;
import kd.taxc.ttc.business.taxcode.TaxRuleBusiness;
import kd.taxc.ttc.common.util.transactiontax.ObjectQueryUtils;
import kd.taxc.ttc.common.vo.transactiontax.BillTaxVo;
import kd.taxc.ttc.common.vo.transactiontax.FourPVo;

/**
 * 匹配税规
 *
 **/
public class TaxRuleBusinessImpl implements TaxRuleBusiness {
    private String entryclass = "entryclass";

    private String entrytype = "entrytype";
    private String condition = "condition";

    private String valueid = "valueid";

    private String administrativelevel = "administrativelevel";

    private String link = "link";

    private String itemclass = "itemclass";

    private String itemresult = "itemresult";

    private String number = "number";

    /**
     * Field list for the tax rule query, shared by every method. It includes the condition entries
     * (entryentity) that createFilter reads, and the tax code entries (entryentity1) read from the
     * winning rule.
     */
    private String select = "id,taxsystem,taxtype,"
            + number + ","
            + itemclass + ","
            + itemresult + ","
            + "entryentity." + entryclass + ","
            + "entryentity." + entrytype + ", "
            + "entryentity." + condition + ","
            + "entryentity." + valueid + ","
            + "entryentity." + link + ","
            + "entryentity.valuename,"
            + "entryentity." + administrativelevel + ", entryentity1,entryentity1.taxcodenumber";


    /**
     * 匹配税规，返回命中税规的税目行
     */
    @Override
    public List<TaxLineVo> service(BillTaxVo billTaxVo, List<FourPVo> fourP) {

        List<TaxLineVo> taxLineVos = new ArrayList<>(16);

        // size holds the condition count of the best rule so far and ret holds that rule. Because
        // the test below is a strict less-than starting from 0, a rule with no condition entries
        // is never chosen.
        long size = 0;
        DynamicObject ret = null;

        // The FourPVo DataSet is closed when the try block ends. All filtering of rules therefore
        // finishes here, before the tax code lookup that follows.
        try (DataSet dataSet = TaxRuleAlgoBusiness.handlerFourPVo(fourP)) {

            // Candidate rules come from the bill's org, country, date, taxation system and single
            // tax type. The whole array is logged and collected before matching starts.
            DynamicObject[] dos = ObjectQueryUtils.queryBdtaxrTaxRules(select, billTaxVo.getOrgId(),
                    billTaxVo.getCountry(), billTaxVo.getDate(), billTaxVo.getTaxationsys(), billTaxVo.getTaxType());
            billTaxVo.getLogger().addTaxRule(dos);
            // 税规匹配
            billTaxVo.getTaxLogMaterialLineDto().collectTaxRules(dos);

            // A rule is dropped at its first condition that leaves no rows. Its number and the
            // failing filter text are logged, and its other conditions are skipped.
            for (DynamicObject dd : dos) {
                boolean flag = true;
                DynamicObjectCollection entry = dd.getDynamicObjectCollection("entryentity");
                for (DynamicObject v : entry) {
                    String filter = createFilter(v);

                    // 不符合的记录
                    try (DataSet copyDataSet = dataSet.copy()) {
                        // Each condition filters a fresh copy of the DataSet, so the source stays
                        // unfiltered for every later condition and rule.
                        try (DataSet temDataSet = copyDataSet.filter(filter)) {
                            if (temDataSet.isEmpty()) {
                                billTaxVo.getLogger().addTaxRule(dd.getString("number"), filter);
                                flag = false;
                                break;
                            }
                        }
                    }
                }

                // Example: rules A, B and C match with 2, 3 and 3 conditions. B replaces A because
                // 2 < 3, but C does not replace B because 3 < 3 is false, so the first rule with
                // the highest count wins.
                if (flag) {
                    // 取最多条件数,数据大相同情况下
                    if (size < entry.size()) {
                        size = entry.size();
                        ret = dd;
                        continue;
                    }
                }
            }
        }

        // With no winning rule, taxLineVos stays empty. The empty list is still logged and
        // collected below, and the counter is not touched.
        if (null != ret) {
            // 转换系统-命中税规
            billTaxVo.getLogger().addTaxRule(ret);
            billTaxVo.getTaxLogMaterialLineDto().collectLastTaxRule(ret);
            List<Long> taxCodeList = new ArrayList<>(16);
            DynamicObjectCollection taxCodeCollection = ret.getDynamicObjectCollection("entryentity1");

            // Only the id of each linked tax code is taken here. singleTaxCode queries the full
            // tax code records from these ids.
            taxCodeList.addAll(taxCodeCollection.stream().map(o -> o.getLong("taxcodenumber.id")).collect(Collectors.toList()));
            // 查询税目及默认税率
            singleTaxCode(taxLineVos, taxCodeList, billTaxVo, 1);
            // The bill's shared counter goes up only when at least one tax line came back for the
            // winning rule.
            if (!ObjectUtils.isEmpty(taxLineVos)) {
                // 税目成功后的循环
                billTaxVo.getAtomicInteger().getAndIncrement();
            }
        }
        // taxLineVo全部纪录
        billTaxVo.getLogger().addTaxCodeAndTaxRate(taxLineVos);
        // 税规计算
        billTaxVo.getTaxLogMaterialLineDto().collectTaxLineVos(taxLineVos);
        return taxLineVos;
    }

    /**
     * Uses the same matching and tie rule as the method above, but returns the winner's tax code
     * numbers instead of TaxLineVo rows. It does no TaxLogMaterialLineDto collection and does not
     * touch the counter. The scriptContent argument is not read.
     */
    @Override
    public List<String> service(BillTaxVo billTaxVo, List<FourPVo> fourP, String scriptContent) {
        List<String> taxCodeList = new ArrayList<>(16);
        try (DataSet dataSet = TaxRuleAlgoBusiness.handlerFourPVo(fourP)) {
            DynamicObject[] dos = ObjectQueryUtils.queryBdtaxrTaxRules(select, billTaxVo.getOrgId(),
                    billTaxVo.getCountry(), billTaxVo.getDate(), billTaxVo.getTaxationsys(), billTaxVo.getTaxType());
            billTaxVo.getLogger().addTaxRule(dos);

            long size = 0;
            DynamicObject ret = null;

            for (DynamicObject dd : dos) {
                boolean flag = true;
                DynamicObjectCollection entry = dd.getDynamicObjectCollection("entryentity");
                for (DynamicObject v : entry) {
                    String filter = createFilter(v);

                    // 不符合的记录
                    try (DataSet tempDataSet = dataSet.copy()) {
                        try (DataSet lastDataSet = tempDataSet.filter(filter)) {
                            if (lastDataSet.isEmpty()) {
                                billTaxVo.getLogger().addTaxRule(dd.getString("number"), filter);
                                flag = false;
                                break;
                            }
                        }
                    }
                }

                if (flag) {
                    // 取最多条件数,数据大相同情况下
                    if (size < entry.size()) {
                        size = entry.size();
                        ret = dd;
                        continue;
                    }
                }
            }
            if (null != ret) {
                // 转换系统-命中税规
                billTaxVo.getLogger().addTaxRule(ret);

                DynamicObjectCollection taxCodeCollection = ret.getDynamicObjectCollection("entryentity1");
                // Runs inside the try block, so the DataSet is already closed only after the codes
                // are read. An empty list means no rule matched.
                taxCodeList.addAll(taxCodeCollection.stream().map(o -> o.getString("taxcodenumber.number")).collect(Collectors.toList()));
            }
        }
        return taxCodeList;
    }

    /**
     * Loads candidate rules once for a list of tax types. The result is meant to be passed to
     * batchService, which matches it against many FourPVo lists without querying again.
     */
    @Override
    public DynamicObject[] batchServiceByOrgAndTaxationsys(BillTaxVo billTaxVo) {
        return ObjectQueryUtils.queryBdtaxrTaxRules(select, billTaxVo.getOrgId(),
                billTaxVo.getCountry(), billTaxVo.getDate(), billTaxVo.getTaxationsys(), billTaxVo.getTaxTypeList());
    }

    @Override
    public Map<String, List<String>> batchService(DynamicObject[] dynamicObjects, List<List<FourPVo>> allFourPVoList) {
        Map<String, List<String>> resultMap = new HashMap<>(16);
        // An empty or null rule array or FourPVo list gives an empty map and no work.
        if (ObjectUtils.isEmpty(dynamicObjects) || ObjectUtils.isEmpty(allFourPVoList)) {
            return resultMap;
        }
        // Each FourPVo list is matched on its own against the shared rule array, with its own
        // best-rule state and its own DataSet.
        allFourPVoList.stream().forEach(fourPVos -> {
            List<String> taxCodeList = new ArrayList<>(16);
            try (DataSet dataSet = TaxRuleAlgoBusiness.handlerFourPVo(fourPVos)) {
                long size = 0;
                DynamicObject ret = null;
                for (DynamicObject dynamicObject : dynamicObjects) {
                    boolean flag = true;
                    DynamicObjectCollection entry = dynamicObject.getDynamicObjectCollection("entryentity");
                    for (DynamicObject v : entry) {
                        String filter = createFilter(v);
                        // 不符合的记录
                        try (DataSet tempDataSet = dataSet.copy()) {
                            try (DataSet lastDataSet = tempDataSet.filter(filter)) {
                                if (lastDataSet.isEmpty()) {
                                    flag = false;
                                    break;
                                }
                            }
                        }
                    }
                    if (flag) {
                        // 取最多条件数,数据大相同情况下
                        if (size < entry.size()) {
                            size = entry.size();
                            ret = dynamicObject;
                            continue;
                        }
                    }
                }
                if (null != ret) {
                    DynamicObjectCollection entry = ret.getDynamicObjectCollection("entryentity");
                    // The key's last part comes from the first condition entry of the winner whose
                    // entry type id equals the fixed id below. If there is none, it stays "0".
                    String valueid = "0";
                    for (DynamicObject v : entry) {
                        if ("1036241275604686848".equals(v.getString("entrytype.id"))) {
                            valueid = v.getString("valueid");
                            break;
                        }
                    }
                    DynamicObjectCollection taxCodeCollection = ret.getDynamicObjectCollection("entryentity1");
                    taxCodeList.addAll(taxCodeCollection.stream().map(o -> o.getString("taxcodenumber.number")).collect(Collectors.toList()));

                    String taxsystemId = ret.getString("taxsystem.id");
                    String taxtypeId = ret.getString("taxtype.id");
                    // Example: tax system id 11, tax type id 22 and valueid "33" give the key
                    // "11_22_33".
                    String mapkey = taxsystemId + "_" + taxtypeId + "_" + valueid;
                    // Different FourPVo lists that hit rules with the same key append to one list.
                    // A code can therefore appear more than once.
                    if (!resultMap.containsKey(mapkey)) {
                        resultMap.put(mapkey, new ArrayList<>());
                    }
                    resultMap.get(mapkey).addAll(taxCodeList);
                }
            }
        });
        return resultMap;
    }

    /**
     * 拼接过滤条件
     *
     * @param dd 税规条件分录
     * @return 过滤条件
     */
    private String createFilter(DynamicObject dd) {
        // Builds a filter over the DataSet columns entryClass, entryType, valueId and
        // administrativelevel. A missing entry type is written as 0.
        StringBuilder sb = new StringBuilder();

        // 类型
        String entryClass = dd.getString(entryclass);
        sb.append(" entryClass = ").append("\"").append(entryClass).append('"');

        DynamicObject d = dd.getDynamicObject(entrytype);
        long entryType = 0;
        if (null != d) {
            entryType = dd.getDynamicObject(entrytype).getLong("id");
        }
        sb.append(" and entryType = ").append(entryType);

        // 基础资料或者普通类型value
        String value = dd.getString(valueid);
        String conditions = dd.getString(condition);
        // Any condition text containing "in" wraps the value in parentheses. Example: class "A",
        // type id 5, condition "in", value "1,2" and level "1" give: entryClass = "A" and
        // entryType = 5 and valueId in(1,2) and administrativelevel = "1". With condition "=" and
        // value 10, the middle part is valueId =10 instead.
        if (conditions.contains("in")) {
            sb.append(" and valueId ").append(conditions).append('(').append(value).append(')');
        } else {
            sb.append(" and valueId ").append(conditions).append(value);
        }
        sb.append(" and administrativelevel = ").append("\"").append(dd.getString(administrativelevel)).append('"');

        return sb.toString();
    }

    /**
     * 获取的简单税目数据
     *
     * @param taxLineVos
     * @param ids
     * @param billTaxVo
     * @param order
     */
    private void singleTaxCode(List<TaxLineVo> taxLineVos, List<Long> ids, BillTaxVo billTaxVo, int order) {
        // Adds one TaxLineVo for each tax code returned for the ids, valid at the bill's org,
        // country and date. Each row gets the given order; the only caller passes 1.
        long orgId = billTaxVo.getOrgId();
        long countryId = billTaxVo.getCountry();
        Date date = billTaxVo.getDate();

        String vat = billTaxVo.getTaxcodeProperty();
        DynamicObject[] taxCodes = ObjectQueryUtils.queryTaxCode(ids, orgId, countryId, date);

        for (DynamicObject taxCode : taxCodes) {

            TaxLineVo taxLineVo = new TaxLineVo();
            String taxcodeproperty = taxCode.getString("taxcodeproperty");
            taxLineVo.setTaxType(taxCode.getLong("taxtype.id"));
            taxLineVo.setTaxCode(taxCode.getLong("id"));
            taxLineVo.setTaxRate(null);
            taxLineVo.setOffsetLogo(taxCode.getString("offsetlogo"));
            taxLineVo.setOrder(order);
            // A tax code is marked as default (1) when its taxcodeproperty equals the bill's
            // property, ignoring case. Otherwise it is marked 0.
            taxLineVo.setDefaultTaxCode(StringUtils.equalsIgnoreCase(vat, taxcodeproperty) ? 1 : 0);
            // 默认 默认税率
            DynamicObject taxrate = ObjectQueryUtils.queryBastaxTaxcode(taxCode.getLong("id"), countryId, date);
            // The tax rate stays null, with no percent set, when no default rate record is found
            // for this tax code, country and date.
            if (null != taxrate) {
                taxLineVo.setTaxRate(taxrate.getLong("entryentity.taxrate.id"));
                taxLineVo.setTaxRatePercent(taxrate.getBigDecimal("entryentity.taxrate.taxrate"));
            }
            taxLineVos.add(taxLineVo);

        }

    }

}
