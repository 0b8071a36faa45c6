/*
 * Owns one non-cancelable progress dialog for a context; show sets its message each time, and
 * dismiss does nothing unless the dialog is showing.
 */
package com.s.core.config;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressHandler {
	private final ProgressDialog progressDialog;

	public ProgressHandler(Context context) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
	}

	public void showProgressDialog(String message) {
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
