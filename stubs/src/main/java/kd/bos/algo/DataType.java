// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.algo;

/**
 * The type of a DataSet column.
 */
public class DataType {
    public static final DataType StringType = new kd.bos.algo.datatype.StringType();
    public static final DataType LongType = new kd.bos.algo.datatype.LongType();
    public static final DataType IntegerType = new kd.bos.algo.datatype.IntegerType();
    public static final DataType BigDecimalType = new kd.bos.algo.datatype.BigDecimalType();
    public static final DataType DateType = new kd.bos.algo.datatype.DateType();

    private final String name;

    protected DataType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
