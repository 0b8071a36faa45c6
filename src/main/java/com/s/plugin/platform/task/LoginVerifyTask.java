/*
 * Runs login verification by POSTing params to loginverify as soon as the task is constructed, and
 * routes the answer to PlatformCallbacks.
 */
package com.s.plugin.platform.task;

import android.app.Activity;

import com.s.core.entity.ApiResponse;
import com.s.core.model.SdkError;
import com.s.core.network.NetworkClient;
import com.s.core.network.ResponseCallback;
import com.s.plugin.platform.model.LoginVerify;

import java.util.Map;

/**
 * Sends loginverify and answers the callbacks with the server's verdict.
 */
public class LoginVerifyTask {
    public LoginVerifyTask(Activity activity, Map<String, String> params, final PlatformCallbacks callbacks) {
        NetworkClient.request(activity, 2, "loginverify", params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                ApiResponse entity = new ApiResponse(response);
                // Only code 0 succeeds. A non-zero code, or a body that is not JSON, goes to
                // failure with the parsed code and message, such as code -1 with "invalid
                // response: ...".
                if (entity.success) {
                    callbacks.onLoginVerifySuccess(new LoginVerify(entity.data));
                } else {
                    callbacks.onLoginVerifyFailure(new SdkError(entity.code, entity.message));
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // Transport failures arrive with NetworkClient's code -1.
                callbacks.onLoginVerifyFailure(new SdkError(code, message));
            }
        });
    }
}
