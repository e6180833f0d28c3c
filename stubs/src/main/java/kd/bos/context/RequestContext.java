// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.context;

/**
 * The current request: one for the whole process; the host's caller sets its org.
 */
public class RequestContext {
    private static final RequestContext CURRENT = new RequestContext();

    private long orgId;

    public static RequestContext get() {
        return CURRENT;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }
}
