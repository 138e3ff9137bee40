/*
 * Converts dp to whole pixels with the App's screen density and rounds to the nearest: 10 dp at
 * density 2.75 is 27.5, plus 0.5 gives 28.
 */
package com.cymetro.wankasportwristlet.util;

import com.cymetro.wankasportwristlet.App;

public class Util {

    public static int dp2px(float dp) {
        return (int) (dp * App.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }
}
