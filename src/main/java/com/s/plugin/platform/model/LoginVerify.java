/*
 * Copies the user, the holiday flag, the anti-addiction flags and the real-name flag out of the
 * answer's data; absent numbers read 0.
 */
package com.s.plugin.platform.model;

import org.json.JSONObject;

/**
 * The data of a loginverify answer.
 */
public class LoginVerify {
    public UserInfo user;
    public int holiday;
    public int antiAddictionMode;
    public int antiAddictionResult;
    public int realNameMode;

    public LoginVerify(JSONObject data) {
        // UserInfo reads uid and puid from the nested user object.
        user = new UserInfo(data.optJSONObject("user"));
        holiday = data.optInt("holiday");
        antiAddictionMode = data.optInt("anti_addiction_mode");
        antiAddictionResult = data.optInt("anti_addiction_result");
        realNameMode = data.optInt("real_name_mode");
    }
}
