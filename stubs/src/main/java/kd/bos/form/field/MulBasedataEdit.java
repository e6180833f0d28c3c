// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.form.field;

/**
 * The edit control of a multi-select base-data field.
 */
public class MulBasedataEdit extends BasedataEdit {
    public MulBasedataEdit(String key) {
        super(key);
    }
}
