/*
 * Opens the rule type form twice: with a createorg parameter naming org 100, whose country is
 * record 2, the country field is filled from that org, and without the parameter it stays null.
 */
package kd.taxc.ttc.formplugin.tax.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.taxc.ttc.TestHost;
import org.junit.jupiter.api.Test;

public class TaxRulesTypePluginTest {

    @Test
    public void newTypeTakesTheCountryOfItsCreatingOrg() {
        TestHost.reset();
        // save returns the stored record, which becomes the org's country reference.
        TestHost.save("bos_org", "id", 100L, "country", TestHost.save("bd_country", "id", 2L));
        FormShowParameter p = new FormShowParameter();
        p.setFormId("ttc_tax_rules_type");
        FormView view = FormView.open(p, Collections.<String, Object>singletonMap("createorg", 100L));
        assertEquals(2L, ((DynamicObject) view.getModel().getValue("country")).getPkValue());
        assertNull(FormView.open(p).getModel().getValue("country"));
    }
}
