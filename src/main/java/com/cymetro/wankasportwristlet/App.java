package com.cymetro.wankasportwristlet;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.cymetro.wankasportwristlet.common.UploadService;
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

    /**
     * Retries the uploads when the network comes back: the receiver uploads on the next
     * connectivity change with a network and then unregisters itself.
     */
    public void registerNetChangeReceiverForUpload() {
        registerReceiver(new UploadService.UploadReceiver(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
