/*
 * Static pass-throughs to Android's Log at debug and error level, with the caller's tag.
 */
package com.prinodor.gnms.base;

import android.util.Log;

public final class GNMSLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
