// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.algo.datatype;

import kd.bos.algo.DataType;

/**
 * The Date column type.
 */
public class DateType extends DataType {
    public DateType() {
        super("Date");
    }
}
