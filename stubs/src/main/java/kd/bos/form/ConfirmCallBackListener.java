// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.form;

import kd.bos.form.plugin.IFormPlugin;

/**
 * Whom a confirm box reports the answer to, with its call-back id.
 */
public class ConfirmCallBackListener {
    private final String callBackId;
    private final IFormPlugin plugin;

    public ConfirmCallBackListener(String callBackId, IFormPlugin plugin) {
        this.callBackId = callBackId;
        this.plugin = plugin;
    }

    public String getCallBackId() {
        return callBackId;
    }

    public IFormPlugin getPlugin() {
        return plugin;
    }
}
