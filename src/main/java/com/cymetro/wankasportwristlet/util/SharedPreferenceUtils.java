package com.cymetro.wankasportwristlet.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cymetro.wankasportwristlet.App;

/** The app's own settings. */
public class SharedPreferenceUtils {
    private static SharedPreferenceUtils instance;
    private final App app;
    private final SharedPreferences sp;

    private SharedPreferenceUtils() {
        app = App.getInstance();
        sp = app.getSharedPreferences("wanka_settings", Context.MODE_PRIVATE);
    }

    /** The settings of the running App (a new App gets its own, as DbHelper does). */
    public static synchronized SharedPreferenceUtils getInstance() {
        if (instance == null || instance.app != App.getInstance()) {
            instance = new SharedPreferenceUtils();
        }
        return instance;
    }

    /** The logged-in user; "10000" stands for a user who has not logged in. */
    public String getUserId() {
        return sp.getString("userId", "10000");
    }

    /** The alarm list as edited but not yet confirmed by the band (JSON, like user setting 4). */
    public void setNewClock(String json) {
        sp.edit().putString("newClock", json).apply();
    }

    public String getNewClock() {
        return sp.getString("newClock", "");
    }

    public void setUserId(String userId) {
        sp.edit().putString("userId", userId).apply();
    }

    /** Login name and password, also those of the user's XMPP account. */
    public void setUsernamePassword(String username, String password) {
        sp.edit().putString("username", username).putString("password", password).apply();
    }

    public String getUsername() {
        return sp.getString("username", "10000");
    }

    public String getPassword() {
        return sp.getString("password", "");
    }

    public void clear() {
        sp.edit().clear().apply();
    }

    /** Voice of the voice broadcast: 1 man, 0 woman. */
    public int getSexAudio() {
        return sp.getInt("sexAudio", 1);
    }

    public void setSexAudio(int sexAudio) {
        sp.edit().putInt("sexAudio", sexAudio).apply();
    }

    public boolean getVoiceSwitch() {
        return sp.getBoolean("voiceSwitch", true);
    }

    public void setVoiceSwitch(boolean on) {
        sp.edit().putBoolean("voiceSwitch", on).apply();
    }

    /** Main mode: 1, 2 or 3 (body fat scale). */
    public int getMainActivityMode() {
        return sp.getInt("mainActivityMode", 1);
    }

    public void setMainActivityMode(int mode) {
        sp.edit().putInt("mainActivityMode", mode).apply();
    }

    /** Ring and vibration on new messages. */
    public boolean getRingSwitch() {
        return sp.getBoolean("ringSwitch", true);
    }

    public void setRingSwitch(boolean on) {
        sp.edit().putBoolean("ringSwitch", on).apply();
    }

    public void setVibratorSwitch(boolean on) {
        sp.edit().putBoolean("vibratorSwitch", on).apply();
    }

    /** The bound band's address; "" when no band is bound. */
    public String getBlueToothAddress() {
        return sp.getString("blueToothAddress", "");
    }

    public void setBlueToothAddress(String address) {
        sp.edit().putString("blueToothAddress", address).apply();
    }

    /** Address of the bound device of that type; the band (1) is the only one kept. */
    public String getBlueToothAddress(int deviceType) {
        return getBlueToothAddress();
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
