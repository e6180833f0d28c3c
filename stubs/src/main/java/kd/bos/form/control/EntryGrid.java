// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.form.control;

import kd.bos.entity.datamodel.DataModel;

/**
 * The grid of an entry. Its focus row is the model's current row of the entry; the host's caller sets the focus
 * (a person clicking a cell, which also selects the row) and the selected rows.
 */
public class EntryGrid extends Control {
    private final DataModel model;
    private String focusField;
    private int[] selectRows = new int[0];

    public EntryGrid(String key, DataModel model) {
        super(key);
        this.model = model;
    }

    public EntryGridState getEntryState() {
        return new EntryGridState(model.getEntryCurrentRowIndex(getKey()), focusField);
    }

    public int[] getSelectRows() {
        return selectRows;
    }

    /**
     * A person selects these rows.
     */
    public void selectRows(int... rows) {
        selectRows = rows;
    }

    /**
     * A person clicks the cell of field in row: it becomes the focus and the only selected row.
     */
    public void setFocus(int row, String field) {
        model.setEntryCurrentRowIndex(getKey(), row);
        focusField = field;
        selectRows = new int[]{row};
    }
}
