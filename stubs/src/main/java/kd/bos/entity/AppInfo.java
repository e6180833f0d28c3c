// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.entity;

/**
 * An app.
 */
public class AppInfo {
    private final String id;

    public AppInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
