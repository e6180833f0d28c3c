/*
 * Registers the host's entity types, saves base data for one country and org, and then runs the
 * tax-rule module end to end, printing each result. Bill facts are matched against saved tax
 * rules, both for one bill and in a batch. Value rules are saved through their save operation and
 * then queried. The tax-rule, value-rule and rule-type forms are opened and driven by selections,
 * clicks and saves. Records are built by record and fill from name/value pairs and stored by save,
 * and the order matters: types are registered before any record is built, and each record is saved
 * before others point at it.
 */
package kd.taxc.ttc.example;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import com.alibaba.fastjson.JSON;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.operate.Save;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.control.EntryGrid;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.taxc.ttc.business.rules.ValueRulesBusiness;
import kd.taxc.ttc.business.taxcode.impl.TaxRuleBusinessImpl;
import kd.taxc.ttc.common.vo.transactiontax.BillTaxVo;
import kd.taxc.ttc.common.vo.transactiontax.FourPVo;

/**
 * Plays the host's part: puts a little base data into the host stand-in (stubs/), runs the module's calls on a
 * bill's facts and opens the module's forms, firing what a person does. The stand-in prints what the forms show.
 */
public class HostExample {

    public static void main(String[] args) {
        // the host's entity types, and the request's org with the calculation log on
        Scanner in = new Scanner(HostExample.class.getResourceAsStream("/example/host-entities.json"), "UTF-8");
        // The \\A delimiter matches only at the start of the input, so next() returns the whole
        // resource as one token, and each array element is registered from its JSON text. This
        // must run before record, which otherwise falls back to a bare type.
        JSON.parseArray(in.useDelimiter("\\A").next()).forEach(def -> EntityMetadataCache.register(def.toString()));
        DynamicObject cn = save("bd_country", "number", "CN", "name", "China", "enable", "1");
        DynamicObject org = save("bos_org", "number", "ORG1", "name", "Head office", "country", cn);
        // The org id is read from the saved record and put on the request context; the same id is
        // also passed explicitly to the bills and the value lookup below.
        RequestContext.get().setOrgId(org.getLong("id"));
        SystemParamServiceHelper.setAppParameter("ttc", org.getLong("id"), "uselog", Boolean.TRUE);

        // base data: admin divisions, a tax system, two tax types, tax codes with rates, tax products
        DynamicObject gd = save("bd_admindivision", "number", "GD", "name", "Guangdong", "country", cn, "enable", "1");
        DynamicObject sz = save("bd_admindivision", "number", "SZ", "name", "Shenzhen", "country", cn, "parent", gd,
                "enable", "1");
        DynamicObject sys = save("bd_taxationsys", "number", "CNTAX", "name", "China tax", "countryid", cn);
        // This is the epoch, so every active and start date below lies before the bill dates,
        // which are taken with new Date() when the program runs.
        Date start = new Date(0);
        DynamicObject vat = save("bd_taxcategory", "number", "VAT", "name", "Value-added tax", "taxationsysid", sys,
                "enable", "1", "activedate", start);
        DynamicObject cst = save("bd_taxcategory", "number", "CST", "name", "Consumption tax", "taxationsysid", sys,
                "enable", "1", "activedate", start);
        DynamicObject vat13 = taxCode("VAT13", vat, sys, cn, rate("R13", "13", cn));
        DynamicObject vat9 = taxCode("VAT9", vat, sys, cn, rate("R9", "9", cn));
        DynamicObject cst10 = taxCode("CST10", cst, sys, cn, rate("R10", "10", cn));
        DynamicObject goods = save("bastax_taxproduct", "number", "P01", "name", "Goods", "enable", "1");
        DynamicObject books = save("bastax_taxproduct", "number", "P02", "name", "Books", "enable", "1");
        DynamicObject place = save("bastax_addresstype", "number", "A01", "name", "Place of supply");

        // two tax rules: goods take 13%, books delivered in Shenzhen take 9%; a third for consumption tax
        rule("R-GOODS", sys, vat, vat13, new Object[]{"bastax_taxproduct", null, "=", goods.getPkValue(), ""});
        // The value ids for in are the two primary keys joined by a comma. The second condition
        // ties the place-of-supply address type to Shenzhen at the admindivision level.
        rule("R-BOOKS", sys, vat, vat9, new Object[]{"bastax_taxproduct", null, "in", goods.getPkValue() + ","
                + books.getPkValue(), ""}, new Object[]{"bastax_addresstype", place, "=", sz.getPkValue(), "admindivision"});
        rule("R-CST", sys, cst, cst10, new Object[]{"bastax_taxproduct", null, "=", goods.getPkValue(), ""});

        // the module's calls on a bill's facts
        TaxRuleBusinessImpl rules = new TaxRuleBusinessImpl();
        // Each fact holds an entry class, an entry type id (0 for none), a value id and a level;
        // the books facts meet both conditions of R-BOOKS.
        List<FourPVo> bookFacts = Arrays.asList(new FourPVo("bastax_taxproduct", 0, books.getLong("id"), null),
                new FourPVo("bastax_addresstype", place.getLong("id"), sz.getLong("id"), "admindivision"));
        // Goods are given under the specific-product class, which the tests expect to match a
        // tax-product condition, so R-GOODS and R-CST both fit these facts.
        List<FourPVo> goodsFacts = Collections.singletonList(new FourPVo("bastax_specific_product", 0, goods.getLong("id"), null));
        BillTaxVo bill = new BillTaxVo(org.getLong("id"), cn.getLong("id"), new Date(), "ex_bill", 1L, null, null, null,
                null, new HashMap<>(), "vat", "ex_bill", new ArrayList<>(), sys.getLong("id"), vat.getLong("id"));
        System.out.println("tax lines of the books: " + rules.service(bill, bookFacts));
        // The last argument is an empty list of tax types, which the tests show fetches the rules
        // of every tax type of the system, so R-CST is included.
        BillTaxVo allTypes = new BillTaxVo(org.getLong("id"), cn.getLong("id"), new Date(), "ex_bill", 1L, null, null,
                null, null, new HashMap<>(), "vat", "ex_bill", new ArrayList<>(), sys.getLong("id"), new ArrayList<>());
        System.out.println("batch: " + rules.batchService(rules.batchServiceByOrgAndTaxationsys(allTypes),
                Arrays.asList(goodsFacts, bookFacts)));

        // a value rule mapping materials to tax products, saved through its save operation
        DynamicObject scene = save("bdtaxr_scene", "number", "default", "name", "Default");
        DynamicObject valueRule = valueRule("VR01", sys, scene, goods);
        // This goes through the entity's save operation rather than the direct store save the
        // helpers use; what is printed is the operation's result.
        System.out.println("save VR01: " + OperationServiceHelper.executeOperate("save", "ttc_valuerules",
                new DynamicObject[]{valueRule}));
        System.out.println("save VR02: " + OperationServiceHelper.executeOperate("save", "ttc_valuerules",
                new DynamicObject[]{valueRule("VR02", sys, scene, books)}));
        // Looks up source value M01 for this org, system and scene; the result nests target type,
        // target object and target values, as in the value-rule tests.
        System.out.println("value mapping: " + ValueRulesBusiness.queryTargetValuesBySourceValue(org.getLong("id"),
                sys.getLong("id"), scene.getLong("id"), Collections.singletonList("M01")));

        // the tax-rule form: a person picks the tax type, a condition whose value comes from the number dialog, a code
        DynamicObject amount = save("bastax_process_type", "number", "AMT", "name", "Amount", "processtype", "2");
        FormView form = FormView.open(parameter("ttc_tax_rules"));
        form.beforeF7Select("taxtype");
        form.setValue("taxsystem", sys.getPkValue());
        form.beforeF7Select("taxtype");
        form.setValue("taxtype", vat.getPkValue());
        ((EntryGrid) form.getControl("entryentity")).setFocus(form.getModel().createNewEntryRow("entryentity"), "valuename");
        form.setValue("entryclass", "bastax_process_type", 0);
        form.setValue("entrytype", amount.getPkValue(), 0);
        form.setValue("condition", "=", 0);
        // Clicking the value field opens the number dialog, which the next line takes as the
        // form's first child view; its OK button hands the entered 1000 back to the row.
        form.click("valuename");
        FormView dialog = form.getChildViews().get(0);
        dialog.setValue("valuenumber", "1000");
        dialog.click("btnok");
        // This first save runs while the rule has no tax-code row; only the result of the second
        // save, made after a code is picked, is printed.
        form.doOperation(new Save());
        form.getModel().createNewEntryRow("entryentity1");
        form.afterF7Select("taxcodenumber", vat13.getPkValue(), vat13.getPkValue());
        System.out.println("rule saved: " + form.doOperation(new Save()) + ", its condition: "
                + form.getModel().getEntryRowEntity("entryentity", 0).getValues());

        // the value-rule form and the rule-type form
        FormShowParameter valueRuleForm = parameter("ttc_valuerules");
        // Overrides the ttc app id that parameter sets, so this form runs under tcvat.
        valueRuleForm.setAppId("tcvat");
        FormView values = FormView.open(valueRuleForm, Collections.singletonMap("taxationsysid", sys));
        System.out.println("value rule country: " + values.getModel().getValue("country"));
        values.beforeF7Select("basicdatatype");
        FormView type = FormView.open(parameter("ttc_tax_rules_type"), Collections.singletonMap("createorg", org));
        System.out.println("rule type country: " + type.getModel().getValue("country"));
    }

