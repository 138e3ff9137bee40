/*
 * Casts the result of findViewById to the type the caller assigns it to, so a wrong type fails
 * with ClassCastException at the call site; null is returned as is.
 */
package com.cymetro.wankasportwristlet.util;

import android.app.Activity;
import android.view.View;

public class FindView {

    @SuppressWarnings("unchecked")
    public static <T extends View> T byId(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T byId(View view, int id) {
        return (T) view.findViewById(id);
    }
}
