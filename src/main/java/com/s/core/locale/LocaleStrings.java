/*
 * Holds each UI text once per language and looks up the right one by key at call time.
 */
package com.s.core.locale;

import com.s.core.config.SdkConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's texts for zh-cn and en; any other language code reads zh-cn.
 */
public final class LocaleStrings {
	/**
	 * Created lazily on the first getInstance call and kept for the process.
	 */
	private static LocaleStrings instance;
	private final Map<String, String> zhCn = new HashMap<String, String>();
	private final Map<String, String> en = new HashMap<String, String>();

	private LocaleStrings() {
		put("real_name_certificate", "实名认证", "Real-name verification");
		put("certification_tip1", "根据国家相关规定，游戏用户需进行实名认证", "By law, players must verify their real name");
		put("certification_tip2", "您的信息仅用于认证，我们将严格保密", "Your details are used only for this check and kept private");
		put("real_name", "请输入真实姓名", "Your real name");
		put("id_number", "请输入身份证号码", "Your ID number");
		put("certificate_now", "立即认证", "Verify now");
		put("empty_real_name", "姓名不能为空", "Please enter your name");
		put("empty_id_number", "身份证号码不能为空", "Please enter your ID number");
		put("invalid_id_number", "身份证号码格式不正确", "The ID number is not valid");
		put("loading", "加载中…", "Loading…");
		put("buy", "购买", "Buy ");
	}

	public static LocaleStrings getInstance() {
		if (instance == null) {
			instance = new LocaleStrings();
		}
		return instance;
	}

	/**
	 * Every key is stored in both maps at once, so each key has a text in either language.
	 */
	private void put(String key, String zhCnText, String enText) {
		zhCn.put(key, zhCnText);
		en.put(key, enText);
	}

	public String getString(String key) {
		// The language code is read on every call, so a change takes effect on the next lookup; an
		// unknown key gives null.
		return ("en".equals(SdkConfig.getInstance().getLanguageCode()) ? en : zhCn).get(key);
	}
}
