// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.orm.util;

import java.util.Collection;

/**
 * Collection helpers.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
