/*
 * Bridges SDK requests onto OkhttpNetCheckOld and adapts its callback to ResponseCallback.
 */
package com.s.core.network;

import android.content.Context;

import com.prinodor.gnms.callback.BaseHttpCallback;
import com.prinodor.gnms.fuction.utils.OkhttpNetCheckOld;
import com.s.core.config.SdkConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends one API call to apiUrl + appId + "/" + action; method 2 is a POST form, 1 a GET.
 */
public final class NetworkClient {
	public static void request(Context context, int method, String action, Map<String, String> params,
			final ResponseCallback callback) {
		// Plain concatenation adds no slash after apiUrl, so apiUrl must end with one: appId 1001
		// and action payorder give apiUrl + "1001/payorder".
		String url = SdkConfig.getInstance().getApiUrl() + SdkConfig.getInstance().getAppInfo().appId + "/" + action;
		Map<String, Object> httpParams = new HashMap<String, Object>();
		if (params != null) {
			httpParams.putAll(params);
		}
		BaseHttpCallback<String> httpCallback = new BaseHttpCallback<String>() {
			@Override
			public void onSuccess(String response) {
				callback.onSuccess(response);
			}

			@Override
			public void onRequestFailed(Exception e) {
				// Transport failures always report code -1, and a null exception gets a stock
				// message.
				callback.onFailure(-1, e != null ? e.getMessage() : "request failed");
			}
		};
		// Any value other than 2, not only 1, goes out as GET.
		if (method == 2) {
			OkhttpNetCheckOld.getInstance().post(url, httpParams, httpCallback);
		} else {
			OkhttpNetCheckOld.getInstance().get(url, httpParams, httpCallback);
		}
	}
}
