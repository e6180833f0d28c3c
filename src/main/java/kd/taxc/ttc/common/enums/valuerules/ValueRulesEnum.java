/*
 * Binds each watched form field key to a change-event name and to a localized confirmation message
 * warning that the change clears the list rows. Callers look a constant up by field key, list all
 * keys, or fetch the confirm text directly by key.
 */
package kd.taxc.ttc.common.enums.valuerules;

import java.util.ArrayList;
import java.util.List;

import kd.taxc.ttc.common.enums.MultiLangEnumBridge;

public enum ValueRulesEnum {
    SOURCETYPE("sourcetype", "sourcetypee_change", new MultiLangEnumBridge("修改源对象类型，将清空列表行数据，确认要修改吗？", "ValueRulesEnum_0", "taxc-ttc")),
    TARGETTYPE("targettype", "targettype_change", new MultiLangEnumBridge("修改目标对象类型，将清空列表行数据，确认要修改吗？", "ValueRulesEnum_1", "taxc-ttc")),
    /**
     * TARGETOBJECTID reuses the resource key and text of TARGETTYPE, and BASICDATATYPE reuses
     * those of SOURCETYPE, so each pair shows the same prompt.
     */
    TARGETOBJECTID("targetobjectid", "targetobjectid_change", new MultiLangEnumBridge("修改目标对象类型，将清空列表行数据，确认要修改吗？", "ValueRulesEnum_1", "taxc-ttc")),
    BASICDATATYPE("basicdatatype", "basicdatatype_change", new MultiLangEnumBridge("修改源对象类型，将清空列表行数据，确认要修改吗？", "ValueRulesEnum_0", "taxc-ttc")),
    COUNTRY("country", "country_change", new MultiLangEnumBridge("修改国家或地区，将清空列表行数据，确认要修改吗？", "ValueRulesEnum_4", "taxc-ttc"));


    private final String key;
    private final String change;
    private MultiLangEnumBridge bridge = null;

    ValueRulesEnum(String key, String change, MultiLangEnumBridge bridge) {
        this.key = key;
        this.change = change;
        this.bridge = bridge;
    }

    /**
     * Matches keys case-insensitively; a null or unknown key returns null because
     * equalsIgnoreCase(null) is false.
     */
    public static final ValueRulesEnum getEnumByKey(String key) {
        for (ValueRulesEnum termsEnum : values()) {
            if (termsEnum.getKey().equalsIgnoreCase(key)) {
                return termsEnum;
            }
        }
        return null;
    }

    /**
     * Keys come back in declaration order; a capacity of 8 holds the five constants without
     * resizing.
     */
    public static final List<String> getKeys() {
        List<String> list = new ArrayList<>(8);
        for (ValueRulesEnum termsEnum : values()) {
            list.add(termsEnum.getKey());
        }
        return list;
    }

    public String getKey() {
        return key;
    }

    public String getChange() {
        return change;
    }

    public String getShowConfirm() {
        return bridge.loadKDString();
    }
    /**
     * Unlike getEnumByKey, this match is case-sensitive, so "Country" returns null while "country"
     * returns the country prompt.
     */
    public static String getShowConfirm(String code) {
        if (code == null) {
            return null;
        }
        for (ValueRulesEnum se : ValueRulesEnum.values()) {
            if (code.equals(se.getKey())) {
                return se.getShowConfirm();
            }
        }
        return null;
    }
}
