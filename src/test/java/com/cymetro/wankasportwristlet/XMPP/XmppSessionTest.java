/*
 * Runs the app's XMPP session against a live server. logInTestUser stores the test user's
 * credentials, starts XmppConnectionService and polls the shared connection in XMPPIQUtils until
 * it is authenticated, and each test begins with it. The first test sends a points IQ and waits
 * for the reply that carries the same stanza id. The second drives the settings screen's logout
 * through its confirm dialog, then checks the stored user, the last broadcast, the closed
 * connection and that a later send does not throw. The service, the screen and the tests all read
 * the same XMPPIQUtils.getInstance().connection field.
 */
package com.cymetro.wankasportwristlet.XMPP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.cymetro.wankasportwristlet.App;
import com.cymetro.wankasportwristlet.R;
import com.cymetro.wankasportwristlet.WankaTestRunner;
import com.cymetro.wankasportwristlet.XMPP.IQ.UserpointIQ;
import com.cymetro.wankasportwristlet.activity.setting.SetsAboutActivity;
import com.cymetro.wankasportwristlet.util.SharedPreferenceUtils;

import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Needs the prosody server that .ci/run starts (README), with the test user 10001.
 */
@RunWith(WankaTestRunner.class)
public class XmppSessionTest {

    /** Logs the test user in and waits until the service holds an authenticated session. */
    static XmppConnectionService logInTestUser() throws InterruptedException {
        SharedPreferenceUtils.getInstance().setUserId("10001");
        SharedPreferenceUtils.getInstance().setUsernamePassword("10001", "123456");
        XmppConnectionService service = Robolectric.setupService(XmppConnectionService.class);
        // Polls at most 100 times with 100 ms sleeps, so the login wait is about 10 s at most; the
        // field can still be null early on, hence the null check.
        for (int i = 0; i < 100; i++) {
            XMPPTCPConnection connection = XMPPIQUtils.getInstance().connection;
            if (connection != null && connection.isAuthenticated()) {
                return service;
            }
            Thread.sleep(100);
        }
        // Reached only when none of the 100 polls saw an authenticated connection.
        throw new AssertionError("no XMPP session: is prosody running (see README)?");
    }

    @Test
    public void pointsIqOfALoggedInUserReachesTheServer() throws Exception {
        XmppConnectionService service = logInTestUser();
        XMPPTCPConnection connection = XMPPIQUtils.getInstance().connection;
        UserpointIQ iq = new UserpointIQ("shareWX");
        final BlockingQueue<Stanza> answers = new LinkedBlockingQueue<>();
        // The listener is added before the send, so an answer that arrives at once is still
        // caught; filtering by the IQ's stanza id keeps other traffic out of the queue.
        connection.addAsyncStanzaListener(answers::add, new StanzaIdFilter(iq.getStanzaId()));
        XMPPIQUtils.getInstance().sendIQPacket(iq);
        // the server answers the IQ it took in (it knows no points service, so with an error)
        IQ answer = (IQ) answers.poll(10, TimeUnit.SECONDS);
        // Null means no answer within 10 s; an error answer still shows that the IQ reached the
        // server and was handled there.
        assertNotNull(answer);
        assertEquals(IQ.Type.error, answer.getType());
        // Ends the session that logInTestUser opened.
        service.logOut();
    }

    @Test
    public void logoutFromTheSettingsEndsTheSessionAndRestoresTheDefaultUser() throws Exception {
        XmppConnectionService service = logInTestUser();
        // Kept before logout, because logout sets the shared field to null and this old connection
        // is needed to check that it was closed.
        XMPPTCPConnection connection = XMPPIQUtils.getInstance().connection;
        App app = App.getInstance();
        // Makes bindService for this component return this service's binder, so the screen works
        // with the same service that holds the session.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XmppConnectionService.class), service.onBind(null));
        SetsAboutActivity activity = Robolectric.buildActivity(SetsAboutActivity.class).setup().get();
        // Runs the main-looper work queued while the screen started, before the logout row is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.user_logout_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the confirm button, so the checks below see what logout did.
        shadowOf(Looper.getMainLooper()).idle();

        // After logout both the stored user id and the user name fall back to 10000.
        assertEquals("10000", SharedPreferenceUtils.getInstance().getUserId());
        assertEquals("10000", SharedPreferenceUtils.getInstance().getUsername());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The broadcast sent last must be the one asking to clear data.
        assertEquals("LOG_OUT_CLEAR_DATA", broadcasts.get(broadcasts.size() - 1).getAction());
        assertTrue(activity.isFinishing());
        assertNull(XMPPIQUtils.getInstance().connection);
        assertFalse(connection.isConnected());
        // with no session a points IQ is not sent (and does not fail)
        XMPPIQUtils.getInstance().sendIQPacket(new UserpointIQ("shareWX"));
    }
}
