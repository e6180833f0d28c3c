// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.algo;

/**
 * The columns of a DataSet: names and types.
 */
public class RowMeta {
    private final String[] fieldNames;
    private final DataType[] dataTypes;

    RowMeta(String[] fieldNames, DataType[] dataTypes) {
        this.fieldNames = fieldNames;
        this.dataTypes = dataTypes;
    }

    String[] fieldNames() {
        return fieldNames;
    }
}
