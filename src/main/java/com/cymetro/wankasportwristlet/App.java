package com.cymetro.wankasportwristlet;

import android.app.Application;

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
}
