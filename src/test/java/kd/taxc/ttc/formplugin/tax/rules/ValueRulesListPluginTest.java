/*
 * Checks that a list opened for the ttc_valuerules bill under app id tcvat shows only the rules
 * linked to that app. Three rules are saved through the rule helper, each with one application row
 * per app given: R1 is linked to ttc, R2 to tcvat, and R3 to both.
 */
package kd.taxc.ttc.formplugin.tax.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormView;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.ttc.TestHost;

public class ValueRulesListPluginTest {

    @Test
    public void theListShowsOnlyTheRulesOfItsApp() {
        TestHost.reset();
        DynamicObject ttc = TestHost.save("bos_app", "number", "ttc");
        DynamicObject vat = TestHost.save("bos_app", "number", "tcvat");
        rule("R1", ttc);
        rule("R2", vat);
        rule("R3", ttc, vat);
        ListShowParameter p = new ListShowParameter();
        p.setBillFormId("ttc_valuerules");
        p.setAppId("tcvat");
        BillList list = FormView.open(p).getControl(FormView.LIST_KEY);
        // R3 is kept although it is also linked to ttc, and R1 is dropped. The expected order is
        // R2 then R3.
        assertEquals(Arrays.asList("R2", "R3"), list.getRecords().stream().map(r -> r.getString("number")).collect(Collectors.toList()));
    }

    private static void rule(String number, DynamicObject... apps) {
        DynamicObject rule = TestHost.record("ttc_valuerules", "number", number);
        for (DynamicObject app : apps) {
            TestHost.row(rule, "application", "fbasedataid", app);
        }
        SaveServiceHelper.save(new DynamicObject[]{rule});
    }
}
