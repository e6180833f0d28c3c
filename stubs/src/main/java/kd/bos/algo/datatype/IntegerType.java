// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.algo.datatype;

import kd.bos.algo.DataType;

/**
 * The Integer column type.
 */
public class IntegerType extends DataType {
    public IntegerType() {
        super("Integer");
    }
}
