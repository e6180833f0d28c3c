// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.algo.datatype;

import kd.bos.algo.DataType;

/**
 * The BigDecimal column type.
 */
public class BigDecimalType extends DataType {
    public BigDecimalType() {
        super("BigDecimal");
    }
}
