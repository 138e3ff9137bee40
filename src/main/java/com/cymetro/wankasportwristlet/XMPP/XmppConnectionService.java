/*
 * Opens the XMPP session on a background thread when the service is created and a user is logged
 * in. It publishes the session through XMPPIQUtils.connection so that senders elsewhere use it.
 * logOut clears that shared field before disconnecting, and login checks the field after logging
 * in, so a logout during login still ends the new session. Clients bind through MyBinder to reach
 * the service and call logOut; onDestroy does the same.
 */
package com.cymetro.wankasportwristlet.XMPP;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.cymetro.wankasportwristlet.App;
import com.cymetro.wankasportwristlet.Constants;
import com.cymetro.wankasportwristlet.util.SharedPreferenceUtils;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

/**
 * In-process service that holds the logged-in user's XMPP session while it is bound.
 */
public class XmppConnectionService extends Service {

    private final MyBinder binder = new MyBinder();

    /**
     * Hands out the service object itself, which only works for callers in the same process.
     */
    public class MyBinder extends Binder {
        public XmppConnectionService getService() {
            return XmppConnectionService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (App.isLogin()) {
            // connect and login block on the network, so they run off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    login();
                }
            }).start();
        }
    }

    private void login() {
        try {
            // Credentials come from SharedPreferenceUtils and host and port from the Constants
            // system properties; SecurityMode.disabled runs the stream without TLS.
            XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                    .setUsernameAndPassword(SharedPreferenceUtils.getInstance().getUsername(), SharedPreferenceUtils.getInstance().getPassword())
                    .setXmppDomain(Constants.getXmppDomain())
                    .setHost(Constants.getHost())
                    .setPort(Constants.getXmppPort())
                    .setSecurityMode(SecurityMode.disabled)
                    .build();
            XMPPTCPConnection connection = new XMPPTCPConnection(config);
            // Published before connect so that logOut can see and clear it during the blocking
            // connect and login.
            XMPPIQUtils.getInstance().connection = connection;
            connection.connect().login();
            // The comparison is by identity, so a newer session that another login placed in the
            // field also makes this one disconnect.
            if (XMPPIQUtils.getInstance().connection != connection) {
                // logged out while the session was being made
                connection.disconnect();
            }
        } catch (Exception e) {
            // Failures are only printed; the field may still hold an unauthenticated connection,
            // which sendIQPacket skips through its isAuthenticated check.
            e.printStackTrace();
        }
    }

    /**
     * Ends the session; IQs are no longer sent until a new session is made.
     */
    public void logOut() {
        // Read and cleared before disconnecting, so sendIQPacket stops picking up the session
        // first.
        XMPPTCPConnection connection = XMPPIQUtils.getInstance().connection;
        XMPPIQUtils.getInstance().connection = null;
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    public void onDestroy() {
        // Keeps the session from outliving the service.
        logOut();
        super.onDestroy();
    }
}
