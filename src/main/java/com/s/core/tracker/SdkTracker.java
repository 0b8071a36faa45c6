/*
 * Singleton that reports a "start" event with the activity set by init, so init must be called
 * first.
 */
package com.s.core.tracker;

import android.app.Activity;

import com.s.core.analytics.EventReporter;

public final class SdkTracker {
	private static SdkTracker instance;
	private Activity activity;

	public static SdkTracker getInstance() {
		if (instance == null) {
			instance = new SdkTracker();
		}
		return instance;
	}

	public void init(Activity activity) {
		this.activity = activity;
	}

	public void start() {
		EventReporter.report(activity, "start", null);
	}
}
