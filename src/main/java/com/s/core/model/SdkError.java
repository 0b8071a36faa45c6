/*
 * Pairs an error code with a message and flattens them for callbacks as code and message, with the
 * code in decimal, so 20001 becomes "20001".
 */
package com.s.core.model;

import java.util.HashMap;
import java.util.Map;

public class SdkError {
	public int code;
	public String message;

	public SdkError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public Map<String, String> toMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("code", String.valueOf(code));
		map.put("message", message);
		return map;
	}
}
