/*
 * Base activity that keeps XmppConnectionService bound for its whole lifetime. onCreate binds with
 * BIND_AUTO_CREATE and onDestroy unbinds. Once the connection arrives, the service instance is
 * stored in mXmppConnectionService and subclasses are told through bindServiceSuccess.
 */
package com.cymetro.wankasportwristlet.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.cymetro.common.BaseActivity.BaseTitleActivity;
import com.cymetro.wankasportwristlet.XMPP.XmppConnectionService;

public class RegisterXmppServiceActivity extends BaseTitleActivity {
    /**
     * Null until onServiceConnected runs, so subclasses should use it from bindServiceSuccess
     * rather than onCreate; a disconnect does not clear it.
     */
    protected XmppConnectionService mXmppConnectionService;
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, XmppConnectionService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }
    @Override protected void onDestroy() {
        super.onDestroy();
        unbindService(serviceConnection);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override public void onServiceDisconnected(ComponentName name) {
        }
        @Override public void onServiceConnected(ComponentName name, IBinder service) {
            mXmppConnectionService = ((XmppConnectionService.MyBinder) service).getService();
            bindServiceSuccess();
        }
    };
    protected void bindServiceSuccess() {
    }
}
