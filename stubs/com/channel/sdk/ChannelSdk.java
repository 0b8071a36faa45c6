/*
 * Stand-in for the channel's sign-in and billing SDK, which is not part of this project. Sign-in is
 * a local guest account; billing never takes money and answers unpaid (only a test sets paid).
 * Every answer arrives later on the main thread, as from the real SDK.
 */
package com.channel.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class ChannelSdk {
    public static final String VERSION = "1.0.0-standin";

    public interface Callback {
        void onSuccess(Map<String, String> result);

        void onFailure(int code, String message);
    }

    /** Billing answers unpaid; tests alone switch this on. */
    public static boolean paid;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static String uid;

    private static void answer(final Callback callback, final Map<String, String> result, final int code, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(code, message);
                }
            }
        });
    }

    public static void init(Activity activity, String appKey, Callback callback) {
        boolean valid = appKey != null && appKey.length() > 0;
        answer(callback, valid ? new HashMap<String, String>() : null, 1, "channel appKey is empty");
    }

    /** Signs in the device's guest account, made on first use, with a fresh token. */
    public static void login(Activity activity, Callback callback) {
        SharedPreferences preferences = activity.getSharedPreferences("channel_sdk", Activity.MODE_PRIVATE);
        if (!preferences.contains("guest")) {
            preferences.edit().putString("guest", "guest" + UUID.randomUUID().toString().substring(0, 8)).apply();
        }
        uid = preferences.getString("guest", null);
        Map<String, String> result = new HashMap<String, String>();
        result.put("uid", uid);
        result.put("token", UUID.randomUUID().toString());
        answer(callback, result, 0, null);
    }

    public static void logout(Callback callback) {
        boolean wasIn = uid != null;
        uid = null;
        answer(callback, wasIn ? new HashMap<String, String>() : null, 2, "not logged in");
    }

    public static void pay(Activity activity, String orderId, String amount, String productName, String notifyUrl, Callback callback) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("orderId", orderId);
        answer(callback, uid != null && paid ? result : null, 3, uid == null ? "not logged in" : "unpaid: " + productName + " " + amount);
    }

    /** A guest account has given the channel no real name: result 0. */
    public static void antiAddiction(Callback callback) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("result", "0");
        answer(callback, uid != null ? result : null, 2, "not logged in");
    }

    public static void showUserCenter(Activity activity) {
        new AlertDialog.Builder(activity).setTitle("用户中心").setMessage("账号: " + uid)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
