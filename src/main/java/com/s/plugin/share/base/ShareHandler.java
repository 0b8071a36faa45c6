/*
 * Holds one share request's contents for a platform-specific handler and reports the result
 * through the share service. init stores the activity, platform id and params. doShare copies the
 * content map into fields and sets flags saying which kinds of content are present. The bitmap
 * getters take in-memory data first, then a local file, then a URL download, with optional
 * downscaling. doShareSuccess and doShareFailure send the result with the platform ids attached,
 * then clear all content and recycle held bitmaps, so the getters return null until the next
 * doShare.
 */
package com.s.plugin.share.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.s.core.config.SdkConfig;
import com.s.core.model.SdkError;
import com.s.core.service.ServiceLocator;
import com.s.core.plugin.share.SIShareFinal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShareHandler implements SIShareFinal {

	/**
	 * Stays -1 until init. toSocial stays -1 until doShare, and both are sent as strings in every
	 * callback.
	 */
	public int social = -1;
	public int toSocial = -1;
	
	protected Activity activity;
	protected JSONObject params;

	protected boolean hasText;
	protected boolean hasImage;
	protected boolean hasThumbImage;
	protected boolean hasLinkURL;

	protected String shareTitle;
	protected String shareText;
	protected String shareDescription;
	protected String shareExtend;

	protected Bitmap shareImageData;
	protected String shareImageURL;
	protected String shareImageLocalPath;

	protected Bitmap shareThumbImageData;
	protected String shareThumbImageURL;
	protected String shareThumbImageLocalPath;

	protected String shareLinkURL;

	private ProgressDialog progressDialog;

	public void onNewIntent(Intent intent) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public boolean init(Activity activity, int social, JSONObject params) {
		this.activity = activity;
		this.social = social;
		this.params = params;

		return true;
	}

	/**
	 * Recycles bitmaps even when they came from the caller's map or were handed out by the
	 * getters, so none of them may be drawn after the share ends.
	 */
	private void release() {
		shareTitle = null;
		shareText = null;
		shareDescription = null;

		if (shareImageData != null) {
			shareImageData.recycle();
			shareImageData = null;
		}

		shareImageURL = null;
		shareImageLocalPath = null;

		if (shareThumbImageData != null) {
			shareThumbImageData.recycle();
			shareThumbImageData = null;
		}

		shareThumbImageURL = null;
		shareThumbImageLocalPath = null;

		shareLinkURL = null;

		shareExtend = null;

		hasText = false;
		hasImage = false;
		hasThumbImage = false;
		hasLinkURL = false;
	}

	/**
	 * A missing key becomes null, and a value of the wrong type throws ClassCastException. Bitmaps
	 * from an earlier call are overwritten here without being recycled.
	 */
	public void doShare(Map<String, Object> contents, int to) {
		shareTitle = (String) contents.get("title");
		shareText = (String) contents.get("text");
		shareDescription = (String) contents.get("description");

		shareImageData = (Bitmap) contents.get("imageData");
		shareImageURL = (String) contents.get("imageURL");
		shareImageLocalPath = (String) contents.get("imageLocalPath");

		shareThumbImageData = (Bitmap) contents.get("thumbImageData");
		shareThumbImageURL = (String) contents.get("thumbImageURL");
		shareThumbImageLocalPath = (String) contents.get("thumbImageLocalPath");

		shareLinkURL = (String) contents.get("linkURL");

		shareExtend = (String) contents.get("extend");

		hasText = (shareText != null && shareText.length() > 0) ? true : false;
		// Any one of the three sources sets hasImage; for example, only a non-empty imageURL gives
		// true.
		hasImage = (shareImageData != null && shareImageData.getByteCount() > 0)
				|| (shareImageLocalPath != null && shareImageLocalPath.length() > 0)
				|| (shareImageURL != null && shareImageURL.length() > 0) ? true
				: false;
		hasThumbImage = (shareThumbImageData != null && shareThumbImageData
				.getByteCount() > 0)
				|| (shareThumbImageLocalPath != null && shareThumbImageLocalPath
						.length() > 0)
				|| (shareThumbImageURL != null && shareThumbImageURL.length() > 0) ? true
				: false;
		hasLinkURL = (shareLinkURL != null && shareLinkURL.length() > 0) ? true
				: false;
		
		toSocial = to;
	}

	protected boolean isValidContents() {
		// A thumbnail alone does not make the contents valid.
		return (hasText || hasImage || hasLinkURL) ? true : false;
	}

	protected void doShareSuccess(Map<String, String> params) {
		// Action 0 reports success and 1 reports failure; the content is cleared only after the
		// callback returns.
		callback(0, params);
		release();
	}

	protected void doShareFailure(SdkError error) {
		callback(1, (error != null ? error.toMap() : null));
		release();
	}

	protected Bitmap getShareImageBitmap() {
		Bitmap ret = null;

		// Only the first present source is used: data, then local path, then URL. An unreadable
		// file gives null.
		if (hasImage) {
			if (shareImageData != null) {
				ret = shareImageData;
			} else {
				if (shareImageLocalPath != null
						&& shareImageLocalPath.length() > 0) {
					ret = BitmapFactory.decodeFile(shareImageLocalPath);
				} else {
					if (shareImageURL != null && shareImageURL.length() > 0) {
						ret = downloadImage(shareImageURL);
					}
				}
			}
		}

		return ret;
	}

	protected Bitmap getShareImageBitmap(int maxSizeOfKb) {
		return getSacleBitmap(getShareImageBitmap(), maxSizeOfKb);
	}

	/**
	 * Size in KB for getSacleBitmap, giving a limit of 32*1024*4 = 131072 bytes of pixel memory.
	 */
	final private int DEFAULT_THUMB_IMAGE_SIZE = 32;

	protected Bitmap getShareThumbImageBitmap() {
		Bitmap ret = null;

		if (hasThumbImage) {
			if (shareThumbImageData != null) {
				ret = shareThumbImageData;
			} else {
				if (shareThumbImageLocalPath != null
						&& shareThumbImageLocalPath.length() > 0) {
					ret = BitmapFactory.decodeFile(shareThumbImageLocalPath);
				} else {
					if (shareThumbImageURL != null
							&& shareThumbImageURL.length() > 0) {
						ret = downloadImage(shareThumbImageURL);
					}
				}
			}
		} else {
			// With no thumbnail source, the main image is scaled down and used instead, which may
			// download it.
			if (hasImage) {
				ret = getShareImageBitmap(DEFAULT_THUMB_IMAGE_SIZE);
			}
		}

		return ret;
	}

	protected Bitmap getShareThumbImageBitmap(int maxSizeOfKb) {
		return getSacleBitmap(getShareThumbImageBitmap(), maxSizeOfKb);
	}

	protected Bitmap getSacleBitmap(Bitmap bitmap, int maxSizeOfKb) {
		// A missing or undecodable image stays null.
		if (bitmap == null) {
			return null;
		}

		int size = bitmap.getRowBytes() * bitmap.getHeight();

		// The limit is maxSizeOfKb*1024 pixels at 4 bytes each. Each pass shrinks both sides to
		// 90% of the last pass, so memory drops to about 81%. For example, 1000x1000 at 4 bytes is
		// 4,000,000 bytes; with limit 32 the sides go 900, 810, …, 182, 163, ending after 17
		// passes at 163x163 (106276 bytes).
		if (size > maxSizeOfKb * 1024 * 4) {
			float scale = 0.1F;

			int bitmap_width = bitmap.getWidth();
			int bitmap_height = bitmap.getHeight();

			Bitmap scaleBitmap = null;

			do {
				// Each discarded intermediate is recycled, while the source bitmap is left to the
				// caller.
				if (scaleBitmap != null) {
					scaleBitmap.recycle();
				}

				bitmap_width = (int) (bitmap_width * (1 - scale));
				bitmap_height = (int) (bitmap_height * (1 - scale));
				scaleBitmap = Bitmap.createScaledBitmap(bitmap, bitmap_width,
						bitmap_height, true);
			} while (scaleBitmap.getRowBytes() * scaleBitmap.getHeight() > maxSizeOfKb * 1024 * 4);

			// The caller gets a new bitmap only when scaling ran; otherwise the original is
			// returned.
			bitmap = scaleBitmap;
		}

		return bitmap;
	}

	protected byte[] bitmapToByteArray(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect on the output.
		image.compress(Bitmap.CompressFormat.PNG, 100, baos);

		return baos.toByteArray();
	}

	protected Bitmap downloadImage(final String urlPath) {
		// Fetches on a worker thread that the calling thread waits for, behind a dialog on the UI
		// thread that cannot be cancelled. Returns null on IOException.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showProgressDialog("图片处理中···");
			}
		});

		// A one-element array lets the worker's anonymous class store its result into a final
		// local.
		final Bitmap[] bitmap = new Bitmap[1];
		Thread fetch = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(urlPath);
					URLConnection con = url.openConnection();
					con.connect();
					InputStream is = con.getInputStream();

					bitmap[0] = BitmapFactory.decodeStream(is);
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		fetch.start();
		try {
			// After join, the worker's write to bitmap[0] is visible here. If this thread is
			// interrupted, whatever is present, possibly null, is returned while the fetch
			// continues.
			fetch.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgressDialog();
			}
		});

		return bitmap[0];
	}

	private void callback(int action, Map<String, String> params) {
		// When params is given, it is modified in place rather than copied.
		if (params == null) {
			params = new HashMap<String, String>();
		}

		// socialId and toSocialId are always added, extend only when set, and debug is set to "1"
		// only in a debug configuration.
		params.put("socialId", "" + social);
		params.put("toSocialId", "" + toSocial);

		if (shareExtend != null) {
			params.put("extend", shareExtend);
		}

		if(SdkConfig.getInstance().isDebug()){
			params.put("debug", "1");
		}
		ServiceLocator.getInstance().getService(SIShareFinal.class)._callback(action, params);
	}

	private void showProgressDialog(String message) {
		// One dialog is kept per handler and reused for later messages.
		dismissProgressDialog();

		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
		}
		progressDialog.setMessage(message);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	protected void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			// cancel also dismisses the dialog.
			progressDialog.cancel();
		}
	}
}
