/*
 * Holds SDK-wide settings in one lazily created instance: certification colour, debug and overseas
 * flags, app info, the API base URL, and parameters parsed from the bundled
 * SResources/sdkParams.json asset. The parsed JSON is cached after the first good read and feeds
 * getPlatformParams and getShareParams. getLanguageCode and getApiUrl read fields of AppInfo, so
 * setAppInfo must be called before either.
 */
package com.s.core.config;

import android.content.Context;
import android.text.TextUtils;

import com.s.core.entity.AppInfo;
import com.s.core.helper.AssetReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SdkConfig {

	private SdkConfig() {
	}

	public final static SdkConfig getInstance() {
		if (instance == null) {
			instance = new SdkConfig();
		}
		return instance;
	}

	private static SdkConfig instance;

	public final int getCertificationColor() {
		return this.certificationColor;
	}

	public final void setCertificationColor(int certificationColor) {
		this.certificationColor = certificationColor;
	}

	private int certificationColor;

	public final boolean isDebug() {
		return this.isDebug;
	}

	public final void setDebug(boolean isDebug) {
		this.isDebug = isDebug;
	}

	private boolean isDebug;

	public final AppInfo getAppInfo() {
		return this.appInfo;
	}

	public final void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	private AppInfo appInfo;

	private JSONObject jsonSDKParams;
	private final String platformKey = "platform";
	private final String shareKey = "share";

	/**
	 * Caches only a successful parse; a missing or empty asset or bad JSON returns null and leaves
	 * the cache empty, so the next call reads the asset again.
	 */
	public final JSONObject getSdkParams(Context context) {
		if (this.jsonSDKParams == null) {
			String strSDKParams = AssetReader.readAsset(context,
					"SResources/sdkParams.json");
			if (strSDKParams != null && strSDKParams.length() > 0) {
				try {
					JSONObject jsonObject = new JSONObject(strSDKParams);
					this.jsonSDKParams = jsonObject;
				} catch (JSONException e) {
					return null;
				}
			}
			return this.jsonSDKParams;
		}
		return this.jsonSDKParams;
	}

	/**
	 * Returns the "platform" object when that key exists, otherwise the whole parameter object;
	 * optJSONObject gives null if the key holds a non-object.
	 */
	public final JSONObject getPlatformParams(Context context) {
		if (getSdkParams(context) == null) {
			return null;
		}
		if (getSdkParams(context).has(this.platformKey)) {
			return getSdkParams(context).optJSONObject(this.platformKey);
		}
		return getSdkParams(context);
	}

	public final JSONArray getShareParams(Context context) {
		if (getSdkParams(context) == null) {
			return null;
		}
		return getSdkParams(context).optJSONArray(this.shareKey);
	}

	/**
	 * Any index outside 0 to 4, such as 5, becomes zh-cn.
	 */
	public final String getLanguageCode() {
		String languageCode = "zh-cn";
		switch (getAppInfo().language) {
		case 0:
			languageCode = "zh-cn";
			break;
		case 1:
			languageCode = "zh-tw";
			break;
		case 2:
			languageCode = "en";
			break;
		case 3:
			languageCode = "th";
			break;
		case 4:
			languageCode = "kr";
			break;
		default:
			languageCode = "zh-cn";
		}
		return languageCode;
	}

	private String apiUrl = "";

	public String getApiUrl() {
		// The URL is chosen from region only while apiUrl is empty; after that, or after setApiURL
		// with a non-empty value, region is not read again. Unlisted regions such as 5 get the
		// case 0 URL.
		if (TextUtils.isEmpty(this.apiUrl)) {
			switch (getAppInfo().region) {
			case 0:
				this.apiUrl = "http://cn.publisher-one.example/";
				break;
			case 1:
				this.apiUrl = "http://tw.publisher-one.example/";
				break;
			case 2:
				this.apiUrl = "http://kr.publisher-two.example/";
				break;
			case 3:
				this.apiUrl = "http://global.publisher-two.example/";
				break;
			case 4:
				this.apiUrl = "http://na.publisher-two.example/";
				break;
			case 100:
				this.apiUrl = "http://game-one.example/";
				break;
			case 101:
				this.apiUrl = "http://game-two.example/";
				break;
			case 102:
				this.apiUrl = "http://game-three.example/";
				break;
			default:
				this.apiUrl = "http://cn.publisher-one.example/";
			}
		}
		return this.apiUrl;
	}

	/**
	 * Passing an empty string makes the next getApiUrl choose from region again.
	 */
	public void setApiURL(String apiURL) {
		this.apiUrl = apiURL;
	}

	public boolean isOverseas() {
		return this.overseas;
	}

	public void setOverseas(boolean isOverseas) {
		this.overseas = isOverseas;
	}

	private boolean overseas;
}
