/*
 * Shows the image at the intent's "path" extra with editable text, then shares both through
 * ShareSDK to Facebook, Twitter or Sina Weibo, chosen by the integer "shareType" extra (1, 2 or
 * 3). onCreate reads the extras and picks the title and the three notification texts for that
 * type. onClick checks the text and starts the share with this activity as the listener. The
 * ShareSDK callbacks dismiss the progress dialog and post a status notification through
 * Makenotifica, and a Handler runnable clears it a second later. Only a completed share reports
 * points over XMPP, removes the platform accounts and finishes the activity.
 */
package com.cymetro.wankasportwristlet.activity.share;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.twitter.Twitter;

import com.cymetro.common.BaseActivity.BaseTitleActivity;
import com.cymetro.common.View.SimpleProgressDialog;
import com.cymetro.wankasportwristlet.R;
import com.cymetro.wankasportwristlet.XMPP.IQ.UserpointIQ;
import com.cymetro.wankasportwristlet.XMPP.XMPPIQUtils;

import java.util.HashMap;

public class ShareActivity extends BaseTitleActivity implements View.OnClickListener, PlatformActionListener {

    private LinearLayout sendButton;
    private EditText textedText;
    private ImageView imageView;
    private String tuppathString;
    private Bitmap bmp;
    private String textString;
    // 分享类型 1:facebook   2:twitter   3:新浪
    private int shareType = 0;
    /**
     * Link appended directly to the text for Twitter and Weibo; the Facebook share leaves it out.
     */
    private String uirString;
    private String toastString_cancel;
    private String toastString_success;
    private String toastString_fail;
    private SimpleProgressDialog shareMyDialog;