    private static FormShowParameter parameter(String formId) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        parameter.setAppId("ttc");
        return parameter;
    }

    /**
     * The percent text feeds both the name and the BigDecimal rate, so "13" gives the name 13% and
     * the rate 13. Text that is not a number makes the BigDecimal constructor throw
     * NumberFormatException.
     */
    private static DynamicObject rate(String number, String percent, DynamicObject country) {
        return save("bd_taxrate", "number", number, "name", percent + "%", "taxrate", new BigDecimal(percent),
                "country", country, "activedate", new Date(0));
    }

    private static DynamicObject taxCode(String number, DynamicObject taxType, DynamicObject sys, DynamicObject country,
                                         DynamicObject rate) {
        DynamicObject code = record("bastax_taxcode", "number", number, "name", number, "taxtype", taxType,
                "taxationsys", sys, "country", country, "ctrlstrategy", "5", "enable", "1", "status", "C",
                "startdate", new Date(0), "offsetlogo", "0", "taxcodeproperty", "VAT");
        code.getDynamicObjectCollection("entryentity").addNew().set("taxrate", rate);
        return save(code);
    }

    /**
     * A rule of the tax system and type giving one tax code; each condition is entry class, entry type, condition,
     * value ids and administrative level.
     */
    private static void rule(String number, DynamicObject sys, DynamicObject taxType, DynamicObject code,
                             Object[]... conditions) {
        DynamicObject rule = record("ttc_tax_rules", "number", number, "taxsystem", sys, "taxtype", taxType,
                "ctrlstrategy", "5", "enable", "1", "status", "C", "startdate", new Date(0));
        // Each condition becomes one entryentity row. String.valueOf turns a Long key into its
        // decimal text and passes a comma list through unchanged.
        for (Object[] c : conditions) {
            fill(rule.getDynamicObjectCollection("entryentity").addNew(), "entryclass", c[0], "entrytype", c[1],
                    "condition", c[2], "valueid", String.valueOf(c[3]), "administrativelevel", c[4]);
        }
        rule.getDynamicObjectCollection("entryentity1").addNew().set("taxcodenumber", code);
        save(rule);
    }

    /**
     * The rule is built but not saved, so main can store it through the save operation. Its one
     * row maps the source text M01 to the target tax product by key and number.
     */
    private static DynamicObject valueRule(String number, DynamicObject sys, DynamicObject scene, DynamicObject target) {
        DynamicObject rule = record("ttc_valuerules", "number", number, "ctrlstrategy", "5", "taxationsysid", sys,
                "sourcetype", "text", "targettype", "basedata", "targetobjectid", "bastax_taxproduct");
        rule.getDynamicObjectCollection("sceneid").addNew().set("fbasedataid", scene);
        fill(rule.getDynamicObjectCollection("valuerules_entry").addNew(), "basicdata", "M01",
                "targetvalue", target.getPkValue(), "targetnumber", target.getString("number"));
        return rule;
    }

    private static DynamicObject record(String entity, Object... keyValues) {
        DynamicObjectType type = EntityMetadataCache.getDataEntityType(entity);
        // An entity with no registered type gets a bare type named after it, so an unknown entity
        // name still yields a record.
        return fill(new DynamicObject(type == null ? new DynamicObjectType(entity) : type), keyValues);
    }

    private static DynamicObject fill(DynamicObject data, Object... keyValues) {
        // Pairs are read as name, then value. An odd count throws ArrayIndexOutOfBoundsException,
        // and a non-String name throws ClassCastException, after the earlier pairs have already
        // been set.
        for (int i = 0; i < keyValues.length; i += 2) {
            data.set((String) keyValues[i], keyValues[i + 1]);
        }
        return data;
    }

    private static DynamicObject save(String entity, Object... keyValues) {
        return save(record(entity, keyValues));
    }

    private static DynamicObject save(DynamicObject data) {
        SaveServiceHelper.save(new DynamicObject[]{data});
        return data;
    }
}
