// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.algo;

/**
 * Makes RowMetas.
 */
public class RowMetaFactory {

    public static RowMeta createRowMeta(String[] names, DataType[] types) {
        return new RowMeta(names, types);
    }
}
