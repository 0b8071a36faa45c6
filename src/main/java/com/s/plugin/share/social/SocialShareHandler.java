/*
 * Checks the contents, loads the image and thumbnail, and passes them as bytes to the social SDK,
 * reporting the result through the base class.
 */
package com.s.plugin.share.social;

import android.graphics.Bitmap;

import com.s.core.model.SdkError;
import com.s.plugin.share.base.ShareHandler;
import com.social.sdk.SocialSdk;

import java.util.Map;

/**
 * Shares one post to the social SDK: text, link, the image and a thumb under 32 KB.
 */
public class SocialShareHandler extends ShareHandler {
	public static final int ERROR_INVALID_CONTENTS = 1;
	public static final int ERROR_SHARE_FAILED = 2;

	@Override
	public void doShare(Map<String, Object> contents, int to) {
		// The base doShare runs first, ahead of the checks that read the has* and share* fields.
		super.doShare(contents, to);
		if (!isValidContents()) {
			doShareFailure(new SdkError(ERROR_INVALID_CONTENTS, "contents have no text, image or link"));
			return;
		}
		Bitmap image = getShareImageBitmap();
		// An image was asked for but failed to load; text or link shares go on with a null image.
		if (hasImage && image == null) {
			doShareFailure(new SdkError(ERROR_SHARE_FAILED, "image could not be loaded"));
			return;
		}
		Bitmap thumb = (hasImage || hasThumbImage) ? getShareThumbImageBitmap(32) : null;
		SocialSdk.share(shareTitle, shareText, shareLinkURL, image != null ? bitmapToByteArray(image) : null,
				thumb != null ? bitmapToByteArray(thumb) : null, new SocialSdk.Callback() {
					@Override
					public void onShared(SocialSdk.Post post) {
						// The posted item is not passed on; success carries null.
						doShareSuccess(null);
					}

					@Override
					public void onFailed(String message) {
						doShareFailure(new SdkError(ERROR_SHARE_FAILED, message));
					}
				});
	}
}
