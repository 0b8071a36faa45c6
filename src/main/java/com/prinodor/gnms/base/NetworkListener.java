/*
 * Times and logs OkHttp calls. get() returns a factory that OkHttp asks for a new listener for
 * each call. callStart stamps the wall-clock time, and callEnd or callFailed log the URL with the
 * elapsed milliseconds.
 */
package com.prinodor.gnms.base;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 * Logs the start, end and failure of each call, with the time it took.
 */
public class NetworkListener extends EventListener {
    private static final String TAG = "GNMSDK";
    /**
     * Belongs to one listener, and so to one call, because the factory never shares a listener; it
     * is set only in callStart.
     */
    private long startTime;

    public static EventListener.Factory get() {
        return new EventListener.Factory() {
            @Override
            public EventListener create(Call call) {
                return new NetworkListener();
            }
        };
    }

    @Override
    public void callStart(Call call) {
        startTime = System.currentTimeMillis();
        GNMSLog.d(TAG, "callStart " + call.request().url());
    }

    @Override
    public void callEnd(Call call) {
        GNMSLog.d(TAG, "callEnd " + call.request().url() + " in " + (System.currentTimeMillis() - startTime) + " ms");
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        GNMSLog.e(TAG, "callFailed " + call.request().url() + " in " + (System.currentTimeMillis() - startTime) + " ms: " + ioe);
    }
}
