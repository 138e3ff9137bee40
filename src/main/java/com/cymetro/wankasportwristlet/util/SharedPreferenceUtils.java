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

    /** The bound band's address; "" when no band is bound. */
    public String getBlueToothAddress() {
        return sp.getString("blueToothAddress", "");
    }

    public void setBlueToothAddress(String address) {
        sp.edit().putString("blueToothAddress", address).apply();
    }

    /** Whether app notifications are forwarded to the band; on until turned off. */
    public boolean getNeedEmailListener() {
        return sp.getBoolean("need_email_listener", true);
    }

    public int getNotificationTYpe() {
        return sp.getInt("notification_type", 0);
    }

    /** The inbox count seen at the last SMS change. */
    public int getSmsRevNum() {
        return sp.getInt("sms_rev_num", 0);
    }

    public void setSmsRevNum(int num) {
        sp.edit().putInt("sms_rev_num", num).apply();
    }
}
