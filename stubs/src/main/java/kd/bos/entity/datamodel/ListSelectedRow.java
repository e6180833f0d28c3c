// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * A row of a list: the record's id, name and number, and its row key (index in the list).
 * The list shows one row per record, so the entry primary key is the record's id.
 */
public class ListSelectedRow {
    private final Object primaryKeyValue;
    private final String name;
    private final String number;
    private final int rowKey;

    public ListSelectedRow(DynamicObject record, int rowKey) {
        this.primaryKeyValue = record.getPkValue();
        this.name = record.getString("name");
        this.number = record.getString("number");
        this.rowKey = rowKey;
    }

    public Object getPrimaryKeyValue() {
        return primaryKeyValue;
    }

    public Object getEntryPrimaryKeyValue() {
        return primaryKeyValue;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public int getRowKey() {
        return rowKey;
    }

    @Override
    public String toString() {
        return rowKey + ":" + primaryKeyValue + " " + number + " " + name;
    }
}
