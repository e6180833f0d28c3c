// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.bill;

import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * The base of bill form plug-ins.
 */
public abstract class AbstractBillPlugIn extends AbstractFormPlugin {
}
