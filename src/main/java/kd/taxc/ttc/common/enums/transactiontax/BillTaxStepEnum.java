/*
 * Labels the seven ordered steps of bill tax calculation. Each step pairs a numeric code "1" to
 * "7" with a localized step name. Static lookups map a code to its name and a name back to its
 * code, returning null for null or unmatched input.
 */
package kd.taxc.ttc.common.enums.transactiontax;

import kd.taxc.ttc.common.enums.MultiLangEnumBridge;

public enum BillTaxStepEnum {
    STEP_ONE("1", new MultiLangEnumBridge("符合条件的单据计税配置", "BillTaxStepEnum_0", "taxc-ttc")),
    STEP_TWO("2", new MultiLangEnumBridge( "根据调用条件算出满足条件最多的单据计税配置","BillTaxStepEnum_1","taxc-ttc")),
    STEP_THREE("3", new MultiLangEnumBridge("查找到的业务要素","BillTaxStepEnum_2","taxc-ttc")),
    STEP_FOUR("4", new MultiLangEnumBridge("根据计税配置转换的税务要素","BillTaxStepEnum_3","taxc-ttc")),
    STEP_FIVE("5", new MultiLangEnumBridge("符合条件的的税务规则","BillTaxStepEnum_4","taxc-ttc")),
    STEP_SIX("6", new MultiLangEnumBridge("满足条件最多的税务规则","BillTaxStepEnum_5","taxc-ttc")),
    STEP_SEVEN("7", new MultiLangEnumBridge("规则输出结果","BillTaxStepEnum_6","taxc-ttc"));

    private String code;
    private MultiLangEnumBridge bridge = null;

    BillTaxStepEnum(String code, MultiLangEnumBridge bridge) {
        this.code = code;
        this.bridge = bridge;
    }

    public String getCode() {
        return code;
    }


    /**
     * Scans the constants with an exact, case-sensitive code match; for example "3" yields the
     * localized name of STEP_THREE.
     */
    public static String getStepName(String code) {
        if (code == null) {
            return null;
        }
        for (BillTaxStepEnum se : BillTaxStepEnum.values()) {
            if (code.equals(se.getCode())) {
                return se.getStepName();
            }
        }
        return null;
    }
    /**
     * The text is loaded through the bridge on each call, so it follows the current language.
     */
    public String getStepName() {
        return bridge.loadKDString();
    }
    /**
     * Matches against localized names, so a name only resolves in the language it was produced in;
     * the comparison ignores case.
     */
    public static String getStepNo(String stepName) {
        if (stepName==null) {
            return null;
        }
        for (BillTaxStepEnum stepEnum : BillTaxStepEnum.values()) {
            if (stepName.equalsIgnoreCase(stepEnum.getStepName())) {
                return stepEnum.getCode();
            }
        }

        return null;
    }

}
