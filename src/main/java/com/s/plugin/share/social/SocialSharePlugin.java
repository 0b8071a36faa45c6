/*
 * Builds one share handler per configured social network at init. Each doShare goes to the handler
 * for the requested id, or a failure is reported straight to the game's share callback.
 */
package com.s.plugin.share.social;

import android.app.Activity;

import com.s.core.config.SdkConfig;
import com.s.core.model.SdkError;
import com.s.core.plugin.share.SIShareFinal;
import com.s.core.plugin.share.SharePlugin;
import com.s.core.service.ServiceLocator;
import com.s.plugin.share.base.ShareHandler;
import com.social.sdk.SocialSdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The share plugin: one handler per entry of sdkParams.json's "share" array, keyed by its social id.
 */
public class SocialSharePlugin extends SharePlugin {
	private final Map<Integer, ShareHandler> handlers = new HashMap<Integer, ShareHandler>();

	@Override
	public void init(Activity activity) {
		super.init(activity);
		JSONArray shareParams = SdkConfig.getInstance().getShareParams(activity);
		// A null array leaves no handlers, so every share fails.
		for (int i = 0; shareParams != null && i < shareParams.length(); i++) {
			JSONObject entry = shareParams.optJSONObject(i);
			ShareHandler handler = new SocialShareHandler();
			// A missing social field reads 0.
			handler.init(activity, entry.optInt("social"), entry);
			// A later entry with the same social id replaces the earlier handler.
			handlers.put(handler.social, handler);
		}
	}

	@Override
	public String getShareSDKVersion() {
		return SocialSdk.VERSION;
	}

	@Override
	public void doShare(Map<String, Object> contents, int toSocial) {
		super.doShare(contents, toSocial);
		ShareHandler handler = handlers.get(toSocial);
		if (handler != null) {
			handler.doShare(contents, toSocial);
			return;
		}
		// For example, toSocial 5 with no handler sends action 1 with code "1", the message and
		// toSocialId "5".
		Map<String, String> result = new SdkError(SocialShareHandler.ERROR_INVALID_CONTENTS, "no share handler for social " + toSocial).toMap();
		result.put("toSocialId", String.valueOf(toSocial));
		// SIShareFinal must be registered first, since getService returns null otherwise.
		ServiceLocator.getInstance().getService(SIShareFinal.class)._callback(1, result);
	}
}
