/*
 * Creates a payment order by POSTing params to payorder as soon as the task is constructed, and
 * routes the answer to PlatformCallbacks.
 */
package com.s.plugin.platform.task;

import android.app.Activity;

import com.s.core.entity.ApiResponse;
import com.s.core.model.SdkError;
import com.s.core.network.NetworkClient;
import com.s.core.network.ResponseCallback;
import com.s.plugin.platform.model.PayOrder;

import java.util.Map;

/**
 * Sends payorder and answers the callbacks with the new order or the server's error.
 */
public class PayOrderTask {
    public PayOrderTask(Activity activity, Map<String, String> params, final PlatformCallbacks callbacks) {
        NetworkClient.request(activity, 2, "payorder", params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                ApiResponse entity = new ApiResponse(response);
                // Code 0 yields a PayOrder from data, which may be the empty object; anything
                // else, including an unparseable body with code -1, is a failure.
                if (entity.success) {
                    callbacks.onCreatePayOrderSuccess(new PayOrder(entity.data));
                } else {
                    callbacks.onCreatePayOrderFailure(new SdkError(entity.code, entity.message));
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // Network failures come with code -1 and the exception message or a stock text.
                callbacks.onCreatePayOrderFailure(new SdkError(code, message));
            }
        });
    }
}
