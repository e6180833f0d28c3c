// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.entity.operate;

import kd.bos.form.operate.FormOperate;

/**
 * An operation that only reaches the plug-ins (a button bound to an operate key).
 */
public class Donothing extends FormOperate {
    public Donothing(String operateKey) {
        super(operateKey);
    }
}
