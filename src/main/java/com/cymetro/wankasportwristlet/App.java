package com.cymetro.wankasportwristlet;

import android.app.Application;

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
    }

    private static android.os.Handler handler;

    /** Handler of the main thread. */
    public static android.os.Handler getHandler() {
        if (handler == null) {
            handler = new android.os.Handler(android.os.Looper.getMainLooper());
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
}
