/*
 * Wraps an update JSON object and flattens its top-level fields into a fresh string map.
 */
package com.s.core.model;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GameUpdateInfo {
	private final JSONObject info;

	public GameUpdateInfo(JSONObject info) {
		this.info = info;
	}

	public Map<String, String> toMap() {
		Map<String, String> map = new HashMap<String, String>();
		for (Iterator<String> keys = info.keys(); keys.hasNext();) {
			String key = keys.next();
			// optString turns numbers and nested values into their string form.
			map.put(key, info.optString(key));
		}
		return map;
	}
}
