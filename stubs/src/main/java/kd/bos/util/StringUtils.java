// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.util;

/**
 * String helpers.
 */
public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
