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

    public static String getUserId_2() {
        return SharedPreferenceUtils.getInstance().getUserId();
    }
}
