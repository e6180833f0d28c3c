/*
 * Fills in base-data numbers for tax rule rows when the tax rules list is exported, and opens the
 * rule type list from a toolbar operation. During export, each entry row's class, row ID and
 * administrative level go to queryEntryNumber. That method reads the row's stored IDs and picks
 * the entity to query, either from classMap or, for address rows with a level, from TaxRulesEnum.
 * It returns the matching numbers joined by commas, and the caller writes that string into the
 * row's valuenumber before output. The static classMap is filled once in its static block and only
 * read afterwards.
 */
package kd.taxc.ttc.formplugin.tax.rules;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.operate.Donothing;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.AfterQueryOfExportEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.ttc.common.enums.tax.rules.TaxRulesEnum;

/**
 * @Description:税收规则列表插件
 */
public class TaxRulesListPlugin extends AbstractListPlugin {
    /**
     * Maps a row's entry class to the entity whose number field is read on export; for address
     * rows that carry a level, queryEntryNumber replaces this choice.
     */
    private static final Map<String, String> classMap = new HashMap<>();
    static{
        classMap.put("bastax_addresstype", "bastax_addressterms");
        classMap.put("bastax_party_type", "bastax_party");
        classMap.put("bastax_process_type", "bastax_process");
        classMap.put("bastax_taxproduct", "bastax_taxproduct");
        classMap.put("ttc_quality_type", "bd_taxaptitudes");
        classMap.put("country", "bd_country");
        classMap.put("taxarea","bastax_taxareagroup");
    }

    /**
     * Runs after the export data is queried, so setting valuenumber here changes the exported
     * cells; an empty result or a rule without entry rows is left untouched.
     */
    @Override
    public void afterQueryOfExport(AfterQueryOfExportEvent e) {
        DynamicObject[] objArray = e.getQueryValues();
        if(objArray != null && objArray.length > 0) {
            for(DynamicObject itemObj : objArray){
                DynamicObjectCollection entryCol = (DynamicObjectCollection)itemObj.get("entryentity");
                if(entryCol != null && entryCol.size() > 0) {
                    for(DynamicObject entry : entryCol){
                        String entryclass = entry.getString("entryclass");
                        Long id = entry.getLong("id");
                        //行政地址级次，用于地址类型的税收属地
                        String level = entry.getString("administrativelevel");
                        // Each row costs one to three queries inside queryEntryNumber: the entry
                        // lookup, the process type check for that class only, and the base data
                        // lookup.
                        String number = queryEntryNumber(entryclass, id,level);
                        entry.set("valuenumber", number);
                    }
                }
            }
        }
    }

    /**
     * 根据分录ID以及类型查询对应基础资料的编码
     * @param classType 基础资料类型
     * @param id 规则分录的ID
     * @param level  税收属地的地址级别，条件：税收属地为地址且级别有值
     * @return 逗号隔开的编码，查不到时为空串
     */
    private String queryEntryNumber(String classType, Long id,String level) {
        //valueid 或者为空或者为ID字符串，多个逗号隔开
        //先按分录ID查出该分录的valueid
        QFilter filter = new QFilter("entryentity.id", "=", id);
        // Filtering on the entry ID returns that entry's own valueid, valuenumber and entrytype as
        // flattened fields of the rule.
        DynamicObject entry = QueryServiceHelper.queryOne("ttc_tax_rules", "id,entryentity.valueid,entryentity.valuenumber,entryentity.entrytype", new QFilter[]{filter});
        String valueid = entry.getString("entryentity.valueid");
        // A row with no stored IDs exports an empty number without querying any base data.
        if (valueid == null || valueid.trim().isEmpty()) {
            return "";
        }
        // A number typed in the value dialog (process type "2") has no base data behind it, so the
        // row keeps its own number.
        if ("bastax_process_type".equalsIgnoreCase(classType) && QueryServiceHelper.exists("bastax_process_type",
                new QFilter[]{new QFilter("id", "=", entry.getLong("entryentity.entrytype")), new QFilter("processtype", "=", "2")})) {
            return entry.getString("entryentity.valuenumber");
        }
        QFilter idFilter;
        // A valueid of "1,2,3" becomes an "in" filter over 1, 2 and 3, and a single ID uses "=".
        if(valueid != null && valueid.contains(",")){
            String[] ids = valueid.split(",");
            // Each piece must parse as a long, and parseLong throws NumberFormatException on a
            // blank or non-numeric piece.
            long[] idarr = Arrays.asList(ids).stream().mapToLong(Long::parseLong).toArray();
            idFilter = new QFilter("id", "in", idarr);
        }else{
            idFilter = new QFilter("id", "=", Long.parseLong(valueid));
        }
        // Example: an entry class of country queries bd_country, while bastax_addresstype gives
        // bastax_addressterms unless a level is present.
        String entityName = classMap.get(classType);
        // 税收属地按地址级别取对应的基础资料标识
        if ("bastax_addresstype".equalsIgnoreCase(classType) && level != null) {
            // The level key selects an enum constant, and its related entity replaces the mapped
            // one, so address IDs are looked up in the table for that administrative level.
            entityName = TaxRulesEnum.getEnumByKey(level).getRelatedb();
        }
        DynamicObjectCollection d = QueryServiceHelper.query(entityName, "id,number", new QFilter[]{idFilter});
        if(d != null && d.size() > 0){
            List<String> numbers = new ArrayList<>(d.size());
            for(DynamicObject item : d){
                numbers.add(item.getString("number"));
            }
            // IDs with no matching record simply drop out, so if two IDs are stored and only one
            // is found, a single number such as A01 is returned.
            return StringUtils.join(numbers.toArray(), ",");
        }
        // Returns an empty string rather than null when none of the IDs match, so valuenumber is
        // never set to null here.
        return "";
    }

    /**
     * Opens the tax rule type list in a new main tab when the do-nothing operation maintenancetype
     * finishes, after the base handling has run.
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        if (args.getSource() instanceof Donothing && "maintenancetype".equalsIgnoreCase(((Donothing) args.getSource()).getOperateKey())) {
            ListShowParameter listShowParameter = new ListShowParameter();
            listShowParameter.setBillFormId("ttc_tax_rules_type");
            listShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            getView().showForm(listShowParameter);
        }
    }
}
