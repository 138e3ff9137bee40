package com.cymetro.wankasportwristlet;

import android.app.Application;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.cymetro.wankasportwristlet.bluetooth.BleManager;
import com.cymetro.wankasportwristlet.bluetooth.BluetoothLeService;
import com.cymetro.wankasportwristlet.common.SMSContentObserver;
import com.cymetro.wankasportwristlet.common.UploadService;
import com.cymetro.wankasportwristlet.entity.Battery_Info_Struct;
import com.cymetro.wankasportwristlet.entity.Email_notice_struct;
import com.cymetro.wankasportwristlet.entity.UpgradeInfoEntity;
import com.cymetro.wankasportwristlet.entity.UserInfo;
import com.cymetro.wankasportwristlet.sql.table.UserInfoDao;
import com.cymetro.wankasportwristlet.util.SharedPreferenceUtils;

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
            userInfo = UserInfoDao.getDBUserInfoByUserid(getUserId_2());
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

    private static Handler handler;

    /** Handler of the main thread. */
    public static Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /** Any language but Chinese counts as foreign. */
    public static boolean isForeign() {
        return !"zh".equals(getInstance().getResources().getConfiguration().locale.getLanguage());
    }

    public String getResString(int resId) {
        return getString(resId);
    }

    /** A user other than the default "10000" has logged in. */
    public static boolean isLogin() {
        return !"10000".equals(SharedPreferenceUtils.getInstance().getUserId());
    }

    /** The scale's settings show in body fat scale mode (main mode 3). */
    public static boolean showScale() {
        return SharedPreferenceUtils.getInstance().getMainActivityMode() == 3;
    }

    /** The TCL build: set with -Dwanka.tcl=true. */
    public static boolean isTcl() {
        return Boolean.getBoolean("wanka.tcl");
    }

    /** Forgets the logged-out user's info. */
    public void clearUserInfo() {
        userInfo = null;
    }

    /** Forgets the band's data kept here: its device entries and battery. */
    public void clearWanKA() {
        getUpgradeInfoEntity().getDevEntities().clear();
        battery_Info_Struct = null;
    }

    public static String getUserId_2() {
        return SharedPreferenceUtils.getInstance().getUserId();
    }

    /**
     * Retries the uploads when the network comes back: the receiver uploads on the next
     * connectivity change with a network and then unregisters itself.
     */
    public void registerNetChangeReceiverForUpload() {
        registerReceiver(new UploadService.UploadReceiver(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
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
