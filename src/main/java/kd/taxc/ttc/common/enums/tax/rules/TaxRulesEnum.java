/*
 * Lists three kinds of tax-rule region: country, administrative division and tax area. Each is
 * tied to a related entity id and to three UI control keys: a bill list, a tree view and a tab
 * page. Static finders map any one of those keys back to its constant by case-insensitive
 * comparison and return null when nothing matches. This lets code that holds only one control key
 * recover the entity id and the other keys.
 */
package kd.taxc.ttc.common.enums.tax.rules;

import java.util.ArrayList;
import java.util.List;

import kd.taxc.ttc.common.enums.MultiLangEnumBridge;
import kd.taxc.ttc.common.util.string.StringUtil;

public enum TaxRulesEnum {
    COUNTRY("country", "bd_country",new MultiLangEnumBridge("国家地区","TaxRulesEnum_0","taxc-ttc"),"billlistap","treeview_country","tabpage_country"),
    ADMINDIVISION("admindivision","bd_admindivision",new MultiLangEnumBridge("行政区划","TaxRulesEnum_1","taxc-ttc"),"billlistap1","treeview_admindivision","tabpage_admindivision"),
    TAXAREA("taxarea","bastax_taxareagroup",new MultiLangEnumBridge("税收辖区","TaxRulesEnum_3","taxc-ttc"),"billlistap2","treeview_taxarea","tabpage_taxarea");

    private String key;
    private String name;
    private String relatedb;
    private String billistap;
    private String treeview;
    private String tabpage;

    /**
     * Supplies the display name that getName returns.
     */
    private MultiLangEnumBridge bridge = null;

    TaxRulesEnum(String key, String relatedb,MultiLangEnumBridge bridge,String billistap, String treeview, String tabpage) {
        this.key = key;
        this.billistap = billistap;
        this.bridge = bridge;
        this.relatedb = relatedb;
        this.treeview = treeview;
        this.tabpage = tabpage;
    }
    public static final TaxRulesEnum getEnumByKey(String key) {
        for (TaxRulesEnum taxEnum : TaxRulesEnum.values()) {
            // equalsIgnoreCase(null) is false, so a null key matches nothing and the method
            // returns null.
            if (taxEnum.getKey().equalsIgnoreCase(key)) {
                return taxEnum;
            }
        }
        return null;
    }
    public static final TaxRulesEnum getEnumByTreeView(String treeview) {
        for (TaxRulesEnum taxEnum : TaxRulesEnum.values()) {
            if (taxEnum.getTreeview().equalsIgnoreCase(treeview)) {
                return taxEnum;
            }
        }
        return null;
    }
    public static final TaxRulesEnum getEnumByTabpage(String tabpage) {
        for (TaxRulesEnum taxEnum : TaxRulesEnum.values()) {
            if (taxEnum.getTabpage().equalsIgnoreCase(tabpage)) {
                return taxEnum;
            }
        }
        return null;
    }
    public static final TaxRulesEnum getEnumByBillistap(String billistap) {
        for (TaxRulesEnum taxEnum : TaxRulesEnum.values()) {
            if (taxEnum.getBillistap().equalsIgnoreCase(billistap)) {
                return taxEnum;
            }
        }
        return null;
    }
    /**
     * Builds a new list on each call holding every other constant's non-blank bill list key. For
     * example, passing BILLLISTAP1 gives [billlistap, billlistap2], and passing null gives all
     * three keys.
     */
    public static final List<String> getAllBillistapExcludeCurrent(String billistap) {
        List<String> billlist = new ArrayList<>();
        for (TaxRulesEnum taxEnum : TaxRulesEnum.values()) {
            if (!taxEnum.getBillistap().equalsIgnoreCase(billistap) && StringUtil.isNotBlank(taxEnum.getBillistap())) {
                billlist.add(taxEnum.getBillistap());
            }
        }
        return billlist;
    }
    public String getKey() {
        return key;
    }
    public String getBillistap() {
        return billistap;
    }
    /**
     * The name is loaded through the bridge on every call, not read from a stored field.
     */
    public String getName() {
        return bridge.loadKDString();
    }
    public String getRelatedb() {
        return relatedb;
    }
    public String getTreeview() {
        return treeview;
    }
    public String getTabpage() {return tabpage;}

}
