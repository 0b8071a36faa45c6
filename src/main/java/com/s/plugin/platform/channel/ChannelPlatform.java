/*
 * Plugs the channel SDK into BasePlatform's init, login, pay, anti-addiction, account-switch and
 * exit steps. Each SDK call gets an Answer whose success or failure hands the result to the
 * matching BasePlatform hook. A verified login puts up the float button, and tapping it opens the
 * channel's user center.
 */
package com.s.plugin.platform.channel;

import com.channel.sdk.ChannelSdk;
import com.s.core.model.SdkError;
import com.s.plugin.platform.floatbutton.DashboardClickListener;
import com.s.plugin.platform.floatbutton.FloatButtonManager;
import com.s.plugin.platform.model.LoginVerify;
import com.s.plugin.platform.model.PayOrder;
import com.s.plugin.platform.sdk.BasePlatform;

import java.util.HashMap;
import java.util.Map;

/**
 * The platform plugin over the channel SDK: each channel answer goes back into BasePlatform's flow.
 */
public class ChannelPlatform extends BasePlatform {

    /** Hands a channel failure on as an SdkError. */
    private abstract static class Answer implements ChannelSdk.Callback {
        /**
         * Every channel failure becomes an SdkError with the channel's own code and message, so
         * callers only write onSuccess and onError.
         */
        @Override
        public void onFailure(int code, String message) {
            onError(new SdkError(code, message));
        }

        abstract void onError(SdkError e);
    }

    @Override
    public String getPlatformKey() {
        return "channel";
    }

    @Override
    public String getPlatformSDKVersion() {
        return ChannelSdk.VERSION;
    }

    @Override
    public boolean hasPlatformUserCenter() {
        return true;
    }

    @Override
    protected void initSDK() {
        // Marked before ChannelSdk.init is called, not in its answer.
        isDidCallInitSDK = true;
        // optString gives "" when the settings have no appKey.
        ChannelSdk.init(getActivity(), getPlatformSDKParams().optString("appKey"), new Answer() {
            @Override
            public void onSuccess(Map<String, String> result) {
                doInitSDKSuccess();
            }

            @Override
            void onError(SdkError e) {
                doInitSDKFailure(e);
            }
        });
    }

    @Override
    public void doLogin() {
        super.doLogin();
        // Before init succeeds the call is only noted; doInitSDKSuccess replays it.
        isDidCallLogin = true;
        if (!isInitSucceed) return;
        ChannelSdk.login(getActivity(), new Answer() {
            @Override
            public void onSuccess(Map<String, String> result) {
                // Only uid and token are forwarded to doLoginVerify; a missing key is sent as
                // null.
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", result.get("uid"));
                params.put("token", result.get("token"));
                doLoginVerify(params);
            }

            @Override
            void onError(SdkError e) {
                doLoginFailure(e);
            }
        });
    }

    @Override
    public void onLoginVerifySuccess(LoginVerify verify) {
        // The base hook runs first; then the float button appears, and each tap opens the user
        // center through doEnterPlatform.
        super.onLoginVerifySuccess(verify);
        FloatButtonManager.getInstance().show(getActivity(), new DashboardClickListener() {
            @Override
            public void onDashboardClick() {
                doEnterPlatform();
            }
        });
    }

    @Override
    public void doEnterPlatform() {
        super.doEnterPlatform();
        ChannelSdk.showUserCenter(getActivity());
    }

    @Override
    protected void doPay(PayOrder payOrder) {
        // Price times count as a float string; for example, price 6.0 and count 2 give "12.0".
        String amount = String.valueOf(payInfo.productPrice * payInfo.productCount);
        // The server's order id and callbackURL go to the channel along with the product name.
        ChannelSdk.pay(getActivity(), payOrder.orderId, amount, payInfo.productName, callbackURL, new Answer() {
            @Override
            public void onSuccess(Map<String, String> result) {
                doPaySuccess();
            }

            @Override
            void onError(SdkError e) {
                doPayFailure(e);
            }
        });
    }

    @Override
    protected void doPlatformAntiAddiction() {
        ChannelSdk.antiAddiction(new Answer() {
            @Override
            public void onSuccess(Map<String, String> result) {
                // The channel's result string is parsed to an int for the base class.
                doAntiAddictionQuerySuccess(Integer.parseInt(result.get("result")));
            }

            @Override
            void onError(SdkError e) {
                doAntiAddictionQueryFailure(e);
            }
        });
    }

    @Override
    public void doAccountSwitch() {
        super.doAccountSwitch();
        // The switch goes on only after the channel logout answers success.
        ChannelSdk.logout(new Answer() {
            @Override
            public void onSuccess(Map<String, String> result) {
                doAccountSwitchLogoutSuccess();
            }

            @Override
            void onError(SdkError e) {
                doAccountSwitchFailure(e);
            }
        });
    }

    @Override
    public void doExit() {
        super.doExit();
        // There is no channel exit step; the game exit runs straight after the base hook.
        doGameExit();
    }
}
