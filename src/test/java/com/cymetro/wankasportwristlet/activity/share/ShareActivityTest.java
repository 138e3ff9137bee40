/*
 * Drives ShareActivity under Robolectric through its share button and checks the three outcomes of
 * a share. An empty text box is refused with a toast. A success posts a notification, reports a
 * points event and finishes the activity. A failure posts a notification that is removed a second
 * later, and the activity stays open. share launches the activity with the extras it reads and
 * presses the button, and notice reads back whatever notification is posted.
 */
package com.cymetro.wankasportwristlet.activity.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.cymetro.wankasportwristlet.R;
import com.cymetro.wankasportwristlet.WankaTestRunner;
import com.cymetro.wankasportwristlet.XMPP.SentPoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(WankaTestRunner.class)
public class ShareActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds the intent ShareActivity reads, runs it to resumed with setup(), clicks the confirm
     * button and drains the main looper. Draining makes work posted back to the main thread, such
     * as the toast or the notification, happen before the caller asserts. shareType picks the
     * target; ShareDialogTest shows which dialog button starts which of 1, 2 and 3.
     */
    private ShareActivity share(int shareType, String path, String text) {
        Intent intent = new Intent(context, ShareActivity.class).putExtra("shareType", shareType)
                .putExtra("path", path).putExtra("text", text).putExtra("uirString", " http://example.com");
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        activity.findViewById(R.id.sina_share_sure).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private String notice() {
        Notification notice = shadowOf((NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE)).getNotification(0);
        // Returns null when no notification with id 0 has been posted, which the refusal test and
        // the delayed clearing check rely on.
        return notice == null ? null : notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void emptyTextIsRefused() {
        // Facebook starts with an empty text box
        ShareActivity activity = share(1, "/no/such/image.png", "My steps");
        assertEquals(context.getString(R.string.share_text_tishi), ShadowToast.getTextOfLatestToast());
        assertNull(notice());
        // A refusal must leave the activity running so the text can be filled in.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void completedShareEarnsPointsAndCloses() throws Exception {
        // An existing but empty image file, unlike the missing path that the other two cases pass.
        File image = new File(context.getCacheDir(), "steps.png");
        new FileOutputStream(image).close();
        // points.next() must yield the event name this share type reports. logOut sits in finally
        // so that a failed assertion does not leave it active for later tests.
        SentPoints points = new SentPoints();
        try {
            ShareActivity activity = share(3, image.getPath(), "My steps");
            assertEquals(context.getString(R.string.sina_weibo_sendsucceed), notice());
            assertEquals("shareXL", points.next());
            assertTrue(activity.isFinishing());
        } finally {
            points.logOut();
        }
    }

    @Test
    public void failedShareStaysOpen() {
        ShareActivity activity = share(2, "/no/such/image.png", "My steps");
        assertEquals(context.getString(R.string.twitter_weibo_sendfailue), notice());
        assertFalse(activity.isFinishing());
        // the notice is cleared a second later
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(notice());
    }
}
