package com.cymetro.wankasportwristlet;

import android.app.Application;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.cymetro.wankasportwristlet.bluetooth.BleManager;
import com.cymetro.wankasportwristlet.bluetooth.BluetoothLeService;
import com.cymetro.wankasportwristlet.common.SMSContentObserver;
import com.cymetro.wankasportwristlet.entity.Battery_Info_Struct;
import com.cymetro.wankasportwristlet.entity.Email_notice_struct;
import com.cymetro.wankasportwristlet.entity.UpgradeInfoEntity;
import com.cymetro.wankasportwristlet.entity.UserInfo;

public class App extends Application {

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        BluetoothLeService.startService(this);
        getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, new SMSContentObserver(new Handler(), this));
    }

    public static Battery_Info_Struct battery_Info_Struct;
    public static boolean needShowSettingToast;
    private UserInfo userInfo;
    private UpgradeInfoEntity upgradeInfoEntity;

    public UserInfo getUserInfo() {
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        return userInfo;
    }

    public UpgradeInfoEntity getUpgradeInfoEntity() {
        if (upgradeInfoEntity == null) {
            upgradeInfoEntity = new UpgradeInfoEntity();
        }
        return upgradeInfoEntity;
    }

    public static SharedPreferences getDefaultPref() {
        return PreferenceManager.getDefaultSharedPreferences(instance);
    }

    private long smsNoticeTime;

    /** Sends one SMS notice to the connected band, at most once per ms milliseconds. */
    public static void SMSNotificationLimit(int ms) {
        App app = getInstance();
        long now = SystemClock.elapsedRealtime();
        if (app.smsNoticeTime != 0 && now - app.smsNoticeTime < ms) {
            return;
        }
        if (BleManager.getInstance().Wrist_getDeviceProxy() != null && BleManager.getInstance().Wrist_getDeviceProxy().isConnectOk()) {
            app.smsNoticeTime = now;
            BleManager.getInstance().getSendHelper().sendEmail_notice(new Email_notice_struct(Email_notice_struct.REMAIND_MENU_MESSAGE, "", ""));
        }
    }
}
