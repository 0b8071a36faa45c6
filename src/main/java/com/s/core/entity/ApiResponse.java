/*
 * Parses a server JSON answer into code, message and data, and never throws on a bad body.
 */
package com.s.core.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer: {"code":0,"message":"...","data":{...}}. Code 0 is success.
 */
public class ApiResponse {
	public boolean success;
	public int code = -1;
	public String message;
	public JSONObject data = new JSONObject();

	public ApiResponse(String json) {
		try {
			JSONObject object = new JSONObject(json);
			code = object.optInt("code", -1);
			message = object.optString("message");
			// A missing or non-object data keeps the empty object, so callers never read null.
			if (object.optJSONObject("data") != null) {
				data = object.optJSONObject("data");
			}
			success = code == 0;
		} catch (JSONException e) {
			message = "invalid response: " + json;
		}
	}
}
