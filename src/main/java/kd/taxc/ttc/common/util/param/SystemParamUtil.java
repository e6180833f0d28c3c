/*
 * Reads one application parameter from the parameter cache. The lookup is scoped to the
 * organization of the current request and to the app found by its number.
 */
package kd.taxc.ttc.common.util.param;

import kd.bos.context.RequestContext;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.param.AppParam;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

public class SystemParamUtil {

	public static Object getAppParameter(String appNumber, String paramKey) {

		// The org comes from the request context, so the same key can return different values for
		// users in different orgs.
		long orgId = RequestContext.get().getOrgId();

		AppInfo appInfo = AppMetadataCache.getAppInfo(appNumber);

		String appId = appInfo.getId();

		AppParam apm = new AppParam();
		apm.setAppId(appId);
		apm.setOrgId(orgId);

		return SystemParamServiceHelper.loadAppParameterFromCache(apm,paramKey);

	}
}
