package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.s.server.ApiServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLog;

/**
 * The API server stand-in on sdkParams.json's port, a bounded wait on the main looper, and the
 * results AppActivity._callback logged.
 */
public final class TestSupport {
    public static ApiServer startServer() throws IOException {
        return ApiServer.start(ApiServer.portFromSettings(ApiServer.SETTINGS));
    }

    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The results AppActivity._callback logged, in order: "action:N result:{...}". */
    public static List<String> results() {
        List<String> results = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SSDK")) {
            if (item.msg.startsWith("_callback ")) results.add(item.msg.substring(10));
        }
        return results;
    }

    /** Waits for the result at this index; null when none came. */
    public static String awaitResult(int index) throws InterruptedException {
        waitUntil(() -> results().size() > index);
        return results().size() > index ? results().get(index) : null;
    }
}
