/*
 * Covers the numeric value dialog. A condition row whose process type has processtype 2 opens it
 * as a child view on a value click, and the number OK accepts is written back to the row. Empty or
 * non-numeric input is refused with a tip and the dialog stays open.
 */
package kd.taxc.ttc.formplugin.tax.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.taxc.ttc.TestHost;
import org.junit.jupiter.api.Test;

public class TtcvalueDialogPluginTest {

    @Test
    public void ruleRowTakesTheNumberTypedInTheDialog() {
        TestHost.reset();
        TestHost.save("bastax_process_type", "id", 63L, "number", "NUM", "processtype", "2");
        FormView rule = TaxRulesEditPluginTest.open("ttc_tax_rules");
        TaxRulesEditPluginTest.conditionRow(rule, "bastax_process_type", 63L, ">");
        rule.setValue("valuename", "7");
        rule.click("valuename");
        FormView dialog = rule.getChildViews().get(0);
        // The text already in the row's valuename arrives as the dialog's starting number.
        assertEquals("7", dialog.getModel().getValue("valuenumber"));
        dialog.setValue("valuenumber", "-12.50");
        dialog.click("btnok");
        assertTrue(dialog.isClosed());
        // OK writes the number into valueid, valuename and valuenumber alike.
        assertEquals("-12.50|-12.50|-12.50", TaxRulesEditPluginTest.value(rule, 0));
    }

    @Test
    public void okRefusesAnEmptyOrNonNumericValue() {
        FormShowParameter p = new FormShowParameter();
        p.setFormId("ttc_value_dialog");
        p.setCustomParam("valuename", "");
        FormView dialog = FormView.open(p);
        dialog.click("btnok");
        dialog.setValue("valuenumber", "5.");
        dialog.click("btnok");
        assertEquals("[[tip] 请维护对应的数值。, [tip] 当前值只能输入数值，请重新维护。]", dialog.getShown().toString());
        assertFalse(dialog.isClosed());
    }
}
