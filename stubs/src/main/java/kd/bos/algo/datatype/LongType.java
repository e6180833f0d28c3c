// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.algo.datatype;

import kd.bos.algo.DataType;

/**
 * The Long column type.
 */
public class LongType extends DataType {
    public LongType() {
        super("Long");
    }
}
