// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.form;

/**
 * The string cache of one view.
 */
public interface IPageCache {
    String get(String key);

    void put(String key, String value);
}