    /**
     * Assigned only in onClick for the chosen type, so onComplete's null checks touch just the
     * platform used in this share.
     */
    private Platform facebook, twitter;
    private boolean orriscancel = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sina_weibo_share);
        tuppathString = getIntent().getStringExtra("path");
        shareMyDialog = new SimpleProgressDialog(this, false, getString(R.string.shareing), null);
        textString = getIntent().getStringExtra("text");
        uirString = getIntent().getStringExtra("uirString");
        shareType = getIntent().getIntExtra("shareType", 0);
        // Facebook starts with an empty text box, so the user must type something before onClick
        // lets the share through.
        if (shareType == 1) {
            textString = "";
        }
        // Must be set before anything can call Makenotifica, including onBackPressed.
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Runs after the extras are read and after the Facebook blanking, because it copies
        // textString and tuppathString into the views.
        init();
        // Any other shareType leaves the title unchanged and all three notification strings null.
        switch (shareType) {
            case 1: // facebook
                setTitle(getResources().getString(R.string.facebook));
                toastString_cancel = getResources().getString(R.string.facebook_weibo_quxiao);
                toastString_success = getResources().getString(R.string.facebook_weibo_sendsucceed);
                toastString_fail = getResources().getString(R.string.facebook_weibo_sendfailue);
                break;
            case 2: // twitter
                setTitle(getResources().getString(R.string.twitter));
                toastString_cancel = getResources().getString(R.string.twitter_weibo_quxiao);
                toastString_success = getResources().getString(R.string.twitter_weibo_sendsucceed);
                toastString_fail = getResources().getString(R.string.twitter_weibo_sendfailue);
                break;
            case 3: // sina
                setTitle(getResources().getString(R.string.share_sina));
                toastString_cancel = getResources().getString(R.string.sina_weibo_quxiao);
                toastString_success = getResources().getString(R.string.sina_weibo_sendsucceed);
                toastString_fail = getResources().getString(R.string.sina_weibo_sendfailue);
                break;
        }
    }

    private void init() {
        sendButton = (LinearLayout) findViewById(R.id.sina_share_sure);
        textedText = (EditText) findViewById(R.id.et_share_text);
        imageView = (ImageView) findViewById(R.id.image_share_imageview);
        sendButton.setOnClickListener(this);
        textedText.setText(textString);
        // BitmapFactory.decodeFile returns null for a missing or undecodable file, and the
        // ImageView then shows nothing.
        bmp = BitmapFactory.decodeFile(tuppathString);
        imageView.setImageBitmap(bmp);
    }

    public void onBackPressed() {
        // Posts the cancel notification on every back press, whether or not a share was started.
        Makenotifica(toastString_cancel, true);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sina_share_sure:
                // Trimmed, so text made only of whitespace counts as empty and is rejected before
                // any dialog or network work starts.
                textString = textedText.getText().toString().trim();

                if (textString.length() < 1) {
                    Toast.makeText(this, R.string.share_text_tishi, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Shown before the share call; each of the three callbacks dismisses it.
                shareMyDialog.show();
                switch (shareType) {
                    case 1: // facebook
                        Platform.ShareParams facebooksp = new Platform.ShareParams();
                        facebooksp.setImagePath(tuppathString);
                        facebooksp.setText(textString);
                        facebook = ShareSDK.getPlatform(this, Facebook.NAME);
                        facebook.setPlatformActionListener(this);
                        facebook.share(facebooksp);

                        break;
                    case 2: // twitter
                        Twitter.ShareParams twittersp = new Twitter.ShareParams();
                        twittersp.setShareType(Platform.SHARE_WEBPAGE);
                        twittersp.setImagePath(tuppathString);
                        twittersp.setText(textString + uirString);
                        twitter = ShareSDK.getPlatform(this, Twitter.NAME);
                        twitter.setPlatformActionListener(this);
                        twitter.share(twittersp);
                        break;
                    case 3: // sina
                        SinaWeibo.ShareParams weibosp = new SinaWeibo.ShareParams();
                        weibosp.setShareType(Platform.SHARE_WEBPAGE);
                        weibosp.setText(textString + uirString);
                        // Clears any image URL so that only the local file path is passed to
                        // Weibo.
                        weibosp.setImageUrl(null);
                        weibosp.setImagePath(tuppathString);
                        Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
                        weibo.setPlatformActionListener(this);
                        weibo.share(weibosp);
                        break;

                }
        }
    }

    NotificationManager notificationManager;

    /**
     * Posts notification id 0 and restarts the one-second removal timer. Removing the pending
     * runnable first stops an older timer from clearing a newer message early.
     */
    private void Makenotifica(String text, boolean isceacle) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentText(text);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setTicker(text);
        builder.setSmallIcon(R.drawable.ce_linkicon);
        notificationManager.notify(0, builder.build());
        handler.removeCallbacks(mrun);
        handler.postDelayed(mrun, 1000);
    }

    /**
     * Created during construction on the UI thread, so mrun runs on the main looper.
     */
    private Handler handler = new Handler();
    mRun mrun = new mRun();

    /**
     * Cancels notification id 0 and resets the flag; it is shared so that removeCallbacks can find
     * the pending instance.
     */
    class mRun implements Runnable {

        @Override
        public void run() {
            android.util.Log.i("liu", " notificationManager.cancel(0)11111;");
            notificationManager.cancel(0);
            orriscancel = false;
        }
    }

    /**
     * 授权取消
     */
    @Override
    public void onCancel(Platform platform, int action) {
        // The activity stays open after a cancel, so the user can edit the text and send again.
        shareMyDialog.dismiss();
        Makenotifica(toastString_cancel, true);

    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        shareMyDialog.dismiss();
        Makenotifica(toastString_success, true);

        try {
            // Twitter and Weibo report "shareXL"; anything else, which here means Facebook,
            // reports "shareWX".
            if (shareType == 2 || shareType == 3) {
                Log.i("liu", " )分享成功类型为twitter,新浪");
                XMPPIQUtils.getInstance().sendIQPacket(new UserpointIQ("shareXL"));
            } else {
                Log.i("liu", " )分享成功类型为facebook");
                XMPPIQUtils.getInstance().sendIQPacket(new UserpointIQ("shareWX"));
            }
        } catch (Exception e) {
            Log.i("liu", e.toString());
        } finally {
            // only the platform used for this share has been created
            if (twitter != null) {
                // Drops the account ShareSDK stored for the platform before the activity closes.
                twitter.removeAccount(true);
            }
            if (facebook != null) {
                facebook.removeAccount(true);
            }
            finish();
        }


    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // No finish here: after an error the screen stays up for another attempt.
        shareMyDialog.dismiss();
        Makenotifica(toastString_fail, true);
    }
}
