/*
 * Receives a real-name status string from certification.
 */
package com.s.core.realname;

public interface AntiAddictionCallback {
	void onCertified(String realNameStatus);
}
