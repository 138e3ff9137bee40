package com.cymetro.wankasportwristlet.util;

import android.util.Log;

/** Debug log. */
public class L {
    private static final String TAG = "wanka";

    public static void p(Object... values) {
        StringBuilder sb = new StringBuilder();
        for (Object value : values) {
            sb.append(value).append(' ');
        }
        Log.d(TAG, sb.toString().trim());
    }

    /** Logs the calling class and method, for life-cycle callbacks. */
    public static void life() {
        StackTraceElement caller = Thread.currentThread().getStackTrace()[2];
        Log.d(TAG, caller.getClassName() + "." + caller.getMethodName());
    }

    /** Upload log: what was sent or answered. */
    public static void wUpload(String title, String text) {
        Log.d(TAG, title + " " + text);
    }
}
