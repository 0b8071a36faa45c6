/*
 * Tests OkhttpNetCheckOld's GET and POST against a local ApiServer under Robolectric. JUnit builds
 * a new instance for each test, so each test starts its own server in the constructor and stops it
 * in stopServer. The shared callback records the body or the failure and checks that it runs on
 * the main looper; waitUntil then polls these fields.
 */
package com.prinodor.gnms.fuction.utils;

import static org.cocos2dx.lua.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.prinodor.gnms.callback.BaseHttpCallback;
import com.s.server.ApiServer;

import java.util.Collections;
import java.util.Map;

import org.cocos2dx.lua.TestSupport;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OkhttpNetCheckOldTest {
    private final ApiServer server;
    private final String url;
    private String body;
    private Exception failure;
    private boolean failed;

    public OkhttpNetCheckOldTest() throws Exception {
        server = TestSupport.startServer();
        url = "http://127.0.0.1:" + ApiServer.portFromSettings(ApiServer.SETTINGS) + "/1001/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private final BaseHttpCallback<String> callback = new BaseHttpCallback<String>() {
        @Override
        public void onSuccess(String result) {
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            body = result;
        }

        @Override
        public void onRequestFailed(Exception e) {
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            failure = e;
            // failure may stay null, so failed is the flag that waitUntil watches.
            failed = true;
        }
    };

    private static Map<String, Object> param(String key, Object value) {
        return Collections.singletonMap(key, value);
    }

    private Map<String, String> lastRequest() {
        // The server logs each request's fields, and the last entry is the request just sent.
        return server.requests.get(server.requests.size() - 1);
    }

    /** Get and post pass the server's sign check, GET carries the query, and the body comes back on the main thread. */
    @Test
    public void signedGetAndPost() throws Exception {
        OkhttpNetCheckOld.getInstance().post(url + "start", param("a", "1"), callback);
        waitUntil(() -> body != null);
        assertTrue(body.startsWith("{\"code\":0"));
        assertEquals("1", lastRequest().get("a"));

        // Cleared so that the wait below sees only the GET's answer.
        body = null;
        OkhttpNetCheckOld.getInstance().get(url + "start?x=1", param("b", 2), callback);
        // Also stops on failure, so a failing GET makes the next line fail instead of waiting on.
        waitUntil(() -> body != null || failed);
        assertTrue(body.startsWith("{\"code\":0"));
        assertEquals("1", lastRequest().get("x"));
        // The Integer 2 arrives as the string "2", next to the query's x.
        assertEquals("2", lastRequest().get("b"));
    }

    @Test
    public void refusedAndUnreachableFail() throws Exception {
        OkhttpNetCheckOld.getInstance().post(url + "no/such/call", param("a", "1"), callback);
        waitUntil(() -> failed);
        // A call the server rejects reports failure with a null exception.
        assertTrue(failed && failure == null);

        server.stop();
        failed = false;
        // With the server stopped the connection fails, so an exception is passed.
        OkhttpNetCheckOld.getInstance().get(url + "start", callback);
        waitUntil(() -> failed);
        assertTrue(failure != null);
    }
}
