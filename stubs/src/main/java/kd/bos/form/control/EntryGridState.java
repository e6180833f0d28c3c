// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.form.control;

/**
 * The focused cell of an entry grid.
 */
public class EntryGridState {
    private final int focusRow;
    private final String focusField;

    public EntryGridState(int focusRow, String focusField) {
        this.focusRow = focusRow;
        this.focusField = focusField;
    }

    public int getFocusRow() {
        return focusRow;
    }

    public String getFocusField() {
        return focusField;
    }
}
