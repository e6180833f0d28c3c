/*
 * Supplies the pieces of a tax-calculation log: fixed separators and brackets as constants, and
 * localized labels through static getters. Each getter calls ResManager.loadKDString with Chinese
 * default text, a resource key numbered _0 to _25 and the taxc-ttc app id. Because the lookup runs
 * on every call, a label follows the language in force at that moment, while the final String
 * fields never change. The labels cover the step markers, the five condition categories,
 * conversion rules, yes/no flags, tax code and tax rate.
 */
package kd.taxc.ttc.common.constant.transactiontax;

import kd.bos.dataentity.resource.ResManager;

public class TaxLogMultiLangConstant {

    /**
     * Literal text NULL for log output, not a null reference.
     */
    public static final String NULL_STRING = "NULL";

    public static final String BLANK = " ";


    /**
     * Holds a square bracket and is paired with BRACE_RIGHT.
     */
    public static final String BRACE_LEFT = "[";

    public static final String BRACE_RIGHT = "]";

    public static final String SPLIT = ",";

    /**
     * Only a line feed, with no carriage return.
     */
    public static final String SPLIT_RN = "\n";

    public static final String SPLIT_COLON = ":";

    public static String getMEET_YES(){
        // The second argument is the key that translations are looked up by, and the Chinese first
        // argument is the fallback text, so the key must stay unique within taxc-ttc.
        return ResManager.loadKDString("满足条件","TaxLogMultiLangConstant_0","taxc-ttc", new Object[0]);
    }
    public static String getMEET_NO() {
        return ResManager.loadKDString("不满足条件","TaxLogMultiLangConstant_1","taxc-ttc", new Object[0]);
    }

    public static String getCALL_CONDITIONS(){
        return ResManager.loadKDString("调用条件:","TaxLogMultiLangConstant_2","taxc-ttc", new Object[0]);
    }

    public static String getONE_ONE(){
        // The circled numerals in ① and ② number the first two logged steps.
        return ResManager.loadKDString("①读取当前国家地区生效的单据计税配置","TaxLogMultiLangConstant_3","taxc-ttc", new Object[0]);
    }

    public static String getONE_ONE_NO(){
        // The text ends in a newline, so whatever is appended next starts on a new line.
        return ResManager.loadKDString("无生效的计税配置\n","TaxLogMultiLangConstant_4","taxc-ttc", new Object[0]);
    }

    public static String getONE_TWO(){
        return ResManager.loadKDString("②读取调用单据配置的条件字段值","TaxLogMultiLangConstant_5","taxc-ttc", new Object[0]);
    }

    /**
     * These five getters name the condition categories: tax product, address terms, party
     * qualification, custom element and specific product.
     */
    public static String getFOURP_Product(){
        return ResManager.loadKDString("税务产品","TaxLogMultiLangConstant_6","taxc-ttc", new Object[0]);
    }

    public static String getFOURP_Addressterms(){
        return ResManager.loadKDString("地址条件","TaxLogMultiLangConstant_7","taxc-ttc", new Object[0]);
    }

    public static String getFOURP_Party(){
        return ResManager.loadKDString("交易方资质","TaxLogMultiLangConstant_8","taxc-ttc", new Object[0]);
    }

    public static String getFOURP_Process(){
        return ResManager.loadKDString("自定义要素","TaxLogMultiLangConstant_9","taxc-ttc", new Object[0]);
    }

    public static String getFOURP_Specific(){
        return ResManager.loadKDString("特定产品","TaxLogMultiLangConstant_10","taxc-ttc", new Object[0]);
    }
    /**
     * Labels ending in a colon are prefixes, with a value appended after them.
     */
    public static String getCONVERTTYPE_1(){
        return ResManager.loadKDString("税务产品:","TaxLogMultiLangConstant_11","taxc-ttc", new Object[0]);
    }

    public static String getCONVERTTYPE_2(){
        return ResManager.loadKDString("值转换规则:","TaxLogMultiLangConstant_12","taxc-ttc", new Object[0]);
    }

    public static String getCONVERRULE_1(){
        return ResManager.loadKDString("直接转换:","TaxLogMultiLangConstant_13","taxc-ttc", new Object[0]);
    }

    public static String getCONVERRULE_2(){
        return ResManager.loadKDString("按规则转换:","TaxLogMultiLangConstant_14","taxc-ttc", new Object[0]);
    }

    /**
     * The No and Yes labels are used for the EU specific product flag.
     */
    public static String getEUPRODUCT_0(){
        return ResManager.loadKDString("否:","TaxLogMultiLangConstant_15","taxc-ttc", new Object[0]);
    }

    public static String getEUPRODUCT_1(){
        return ResManager.loadKDString("是:","TaxLogMultiLangConstant_16","taxc-ttc", new Object[0]);
    }

    public static String getPARTY_PARTYTYPE(){
        return ResManager.loadKDString("交易方资质类型:","TaxLogMultiLangConstant_17","taxc-ttc", new Object[0]);
    }

    public static String getPARTY_PARTY(){
        return ResManager.loadKDString("交易方资质:","TaxLogMultiLangConstant_18","taxc-ttc", new Object[0]);
    }

    public static String getPARTY_PROCESSTYPE(){
        return ResManager.loadKDString("自定义要素类型:","TaxLogMultiLangConstant_19","taxc-ttc", new Object[0]);
    }

    public static String getPARTY_PROCESS(){
        return ResManager.loadKDString("自定义要素:","TaxLogMultiLangConstant_20","taxc-ttc", new Object[0]);
    }

    public static String getSPECIFIC_EUPRODUCT(){
        return ResManager.loadKDString("欧盟特定产品:","TaxLogMultiLangConstant_21","taxc-ttc", new Object[0]);
    }


    public static String getTAXRULE_CONDITION(){
        return ResManager.loadKDString("规则条件:","TaxLogMultiLangConstant_22","taxc-ttc", new Object[0]);
    }

    public static String getCONVERT_CONDITION(){
        return ResManager.loadKDString("转换条件:","TaxLogMultiLangConstant_23","taxc-ttc", new Object[0]);
    }

    public static String getTAXCODE(){
        return ResManager.loadKDString("税码:","TaxLogMultiLangConstant_24","taxc-ttc", new Object[0]);
    }

    public static String getTAXRATE(){
        return ResManager.loadKDString("税率:","TaxLogMultiLangConstant_25","taxc-ttc", new Object[0]);
    }

}
