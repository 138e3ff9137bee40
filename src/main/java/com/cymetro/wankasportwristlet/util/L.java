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
}
