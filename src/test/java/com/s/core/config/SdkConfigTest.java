/*
 * Reads the SdkConfig singleton against the bundled sdkParams asset, then swaps its app info to
 * check how the API URL and the language follow the region and language numbers. useAppInfo
 * replaces the app info and clears the explicit API URL each time, so each check starts from the
 * derived value. Because SdkConfig is shared, the order of calls inside a test matters.
 */
package com.s.core.config;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.s.core.entity.AppInfo;
import com.s.core.locale.LocaleStrings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkConfigTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SdkConfig config = SdkConfig.getInstance();

    private void useAppInfo(int language, int region) throws Exception {
        config.setAppInfo(new AppInfo(new JSONObject().put("appId", "1001").put("language", language).put("region", region)));
        // An empty URL counts as unset, so getApiUrl falls back to the host chosen by region.
        config.setApiURL("");
    }

    /** The values of assets/SResources/sdkParams.json. */
    @Test
    public void readsSdkParams() {
        assertEquals("1001", config.getSdkParams(context).optString("appId"));
        assertEquals("channel-demo-key", config.getPlatformParams(context).optString("appKey"));
        assertEquals(1, config.getShareParams(context).optJSONObject(0).optInt("social"));
    }

    @Test
    public void apiUrlByRegionUnlessSet() throws Exception {
        useAppInfo(0, 2);
        assertEquals("http://kr.publisher-two.example/", config.getApiUrl());
        // Region 55 maps to a different host than region 2.
        useAppInfo(0, 55);
        assertEquals("http://cn.publisher-one.example/", config.getApiUrl());
        // An explicit URL wins over the region until useAppInfo clears it again.
        config.setApiURL("http://127.0.0.1:1/");
        assertEquals("http://127.0.0.1:1/", config.getApiUrl());
    }

    @Test
    public void languageTables() throws Exception {
        useAppInfo(2, 0);
        assertEquals("en", config.getLanguageCode());
        assertEquals("Verify now", LocaleStrings.getInstance().getString("certificate_now"));
        // Language 3 gives the code th, while the string table still returns the Chinese text. So
        // the language code and the string table are not chosen by the same rule.
        useAppInfo(3, 0);
        assertEquals("th", config.getLanguageCode());
        assertEquals("立即认证", LocaleStrings.getInstance().getString("certificate_now"));
    }
}
