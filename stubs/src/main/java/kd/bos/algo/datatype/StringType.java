// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.algo.datatype;

import kd.bos.algo.DataType;

/**
 * The String column type.
 */
public class StringType extends DataType {
    public StringType() {
        super("String");
    }
}
