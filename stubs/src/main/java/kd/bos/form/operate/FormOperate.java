// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.form.operate;

/**
 * An operation of a form, by its key; the source of the operation events.
 */
public class FormOperate {
    private final String operateKey;

    public FormOperate(String operateKey) {
        this.operateKey = operateKey;
    }

    public String getOperateKey() {
        return operateKey;
    }
}
