package com.cymetro.wankasportwristlet.sina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.cymetro.wankasportwristlet.R;
import com.cymetro.wankasportwristlet.WankaTestRunner;
import com.cymetro.wankasportwristlet.XMPP.SentPoints;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(WankaTestRunner.class)
public class SinaWeiBoActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Every test opens the screen with the text "My steps". The main looper is drained before
     * returning, so work the activity posts on start-up (such as the stub authorisation's reply)
     * has already run.
     */
    private SinaWeiBoActivity open() {
        Intent intent = new Intent(context, SinaWeiBoActivity.class).putExtra("text", "My steps");
        SinaWeiBoActivity activity = Robolectric.buildActivity(SinaWeiBoActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void authorisesWithoutStoredTokenThenUploadsTheText() throws Exception {
        // The test must start without a usable token, so that open() has to go through
        // authorisation.
        assertFalse(AccessTokenKeeper.readAccessToken(context).isSessionValid());
        SinaWeiBoActivity activity = open();
        assertEquals(context.getString(R.string.weibosdk_demo_toast_auth_success), ShadowToast.getTextOfLatestToast());
        assertTrue(AccessTokenKeeper.readAccessToken(context).isSessionValid());

        SentPoints points = new SentPoints();
        try {
            // The click posts the "sending" notice and finishes the activity at once. The upload's
            // answer is only posted to the main looper, so the notice still says "sending" until
            // the looper is idled.
            activity.findViewById(R.id.sina_share_sure).performClick();
            assertTrue(activity.isFinishing());
            ShadowNotificationManager notices = shadowOf(
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
            assertEquals(context.getString(R.string.sina_weibo_sending),
                    notices.getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            // This runs the posted upload reply, which turns the notice under id 0 into the
            // success text.
            ShadowLooper.idleMainLooper();
            // the success notice replaces the "sending" one and stays
            assertEquals(context.getString(R.string.sina_weibo_sendsucceed),
                    notices.getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertEquals("shareXL", points.next());
        } finally {
            // The finally block makes logOut run even when an assertion above fails.
            points.logOut();
        }
    }

    @Test
    public void validStoredTokenIsUsedWithoutAuthorising() {
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setToken("stored");
        // A non-empty token with an expiry one minute ahead passes isSessionValid.
        token.setExpiresTime(System.currentTimeMillis() + 60000);
        AccessTokenKeeper.writeAccessToken(context, token);
        SinaWeiBoActivity activity = open();
        // No toast at all shows that authorisation never ran.
        assertNull(ShadowToast.getLatestToast());
        assertEquals("My steps", ((TextView) activity.findViewById(R.id.et_share_text)).getText().toString());
        // An authorisation would have written a new token, so finding "stored" unchanged confirms
        // it was skipped.
        assertEquals("stored", AccessTokenKeeper.readAccessToken(context).getToken());
    }
}
