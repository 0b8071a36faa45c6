/*
 * Holds the user ids from the login answer and maps them back out under the server's own uid and
 * puid keys.
 */
package com.s.plugin.platform.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserInfo {
    public String uid;
    public String platformUid;

    public UserInfo(JSONObject user) {
        // optString gives "" for an absent id.
        uid = user.optString("uid");
        platformUid = user.optString("puid");
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("puid", platformUid);
        return map;
    }
}
