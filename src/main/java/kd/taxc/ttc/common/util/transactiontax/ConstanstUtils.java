/*
 * Holds string and char constants shared by the transaction-tax code: field keys, entity
 * identifiers, separators and result codes. Five private per-entity field lists of "entity.field"
 * paths are concatenated into QUERY_KEY, a single comma-separated selection of 42 fields covering
 * the rule header and its product, address, party, element and specific entries.
 */
package kd.taxc.ttc.common.util.transactiontax;

/**
 * 全局常量
 */
public class ConstanstUtils {

    /**
     * Generic field keys used when selecting and matching records.
     */
    public static final String ID = "id";
    public static final String BILLNO = "billno";

    /**
     * Comma separator, the same one QUERY_KEY uses between fields.
     */
    public static final String SPLIT = ",";
    /**
     * A regular expression, not a plain dot: String.split treats its argument as a pattern, so the
     * backslash makes it split on a literal '.'.
     */
    public static final String SPLIT_ONE = "\\.";
    public static final String ENABLE = "enable";
    public static final String ENABLE_1 = "1";
    /**
     * A char rather than a String, so it suits char-based calls such as indexOf(char) or appending
     * one character.
     */
    public static final char SPLITSTRING = '#';
    public static final String PREFIX = "taxType_";

    /**
     * Identifiers of the bill configuration entity and the fields read from it.
     */
    public static final String BILLSCONFIGENTRY = "ttc_bill_configs";
    public static final String NUMBER = "number";
    public static final String NAME = "name";
    public static final String STATUS = "status";
    public static final String BILLFIELDNUMBER = "billfieldnumber";

    /**
     * Identifiers of the bill tax configuration entity; the five *_ENTITY names below are its
     * entry keys and the prefixes of the field paths in the private lists.
     */
    public static final String BILLSENTRY = "ttc_billtax_configs";
    public static final String CALLBILL = "callbillkey";
    public static final String CALLCONDITION = "callconditionjson";
    public static final String PRODUCT_ENTITY = "product_entity";
    public static final String ADDRESS_ENTITY = "address_entity";
    public static final String PARTY_ENTITY = "party_entity";
    public static final String ELEMENT_ENTITY = "element_entity";
    public static final String SPECIFIC_ENTITY = "specific_entity";

    /**
     * Each private list ends without a trailing comma; QUERY_KEY adds the comma between lists.
     * Adding a field means appending ",<entity>.<field>" inside the matching list.
     */
    private static final String PRODUCT_ENTITY_KEY = PRODUCT_ENTITY + ".productconditionjson," + PRODUCT_ENTITY + ".productcondition," +
            PRODUCT_ENTITY + ".productsourcekey," + PRODUCT_ENTITY + ".productfieldkey," + PRODUCT_ENTITY + ".product," +
            PRODUCT_ENTITY + ".converttype," + PRODUCT_ENTITY + ".valuerules," + PRODUCT_ENTITY + ".productsource," +
    		PRODUCT_ENTITY + ".productfield";

    /**
     * Address entry fields: 5 paths, and unlike the other lists no condition-json field.
     */
    private static final String ADDRESS_ENTITY_KEY = ADDRESS_ENTITY + ".addresssourcekey," + ADDRESS_ENTITY + ".addressfieldkey," +
            ADDRESS_ENTITY + ".conditiontype," + ADDRESS_ENTITY + ".addresssource," + ADDRESS_ENTITY + ".addressfield";

    /**
     * Party entry fields: 8 paths.
     */
    private static final String PARTY_ENTITY_KEY = PARTY_ENTITY + ".partyconditionjson," + PARTY_ENTITY + ".partycondition," +
            PARTY_ENTITY + ".partysourcekey," + PARTY_ENTITY + ".partyfieldkey," + PARTY_ENTITY + ".party," +
            PARTY_ENTITY + ".partytype," + PARTY_ENTITY + ".partysource," + PARTY_ENTITY + ".bussinesstype";

    /**
     * Element entry fields: 6 paths.
     */
    private static final String ELEMENT_ENTITY_KEY = ELEMENT_ENTITY + ".elementconditionjson," + ELEMENT_ENTITY + ".elementcondition," +
            ELEMENT_ENTITY + ".elementsourcekey," + ELEMENT_ENTITY + ".processtype," + ELEMENT_ENTITY + ".process," +
            ELEMENT_ENTITY + ".elementsource";

