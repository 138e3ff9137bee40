/*
 * Reads a string resource through the given context's resources, so the text follows that
 * context's locale.
 */
package com.cymetro.wankasportwristlet.util;

import android.content.Context;

public class ResUtils {

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
