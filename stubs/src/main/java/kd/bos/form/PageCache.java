// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;

/**
 * The page cache of a view; putting null removes the key.
 */
public class PageCache implements IPageCache {
    private final Map<String, String> values = new HashMap<>();

    @Override
    public String get(String key) {
        return values.get(key);
    }

    @Override
    public void put(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}
