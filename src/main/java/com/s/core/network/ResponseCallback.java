/*
 * Receives a request's raw body on success, or a code and message on failure.
 */
package com.s.core.network;

public interface ResponseCallback {
	void onSuccess(String response);

	void onFailure(int code, String message);
}
