// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.form;

import kd.bos.form.plugin.IFormPlugin;

/**
 * Whom a shown form reports to when it closes: the plug-in and the action id it gets back.
 */
public class CloseCallBack {
    private final IFormPlugin plugin;
    private final String actionId;

    public CloseCallBack(IFormPlugin plugin, String actionId) {
        this.plugin = plugin;
        this.actionId = actionId;
    }

    public IFormPlugin getPlugin() {
        return plugin;
    }

    public String getActionId() {
        return actionId;
    }
}
