/*
 * Launches the game activity against the local API server and checks its start-up effects. These
 * are the init result and the two start-up requests, the app info and API URL SdkConfig ends up
 * with, and the activity registered with ServiceLocator for both the platform and share services.
 * It also checks PushManager's alarm manager. ShadowLog goes to standard output first, so the log
 * appears on the console.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.s.core.config.SdkConfig;
import com.s.core.plugin.platform.SIPlatformFinal;
import com.s.core.plugin.share.SIShareFinal;
import com.s.core.service.ServiceLocator;
import com.s.server.ApiServer;

import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /** The start, and the README's start command: starts the API server, launches the game shell, prints the log. */
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        ApiServer server = TestSupport.startServer();
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);
        assertEquals("action:1 result:null", TestSupport.awaitResult(0));
        // The server is stopped only after both requests arrive. Sorting the actions keeps the
        // check from depending on which was sent first.
        TestSupport.waitUntil(() -> server.requests.size() >= 2);
        server.stop();
        assertEquals("[init, start]", server.requests.stream().map(request -> request.get("action")).sorted().collect(Collectors.toList()).toString());

        assertEquals("1001", SdkConfig.getInstance().getAppInfo().appId);
        // The URL points at the local server's port rather than a host chosen by region.
        assertEquals("http://127.0.0.1:18766/", SdkConfig.getInstance().getApiUrl());
        assertSame(activity, ServiceLocator.getInstance().getService(SIPlatformFinal.class));
        assertSame(activity, ServiceLocator.getInstance().getService(SIShareFinal.class));
        assertNotNull(PushManager.alarmManager);
    }
}
