// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.entity.operate;

import kd.bos.form.operate.FormOperate;

/**
 * Saves the data of the form.
 */
public class Save extends FormOperate {
    public Save() {
        super("save");
    }
}
