package com.cymetro.wankasportwristlet.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Hands each broadcast to a Handler as a Message holding the intent. The three pairing broadcasts
 * carry the codes BleConnectManager switches on; any other action its hash code.
 */
public class MyBroadcastReceiver extends BroadcastReceiver {
    private final Handler handler;

    public MyBroadcastReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int what;
        if ("ACTION_BLUEPAIRCONNECTSUCCESS".equals(action)) {
            what = 65573;
        } else if ("ACTION_BLUE_NEEDPAIRCONNECTSUCCESS".equals(action)) {
            what = 65574;
        } else if ("ACTION_INTENT_GET_DEVPAIROK".equals(action)) {
            what = 65575;
        } else {
            what = action.hashCode();
        }
        handler.sendMessage(handler.obtainMessage(what, intent));
    }
}
