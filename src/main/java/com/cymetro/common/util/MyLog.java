/*
 * Writes msg at debug level under the fixed tag "MyLog".
 */
package com.cymetro.common.util;

import android.util.Log;

public class MyLog {

    public static void print(String msg) {
        Log.d("MyLog", msg);
    }
}
