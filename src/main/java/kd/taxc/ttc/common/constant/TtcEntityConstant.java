/*
 * Shared string constants for the ttc code: entity type ids, field keys and value-type codes.
 */
package kd.taxc.ttc.common.constant;

/**
 * 业务模型的ID统一抽取到该类中
 */
public class TtcEntityConstant {

    //业务模型-单据配置
    public static final String BOS_ENTITYOBJECT = "bos_entityobject";
    public static final String TTC_BILL_CONFIGS = "ttc_bill_configs";
    public static final String TTC_DATE_ASSIST = "ttc_date_assist";
    public static final String TTC_BILLTAX_FILTER = "ttc_billtax_filter";
    public static final String TTC_TAX_RULES = "ttc_tax_rules";
    public static final String TTC_BILLTAX_CONFIGS = "ttc_billtax_configs";
    public static final String BD_TAXATIONSYS = "bd_taxationsys";//税制
    public static final String BD_TAXCATEGORY = "bd_taxcategory";//税种
    public static final String BD_TAXAPTITUDES = "bd_taxaptitudes";//税资质
    public static final String TTC_QUALITY_TYPE = "ttc_quality_type";

    /**
     * Field keys for a value's name, id and number and for the entry collection that holds those
     * rows.
     */
    public static final String VALUENAME = "valuename";
    public static final String VALUEID = "valueid";
    public static final String VALUENUMBER = "valuenumber";
    public static final String ENTRYENTITY = "entryentity";
    /**
     * 值类型 0基础资料 1文本 2数字
     */
    public static final String VALUETYPE_JCZL = "0";
    /**
     * Value-type codes are strings, so a numeric type must be turned into text before it is
     * matched against them.
     */
    public static final String VALUETYPE_WB = "1";
    public static final String VALUETYPE_SHUZ = "2";

}
