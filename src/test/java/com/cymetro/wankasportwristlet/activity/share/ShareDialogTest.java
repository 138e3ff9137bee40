/*
 * Opens ShareDialog on a bare Activity and checks, per locale, how its two buttons are labelled
 * and where they lead. Under the zh qualifier the second button starts ShareActivity with
 * shareType 3, and the first shares to WeChat, which needs that package installed. In other
 * locales the buttons start ShareActivity with shareType 1 and 2. open wires the shared-button
 * callback to shareResult with a fixed text and the current imagePath, so a test can change the
 * image between clicks.
 */
package com.cymetro.wankasportwristlet.activity.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.cymetro.wankasportwristlet.R;
import com.cymetro.wankasportwristlet.WankaTestRunner;
import com.cymetro.wankasportwristlet.XMPP.SentPoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(WankaTestRunner.class)
public class ShareDialogTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private ShareDialog dialog;
    /**
     * A missing file by default. The WeChat case swaps in a real cache file before its successful
     * click, because the callback reads this field when it fires, not when open runs.
     */
    private String imagePath = "/no/such/image.png";

    private ShareDialog open() {
        dialog = new ShareDialog(activity);
        dialog.setOnSharedBtnListener(() -> dialog.shareResult("My steps", "", imagePath));
        dialog.show();
        return dialog;
    }

    private String label(int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity consumes the intent it returns, so consecutive calls see the started
     * activities in click order. Each click is also checked to carry the text given to
     * shareResult.
     */
    private Intent clickToShareActivity(int id) {
        dialog.findViewById(id).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("My steps", intent.getStringExtra("text"));
        return intent;
    }

    @Test
    @Config(qualifiers = "zh")
    public void chineseSharesToWeChatMomentsOrSina() throws Exception {
        open();
        assertEquals(activity.getString(R.string.wanka_68), label(R.id.share_wechar));
        assertEquals(activity.getString(R.string.wanka_69), label(R.id.share_sina));
        assertEquals(3, clickToShareActivity(R.id.share_sina).getIntExtra("shareType", 0));

        // without WeChat the install dialog comes up
        dialog.findViewById(R.id.share_wechar).performClick();
        AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.weixin_no_install_my), shadowOf(install).getMessage());

        // with WeChat the image goes to Moments, and the success earns points
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering a PackageInfo under WeChat's package name with the shadow package manager is
        // what makes the same button share instead of showing the install dialog.
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        File image = new File(activity.getCacheDir(), "steps.png");
        new FileOutputStream(image).close();
        imagePath = image.getPath();
        SentPoints points = new SentPoints();
        try {
            dialog.findViewById(R.id.share_wechar).performClick();
            // Drains the main looper so the success notification posted after the share is there
            // to read.
            ShadowLooper.idleMainLooper();
            Notification notice = shadowOf((NotificationManager) activity.getSystemService(
                    Context.NOTIFICATION_SERVICE)).getNotification(0);
            assertEquals(activity.getString(R.string.weixin_send_success),
                    notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            // This path reports a different points event than a share finished through
            // ShareActivity.
            assertEquals("shareWX", points.next());
        } finally {
            points.logOut();
        }
    }

    @Test
    public void otherLanguagesShareToFacebookOrTwitter() {
        open();
        assertEquals(activity.getString(R.string.facebook), label(R.id.share_wechar));
        assertEquals(activity.getString(R.string.twitter), label(R.id.share_sina));
        assertEquals(1, clickToShareActivity(R.id.share_wechar).getIntExtra("shareType", 0));
        // A second click on the same open dialog still starts ShareActivity, so the first start
        // does not close or disable it.
        assertEquals(2, clickToShareActivity(R.id.share_sina).getIntExtra("shareType", 0));
    }
}
