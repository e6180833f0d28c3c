/*
 * Limits the value rule list to records whose application field includes the application the list
 * was opened from. It adds an in filter on application numbers before the standard filter handling
 * runs.
 */
package kd.taxc.ttc.formplugin.tax.rules;

import java.util.Collections;

import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;

/**
 * @type：ValueRulesListPlugin
 * @desc：按当前应用过滤取数规则
 */
public class ValueRulesListPlugin extends AbstractListPlugin {

    @Override
    public void setFilter(SetFilterEvent e) {
        String appId = getView().getFormShowParameter().getAppId();
        e.getQFilters().add(new QFilter("application.fbasedataid.number", "in", Collections.singletonList(appId)));
        super.setFilter(e);
    }
}
