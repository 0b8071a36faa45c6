/*
 * Base for SDK plugins: keeps the activity from init until release, after which getActivity
 * returns null again.
 */
package com.s.core.plugin;

import android.app.Activity;

public abstract class Plugin {
	private Activity activity;

	public abstract int getTag();

	public void init(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	protected void release() {
		activity = null;
	}
}
