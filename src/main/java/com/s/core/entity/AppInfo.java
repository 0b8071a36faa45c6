/*
 * Reads appId, language and region from the SDK settings, as "" or 0 when absent.
 */
package com.s.core.entity;

import org.json.JSONObject;

public class AppInfo {
	public String appId;
	public int language;
	public int region;

	public AppInfo(JSONObject params) {
		appId = params.optString("appId");
		language = params.optInt("language");
		region = params.optInt("region");
	}
}
