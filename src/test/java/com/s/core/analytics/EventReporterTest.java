/*
 * Checks event reporting end to end against a local API server, and checks how ApiResponse parses
 * a reply that is not JSON or that carries a non-zero code. The first test starts the server,
 * reports one event from a live activity, and waits until the listener stores the answer in a
 * field. The wait polls the main looper with a bounded loop. The server's request log then shows
 * what was sent.
 */
package com.s.core.analytics;

import static org.cocos2dx.lua.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.s.core.entity.ApiResponse;
import com.s.server.ApiServer;

import java.util.Collections;
import java.util.Map;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.TestSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {
    /**
     * Written by the listener callback and polled by waitUntil. It stays null if no answer
     * arrives, and the test then fails when it reads it.
     */
    private ApiResponse answer;

    /** The event is recorded by the server and the listener gets the parsed answer. */
    @Test
    public void reportReachesServer() throws Exception {
        ApiServer server = TestSupport.startServer();
        try {
            AppActivity activity = Robolectric.setupActivity(AppActivity.class);
            EventReporter.report(activity, "gamelevelchange", Collections.singletonMap("level", "7"), new ResultListener() {
                @Override
                public void onResult(ApiResponse response) {
                    answer = response;
                }
            });
            waitUntil(() -> answer != null);
            assertEquals(0, answer.code);
            // The last logged request is the reported event, and its action and each extra
            // parameter arrive as flat string fields.
            Map<String, String> last = server.requests.get(server.requests.size() - 1);
            assertEquals("gamelevelchange", last.get("action"));
            assertEquals("7", last.get("level"));
        } finally {
            // Stopped in finally so that a failing assertion does not leave the server running for
            // later tests, which start it on the same port.
            server.stop();
        }
    }

    @Test
    public void apiResponseFailures() {
        // A body that is not JSON gives success false and a non-empty message.
        ApiResponse unparsable = new ApiResponse("<html>");
        assertFalse(unparsable.success);
        assertFalse(unparsable.message.isEmpty());
        // A JSON body with code 5 is also a failure. It keeps the server's message as given and
        // leaves data empty rather than null.
        ApiResponse refused = new ApiResponse("{\"code\":5,\"message\":\"no\"}");
        assertFalse(refused.success);
        assertEquals("no", refused.message);
        assertEquals(0, refused.data.length());
    }
}
