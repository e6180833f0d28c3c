/*
 * When a new rule type is created, copies the creating organisation's country into the country
 * field; if no creating organisation is set, the field is left unchanged.
 */
package kd.taxc.ttc.formplugin.tax.rules;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * @Description:税收规则类型编辑
 */
public class TaxRulesTypePlugin extends AbstractFormPlugin {
    private static final String COUNTRY = "country";

    @Override
    public void afterCreateNewData(EventObject e) {
        DynamicObject org = (DynamicObject) this.getModel().getValue("createorg");
        if (org != null) {
            this.getModel().setValue(COUNTRY, org.getLong("country.id"));
        }
    }

}
