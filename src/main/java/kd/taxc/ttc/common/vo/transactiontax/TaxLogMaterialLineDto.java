/*
 * Collects the log data for one material line during tax calculation: the bill-tax configs
 * matched, the fields used to filter them and the one chosen, the four-property data, the tax
 * rules matched and the one picked, and the calculation lines. Each collect method stores its
 * argument unless the close flag given at construction is true, in which case it does nothing and
 * the getters keep returning null. The flag has no setter, so a line either records everything or
 * nothing.
 */
package kd.taxc.ttc.common.vo.transactiontax;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.taxc.vo.TaxLineVo;

public class TaxLogMaterialLineDto {

    /**
     * 税种-单据映射配置集合
     */
    private DynamicObject[] billTaxConfigs;
    /**
     * 选择配置过滤的字段信息
     */
    private List<FieldsAndDataTypeVo> billConfigsFieldList;

    /**
     * 单据沿革配置高级过滤最终结果
     */
    private DynamicObject lastBillTaxConfig;

    /**
     * 以下原始list集合
     *
     *  Map的key为filed
     *  Map的value的key为dynamicProperty
     *  Map的value的value的key为valueType和value,以下是例子
     * {
     *     "billsecondcategory": {
     *         "basedata": {
     *             "name": "增值税专用发票",
     *             "number": "ZZSZYFP"
     *         },
     *     },
     *     "ressecondcategory": {
     *         "basedata": {
     *             "name": "",
     *             "number": ""
     *         },
     *     }
     * }
     */
    private List<Map<String,Map<DynamicObject,Map<String,Object>>>> fourPList = new ArrayList<>();

    /**
     * 四性结果
     */
    private List<FourPVo> fourP;

    /**
     * 税种规则匹配的结果集合
     */
    private DynamicObject[] taxRules;

    /**
     * 上面税种规则中，按照优先级选择的最终结果
     */
    private DynamicObject lastTaxRule;

    /**
     * 单个物料的计算公式
     */
    private List<TaxLineVo> taxLineVos;

    private boolean isCloseWriteLog;

    public TaxLogMaterialLineDto(boolean isCloseWriteLog) {
        this.isCloseWriteLog = isCloseWriteLog;
    }

    public void  collectTaxLineVos(List<TaxLineVo> taxLineVos) {
        if (isCloseWriteLog) {
            return ;
        }
        this.taxLineVos =  taxLineVos;
    }

    public void collectLastTaxRule(DynamicObject lastTaxRule) {
        if (isCloseWriteLog) {
            return ;
        }
        this.lastTaxRule = lastTaxRule;
    }

    public void  collectTaxRules(DynamicObject[] taxRules){
        if (isCloseWriteLog) {
            return ;
        }
        this.taxRules = taxRules;
    }

    public void  collectLastBillTaxConfig(DynamicObject lastBillTaxConfig){
        if (isCloseWriteLog) {
            return ;
        }
        this.lastBillTaxConfig = lastBillTaxConfig;
    }

    public void  collectBillConfigsFieldList(List<FieldsAndDataTypeVo> billConfigsFieldList){
        if (isCloseWriteLog) {
            return ;
        }
        this.billConfigsFieldList = billConfigsFieldList;
    }

    public void collectBillTaxConfigs(DynamicObject[] billTaxConfigs){
        if (isCloseWriteLog) {
            return ;
        }
        this.billTaxConfigs = billTaxConfigs;
    }

    public void collectFourP(List<FourPVo> fourP){
        if (isCloseWriteLog) {
            return ;
        }
        this.fourP = fourP;
    }

    public void collectFourPList(Map<String,Map<DynamicObject,Map<String,Object>>>  fourPMap){
        if (isCloseWriteLog) {
            return ;
        }
        // Appends instead of replacing like the other collect methods, so repeated calls keep one
        // map per call.
        this.fourPList.add(fourPMap);
    }

    public List<FourPVo> getFourP() {
        return fourP;
    }

    public List<Map<String, Map<DynamicObject, Map<String, Object>>>> getFourPList() {
        return fourPList;
    }

    public List<TaxLineVo> getTaxLineVos() {
        return taxLineVos;
    }

    public DynamicObject getLastTaxRule() {
        return lastTaxRule;
    }

    public DynamicObject[] getTaxRules() {
        return taxRules;
    }

    public DynamicObject getLastBillTaxConfig() {
        return lastBillTaxConfig;
    }

    public List<FieldsAndDataTypeVo> getBillConfigsFieldList() {
        return billConfigsFieldList;
    }

    public DynamicObject[] getBillTaxConfigs() {
        return billTaxConfigs;
    }
}
