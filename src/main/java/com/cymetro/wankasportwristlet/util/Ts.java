/*
 * Shows short toasts through the App context, so no activity is needed; the resource form looks up
 * the text first.
 */
package com.cymetro.wankasportwristlet.util;

import android.widget.Toast;

import com.cymetro.wankasportwristlet.App;

/** Short toasts. */
public class Ts {

    public static void t(String text) {
        Toast.makeText(App.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    public static void t(int resId) {
        t(App.getInstance().getString(resId));
    }
}
