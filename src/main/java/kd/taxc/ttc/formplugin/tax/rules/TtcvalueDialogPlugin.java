/*
 * Dialog for entering a numeric value for a tax rule row. It prefills the field from the caller's
 * valuename parameter. On OK it checks that the input is present and numeric, returns it to the
 * parent form and closes. The OK button reacts only because registerListener attaches the click
 * listener.
 */
package kd.taxc.ttc.formplugin.tax.rules;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.control.Button;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.taxc.ttc.common.util.string.StringUtil;

/**
 * @type：TtcvalueDialogPlugin
 * @desc：税收规则-数值处理逻辑-维护数值
 */
public class TtcvalueDialogPlugin extends AbstractFormPlugin {

    private static final String BTNOK = "btnok";
    /**
     * Accepts an optional sign, then digits, with an optional fraction after a single dot.
     * String.matches must consume the whole input, so -12 and 3.50 pass while .5, 5. and 1e3 fail.
     */
    private static final String REGULAREXPRESSION = "(^[+-]?[0-9]+)|(^[+-]?[0-9]+\\.[0-9]+)";

    @Override
    public void registerListener(EventObject e) {
        this.addClickListeners(new String[]{BTNOK});
    }

    public void afterCreateNewData(EventObject e) {
        Map<String, Object> customParams = getView().getFormShowParameter().getCustomParams();
        if (customParams != null) {
            // A missing valuename key leaves the field empty.
            String valuenumber = (String) customParams.get("valuename");
            this.getModel().setValue("valuenumber", valuenumber);
        }
    }

    @Override
    public void click(EventObject evt) {
        Object source = evt.getSource();
        if (source instanceof Button && BTNOK.equals(((Button) source).getKey())) {
            String valuenumber = (String) this.getView().getModel().getValue("valuenumber");
            if (StringUtil.isEmpty(valuenumber)) {
                this.getView().showTipNotification(ResManager.loadKDString("请维护对应的数值。", "TtcvalueDialogPlugin_0", "taxc-ttc", new Object[0]));
               return;
            }
            //校验数值
            boolean ispass = valuenumber.matches(REGULAREXPRESSION);
            if (!ispass) {
                this.getView().showTipNotification(ResManager.loadKDString("当前值只能输入数值，请重新维护。", "TtcvalueDialogPlugin_1", "taxc-ttc", new Object[0]));
                return;
            }
            // The typed text goes back as name, number and ID alike, so the parent row stores the
            // number itself rather than a base data ID.
            Map<String, String> result = new HashMap<>();
            result.put("valuename", valuenumber);
            result.put("valuenumber", valuenumber);
            result.put("valueid", valuenumber);
            this.getView().returnDataToParent(result);
            this.getView().close();

        }

    }
}
