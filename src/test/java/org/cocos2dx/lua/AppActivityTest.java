package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.s.core.config.SdkConfig;
import com.s.core.plugin.platform.SIPlatformFinal;
import com.s.core.plugin.share.SIShareFinal;
import com.s.core.service.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /** J1, and the README's start command: launches the game shell and prints its log. */
    @Test
    public void start() {
        ShadowLog.stream = System.out;
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);

        assertEquals("1001", SdkConfig.getInstance().getAppInfo().appId);
        assertEquals("http://127.0.0.1:18766/", SdkConfig.getInstance().getApiUrl());
        assertSame(activity, ServiceLocator.getInstance().getService(SIPlatformFinal.class));
        assertSame(activity, ServiceLocator.getInstance().getService(SIShareFinal.class));
        assertNotNull(PushManager.alarmManager);
    }
}
