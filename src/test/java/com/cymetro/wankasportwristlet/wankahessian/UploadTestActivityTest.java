/*
 * Presses three buttons of UploadTestActivity and checks what the shadow NotificationManager holds
 * afterwards, looked up by notification id. The first two buttons leave two notices, one of them
 * with the big title "new". The third button reuses an existing id, so the count stays at two
 * while id 100866 now carries the inbox summary text.
 */
package com.cymetro.wankasportwristlet.wankahessian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.cymetro.wankasportwristlet.R;
import com.cymetro.wankasportwristlet.WankaTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(WankaTestRunner.class)
public class UploadTestActivityTest {

    @Test
    public void buttonsPostTheTestNotifications() {
        UploadTestActivity activity = Robolectric.setupActivity(UploadTestActivity.class);
        ShadowNotificationManager notices = shadowOf(
                (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));

        activity.findViewById(R.id.dev_sport).performClick();
        activity.findViewById(R.id.gps).performClick();
        assertEquals(2, notices.size());
        // The notice under id 1 is the big-text one, which the later inbox notice replaces.
        assertEquals("new", notices.getNotification(1).extras.getString(Notification.EXTRA_TITLE_BIG));

        // the inbox notice takes the big-text notice's id
        activity.findViewById(R.id.dev_sleep).performClick();
        // The count stays at 2 because a notice posted under an id already in use replaces the old
        // one rather than adding a new one.
        assertEquals(2, notices.size());
        assertEquals("当前系统时间大于服务器时间，上传数据到服务器出错",
                notices.getNotification(100866).extras.getString(Notification.EXTRA_SUMMARY_TEXT));
    }
}
