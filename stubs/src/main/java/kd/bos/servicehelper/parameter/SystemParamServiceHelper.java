// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.servicehelper.parameter;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.param.AppParam;

/**
 * App parameters by app id, org id and key, as the host's caller sets them.
 */
public class SystemParamServiceHelper {
    private static final Map<String, Object> PARAMS = new HashMap<>();

    /**
     * The value set for the app and org of appParam under key, or null.
     */
    public static synchronized Object loadAppParameterFromCache(AppParam appParam, String key) {
        return PARAMS.get(appParam.getAppId() + "|" + appParam.getOrgId() + "|" + key);
    }

    /**
     * Sets a parameter (for the host's caller).
     */
    public static synchronized void setAppParameter(String appId, long orgId, String key, Object value) {
        PARAMS.put(appId + "|" + orgId + "|" + key, value);
    }
}
