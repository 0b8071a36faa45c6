/*
 * Shows a short toast or an OK-only alert for an activity, posting each to the UI thread so
 * callers on any thread can use them.
 */
package com.s.core.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

public final class ToastUtil {
	public static void showToast(final Activity activity, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showMessage(final Activity activity, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A null listener lets OK simply dismiss the dialog.
				new AlertDialog.Builder(activity).setMessage(message)
						.setPositiveButton(android.R.string.ok, null).show();
			}
		});
	}
}
