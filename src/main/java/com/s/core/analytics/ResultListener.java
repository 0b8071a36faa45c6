/*
 * Callback that receives one parsed server answer as an ApiResponse.
 */
package com.s.core.analytics;

import com.s.core.entity.ApiResponse;

public interface ResultListener {
	void onResult(ApiResponse response);
}
