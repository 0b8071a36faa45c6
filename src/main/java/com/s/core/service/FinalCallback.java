/*
 * Receives each plugin result as an action code and a string map.
 */
package com.s.core.service;

import java.util.Map;

public interface FinalCallback {
	void _callback(int action, Map<String, String> result);
}
