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

    /** The logged-in user; "10000" stands for a user who has not logged in. */
    public String getUserId() {
        return sp.getString("userId", "10000");
    }

    /** The bound band's address; "" when no band is bound. */
    public String getBlueToothAddress() {
        return sp.getString("blueToothAddress", "");
    }

    public void setBlueToothAddress(String address) {
        sp.edit().putString("blueToothAddress", address).apply();
    }
}
