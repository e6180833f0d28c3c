/*
 * Saves one rule whose condition rows cover each class, opens its list, exports it and checks the
 * valuenumber shown for each row, in order. Product ids become product numbers, an address row
 * reads the division named by administrativelevel, and a party type row reads parties. A row with
 * no value stays empty, a processtype 2 row keeps its typed number, and a quality row reads
 * bd_taxaptitudes. The maintenancetype operation must then open the rule type list in a new main
 * tab.
 */
package kd.taxc.ttc.formplugin.tax.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.Donothing;
import kd.bos.form.FormView;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.ttc.TestHost;
import org.junit.jupiter.api.Test;

public class TaxRulesListPluginTest {

    @Test
    public void exportShowsValueNumbersAndMaintenanceOpensTheTypeList() {
        TestHost.reset();
        TestHost.save("bastax_taxproduct", "id", 51L, "number", "P1");
        TestHost.save("bastax_taxproduct", "id", 52L, "number", "P2");
        TestHost.save("bd_admindivision", "id", 91L, "number", "GD");
        // Division and party share id 91, so GD and PA show that each row's class decides which
        // entity is read.
        TestHost.save("bastax_party", "id", 91L, "number", "PA");
        DynamicObject rule = TestHost.record("ttc_tax_rules", "number", "R1");
        TestHost.row(rule, "entryentity", "entryclass", "bastax_taxproduct", "valueid", "51,52");
        TestHost.row(rule, "entryentity", "entryclass", "bastax_addresstype", "valueid", "91", "administrativelevel", "admindivision");
        TestHost.row(rule, "entryentity", "entryclass", "bastax_party_type", "valueid", "91");
        TestHost.row(rule, "entryentity", "entryclass", "bastax_party_type");
        TestHost.save("bastax_process_type", "id", 63L, "processtype", "2");
        TestHost.row(rule, "entryentity", "entryclass", "bastax_process_type", "entrytype", 63L, "valueid", "3.50", "valuenumber", "3.50");
        TestHost.save("bd_taxaptitudes", "id", 71L, "number", "Q1");
        TestHost.row(rule, "entryentity", "entryclass", "ttc_quality_type", "valueid", "71");
        SaveServiceHelper.save(new DynamicObject[]{rule});
        ListShowParameter p = new ListShowParameter();
        p.setBillFormId("ttc_tax_rules");
        FormView list = FormView.open(p);
        List<String> numbers = new ArrayList<>();
        list.exportList(FormView.LIST_KEY)[0].getDynamicObjectCollection("entryentity").forEach(r -> numbers.add(r.getString("valuenumber")));
        assertEquals("[P1,P2, GD, PA, , 3.50, Q1]", numbers.toString());
        list.doOperation(new Donothing("maintenancetype"));
        ListShowParameter shown = (ListShowParameter) list.getLastShownForm();
        assertEquals("ttc_tax_rules_type " + ShowType.MainNewTabPage, shown.getBillFormId() + " " + shown.getOpenStyle().getShowType());
    }
}