    /**
     * Specific entry fields: 8 paths.
     */
    private static final String SPECIFIC_ENTITY_KEY = SPECIFIC_ENTITY + ".specificconditionjson," + SPECIFIC_ENTITY + ".specificcondition," +
            SPECIFIC_ENTITY + ".specificsourcekey," + SPECIFIC_ENTITY + ".specificfieldkey," +
            SPECIFIC_ENTITY + ".specificsource," + SPECIFIC_ENTITY + ".specificfield," +
            SPECIFIC_ENTITY + ".euproduct," + SPECIFIC_ENTITY + ".specificproduct";

    /**
     * Header fields come first: id, number, name, CALLCONDITION's value, then the literals
     * "callbill" and "callcondition". These two literals are field names distinct from CALLBILL's
     * "callbillkey" and CALLCONDITION's "callconditionjson".
     */
    public static final String QUERY_KEY = ID + "," + NUMBER + "," + NAME + ","  +
            CALLCONDITION + ",callbill,callcondition," +
            PRODUCT_ENTITY_KEY + "," +
            ADDRESS_ENTITY_KEY + "," +
            PARTY_ENTITY_KEY + "," +
            ELEMENT_ENTITY_KEY + "," +
            SPECIFIC_ENTITY_KEY;



    //访问条件
    public static final String PRODUCT_ENTITY_CALLCONDITION = "productconditionjson";
    /**
     * Like the product key above it, these equal the condition-json field names inside the party
     * and element lists, without the entity prefix.
     */
    public static final String PARTY_ENTITY_CALLCONDITION = "partyconditionjson";
    public static final String ELEMENT_ENTITY_CALLCONDITION = "elementconditionjson";


    //元数据表
    public static final String TTC_TAX_RULES = "ttc_tax_rules";
    /**
     * Entity identifiers used as metadata table names in queries.
     */
    public static final String BASTAX_ADDRESSTYPE = "bastax_addresstype";
    /**
     * The value is "ttc_quality_type", not a bastax_ identifier, so search by this value when
     * tracing its uses.
     */
    public static final String BASTAX_PARTY_TYPE = "ttc_quality_type";
    public static final String BASTAX_PARTY = "bastax_party";
    public static final String BASTAX_TAXPRODUCT = "bastax_taxproduct";
    public static final String BASTAX_PROCESS_TYPE = "bastax_process_type";
    public static final String BASTAX_PROCESS = "bastax_process";
    public static final String BASTAX_SPECIFIC_PRODUCT = "bastax_specific_product";
    public static final String ENTRYCLASS = "entryclass";
    public static final String ENTRYTYPE = "entrytype";
    public static final String VALUEID = "valueid";
    public static final String ADMINISTRATIVELEVEL = "administrativelevel";
    public static final String TAXCODEKEY = "taxCodeKey";
    public static final String TAXRATEKEY = "taxRatekey";
    public static final String TTC_VALUERULES = "ttc_valuerules";
    public static final String BD_ADMINDIVISION = "bd_admindivision";
    public static final String BASTAX_TAXAREA = "bastax_taxarea";
    public static final String BASTAX_ADDRESSTERMS = "bastax_addressterms";
    public static final String BASTAX_TAXCODE = "bastax_taxcode";
    public static final String BASTAX_TAXGROUP = "bastax_taxgroup";
    public static final String BD_TAXRATE = "bd_taxrate";

    /**
     * Field keys for the levels of an address or tax area.
     */
    public static final String TAXAREA = "taxarea";
    public static final String COUNTRY = "country";
    public static final String PROVINCE = "province";
    public static final String CITY = "city";
    public static final String COUNTY = "county";

    /**
     * Comparison operators kept as strings.
     */
    public static final String CONDITION_EQ = "=";
    public static final String CONDITION_NEQ = "<>";

    /**
     * Log entities and further metadata identifiers.
     */
    public static final String TTC_BILLTAXLOG = "ttc_billtaxlog";
    public static final String TTC_LOGCONTENT = "ttc_logcontent";
    public static final String BASTAX_EUPRODUCT = "bastax_euproduct";
    public static final String TAX_TYPE_ENTITY = "bd_taxcategory";


    //计算状态
    public static final String RESULTS_ALL_SUCC = "allSucc";
    /**
     * Result codes: all succeeded, some succeeded, or failed.
     */
    public static final String RESULTS_PART_SUCC = "partSucc";
    public static final String RESULTS_FAIL = "fail";


    public static final String TTC_WHERE_FIELDS = "ttc_where_fields";

}
