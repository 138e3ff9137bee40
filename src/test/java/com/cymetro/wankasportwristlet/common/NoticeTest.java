/*
 * Checks which phone events make the app send notice frames to a connected StandInBand, and with
 * which codes. The events are ringing calls, a rising SMS inbox count, and notifications arriving
 * through the listener service or the accessibility service, each gated by stored settings. Every
 * test connects a band first. The asserted lists end with the code 9 that notices adds as a
 * closing marker.
 */
package com.cymetro.wankasportwristlet.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.accessibility.AccessibilityEvent;

import com.cymetro.wankasportwristlet.App;
import com.cymetro.wankasportwristlet.WankaTestRunner;
import com.cymetro.wankasportwristlet.stub.StandInBand;
import com.cymetro.wankasportwristlet.util.SharedPreferenceUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Calls, SMS and app notifications reach the connected stand-in band as notices. */
@RunWith(WankaTestRunner.class)
public class NoticeTest {
    private StandInBand band;

    @Before
    public void connect() throws Exception {
        band = new StandInBand("C0:FF:EE:00:00:02");
        band.connectApp();
    }

    @Test
    public void ringingCallWithNumberSendsCallNoticeWhenPhoneStateOn() throws Exception {
        App app = App.getInstance();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // The call state is set to ringing first, so the phone-state broadcasts are handled as
        // incoming calls.
        ring("");
        // phone_state in UserPhoneMessageIntercept switches call notices off and on. commit writes
        // it before the next broadcast.
        app.getSharedPreferences("UserPhoneMessageIntercept", Context.MODE_PRIVATE).edit().putBoolean("phone_state", false).commit();
        ring("13800000000");
        app.getSharedPreferences("UserPhoneMessageIntercept", Context.MODE_PRIVATE).edit().putBoolean("phone_state", true).commit();
        ring("13800000000");
        // Of the three rings, only the last has both a number and phone_state on. An empty number
        // and a switched-off setting each send nothing, so exactly one type-7 frame with code 0
        // results.
        assertEquals(Arrays.asList(0), notices(7));
    }

    @Test
    public void risingInboxCountSendsOneSmsNoticePerSecond() throws Exception {
        // Registers InboxCount under the sms authority, so the app's inbox query reads
        // InboxCount.count.
        Robolectric.setupContentProvider(InboxCount.class, "sms");
        SharedPreferenceUtils.getInstance().setSmsRevNum(2);
        smsChange(3);
        smsChange(4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        smsChange(2);
        smsChange(3);
        // The saved count starts at 2, and four changes give two SMS notices with code 1. The rise
        // to 3 sends one, and the rise to 4 in the same second sends none. After the second has
        // passed, the drop to 2 sends none and the rise to 3 sends the other.
        assertEquals(Arrays.asList(1, 1, 9), notices(6));
    }

    @Test
    public void postedNotificationsSendTheirAppTypes() throws Exception {
        NotificationCollector collector = Robolectric.setupService(NotificationCollector.class);
        collector.onNotificationPosted(posted("com.whatsapp"));
        collector.onNotificationPosted(posted("com.android.email"));
        Robolectric.setupService(NncMService.class).onAccessibilityEvent(event("com.whatsapp"));
        // The two posted packages map to codes 10 and 11. The first package sent through the
        // accessibility service gives 10 again, and the marker comes last.
        assertEquals(Arrays.asList(10, 11, 10, 9), notices(6));
    }

    @Test
    public void nothingSentWithListenerOffOrInNotificationListenerMode() throws Exception {
        NncMService service = Robolectric.setupService(NncMService.class);
        // With need_email_listener false, neither the posted notification nor the accessibility
        // event sends anything.
        settings().putBoolean("need_email_listener", false).commit();
        Robolectric.setupService(NotificationCollector.class).onNotificationPosted(posted("com.whatsapp"));
        service.onAccessibilityEvent(event("com.whatsapp"));
        settings().putBoolean("need_email_listener", true).putInt("notification_type", NncMService.NOTIFICATION_TYPE_L).commit();
        service.onAccessibilityEvent(event("com.whatsapp"));
        // With the switch on but notification_type set to NOTIFICATION_TYPE_L, the accessibility
        // event is ignored. Only the marker, sent through the collector, remains.
        assertEquals(Arrays.asList(9), notices(6));
    }

    /** The inbox as the SMS provider counts it. */
    public static class InboxCount extends ContentProvider {
        /**
         * Static so that smsChange can set the value the next query returns on the instance
         * Robolectric creates.
         */
        static int count;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row holding count under the requested projection, whatever the uri, selection or
            // order.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{count});
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void ring(String number) {
        // Sends the phone-state broadcast with the given number and idles the main looper, so its
        // receiver has run before the next setting change.
        App.getInstance().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra("incoming_number", number));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void smsChange(int count) {
        InboxCount.count = count;
        // The app's inbox observer reacts to notifyChange on this uri; idling runs its callback.
        App.getInstance().getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static android.content.SharedPreferences.Editor settings() {
        return App.getInstance().getSharedPreferences("wanka_settings", Context.MODE_PRIVATE).edit();
    }

    private static StatusBarNotification posted(String pkg) {
        // Both package fields are set to pkg; the id is 1 and the Notification is empty.
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, new Notification(), Process.myUserHandle(), null, 0);
    }

    private static AccessibilityEvent event(String pkg) {
        // A notification-state event carrying a Notification as parcelable data, tagged with the
        // package.
        AccessibilityEvent e = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        e.setPackageName(pkg);
        e.setParcelableData(new Notification());
        return e;
    }

    /**
     * The notice types of the band's frames of this type, once a last Skype notice (9) has come.
     * Frames go out in order, so every notice sent before it is counted.
     */
    private List<Integer> notices(int frameType) throws Exception {
        Robolectric.setupService(NotificationCollector.class).onNotificationPosted(posted("com.skype.raider"));
        // Polls for up to 10 s until the newest type-6 frame carries code 9.
        assertTrue(StandInBand.await(() -> band.received(6).size() > 0
                && band.received(6).get(band.received(6).size() - 1)[2] == 9, 10000));
        List<Integer> types = new ArrayList<Integer>();
        for (byte[] f : band.received(frameType)) {
            types.add((int) f[2]);
        }
        return types;
    }
}
