// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.form.operate;

/**
 * Fills an entry column from the focused cell.
 */
public class BatchFillEntry extends FormOperate {
    public BatchFillEntry(String operateKey) {
        super(operateKey);
    }
}
