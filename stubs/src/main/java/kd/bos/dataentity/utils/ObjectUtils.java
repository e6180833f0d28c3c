// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.dataentity.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Object checks.
 */
public class ObjectUtils {

    /**
     * Null, or an empty string, collection, map or array.
     */
    public static boolean isEmpty(Object value) {
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        return value == null || (value.getClass().isArray() && Array.getLength(value) == 0);
    }
}
