package com.cymetro.wankasportwristlet.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cymetro.wankasportwristlet.App;

/** The app's own settings. */
public class SharedPreferenceUtils {
    private static SharedPreferenceUtils instance;
    private final SharedPreferences sp;

    private SharedPreferenceUtils() {
        sp = App.getInstance().getSharedPreferences("wanka_settings", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferenceUtils getInstance() {
        if (instance == null) {
            instance = new SharedPreferenceUtils();
        }
        return instance;
    }
}
