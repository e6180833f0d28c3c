// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.form.field;

import kd.bos.form.control.Control;

/**
 * The edit control of a field.
 */
public class FieldEdit extends Control {
    private boolean mustInput;

    public FieldEdit(String key) {
        super(key);
    }

    public boolean isMustInput() {
        return mustInput;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }
}
