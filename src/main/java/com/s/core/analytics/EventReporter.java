/*
 * Sends a labelled analytics event to the server with request type 2 and logs the outcome. An
 * optional listener receives the parsed ApiResponse only when the server reports success; it is
 * not called on a rejected response or a transport failure.
 */
package com.s.core.analytics;

import android.content.Context;

import com.s.core.config.LogUtil;
import com.s.core.entity.ApiResponse;
import com.s.core.network.NetworkClient;
import com.s.core.network.ResponseCallback;

import java.util.Map;

public final class EventReporter {
	public static void report(Context context, final String label, Map<String, String> params) {
		// Passes a null listener, so the outcome is only logged.
		report(context, label, params, null);
	}
	public static void report(Context context, final String label, Map<String, String> params, final ResultListener listener) {
		NetworkClient.request(context, 2, label, params, new ResponseCallback() {

			@Override
			public void onSuccess(String response) {
				ApiResponse entity = new ApiResponse(response);
				if (entity.success) {
					LogUtil.info("Analytics " + label + " 提交成功");
					if (listener != null) {
						listener.onResult(entity);
					}
				} else {
					LogUtil.error("Analytics " + label + " 提交失败，error is " + entity.message);
				}
			}

			@Override
			public void onFailure(int code, String message) {
				LogUtil.error("Analytics " + label + " 提交失败，error is " + message);
			}
		});
	}
}
