/*
 * Answers to the two server steps, login verification and pay order creation, each as a success
 * and failure pair.
 */
package com.s.plugin.platform.task;

import com.s.core.model.SdkError;
import com.s.plugin.platform.model.LoginVerify;
import com.s.plugin.platform.model.PayOrder;

public interface PlatformCallbacks {
    void onLoginVerifySuccess(LoginVerify verify);

    void onLoginVerifyFailure(SdkError e);

    void onCreatePayOrderSuccess(PayOrder payOrder);

    void onCreatePayOrderFailure(SdkError e);
}
