// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.entity.param;

/**
 * Which app and org a parameter is read for.
 */
public class AppParam {
    private String appId;
    private long orgId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }
}
