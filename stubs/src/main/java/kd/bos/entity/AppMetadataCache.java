// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.entity;

/**
 * Apps. In the stand-in an app's id is its number (so app parameters are set under the number, e.g. "ttc").
 */
public class AppMetadataCache {

    public static AppInfo getAppInfo(String appNumber) {
        return new AppInfo(appNumber);
    }
}
