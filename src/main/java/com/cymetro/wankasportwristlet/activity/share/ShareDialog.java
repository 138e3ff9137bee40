/*
 * Bottom-sheet dialog with two share buttons. Their icons and labels depend on App.isForeign():
 * WeChat Moments and Sina Weibo when it is false, Facebook and Twitter when it is true. A tap
 * records which button was pressed and calls the host's OnSharedBtnListener. The host then calls
 * shareResult with text, link and image path, which routes the (button, mode) pair to a WeChat
 * share through ShareSDK or to ShareActivity with shareType 1, 2 or 3. WeChat results come back to
 * this dialog, which posts a short-lived notification and, on success, an XMPP points request.
 * Static helpers also build system ACTION_SEND intents for given packages or activity-name
 * prefixes, and offer a download page when nothing matches.
 */
package com.cymetro.wankasportwristlet.activity.share;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.cymetro.wankasportwristlet.App;
import com.cymetro.wankasportwristlet.Constants;
import com.cymetro.wankasportwristlet.R;
import com.cymetro.wankasportwristlet.XMPP.IQ.UserpointIQ;
import com.cymetro.wankasportwristlet.XMPP.XMPPIQUtils;
import com.cymetro.wankasportwristlet.util.DialogUtil;
import com.cymetro.wankasportwristlet.util.L;
import com.cymetro.wankasportwristlet.util.ServiceUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareDialog extends Dialog implements View.OnClickListener, PlatformActionListener {

    public static final int SHARE_WX_SINA = 1;
    public static final int SHARE_FACEBOOK_TIWWTER = 2;


    public static final int BTN_WEIXIN_CLICK = 1;
    public static final int BTN_SINA_CLICK = 2;

    /**
     * Defaults to the first button, so a shareResult call made before any tap goes to WeChat or
     * Facebook.
     */
    private int whichBtn = BTN_WEIXIN_CLICK;
    private IWXAPI api;
    private int whatshare = SHARE_FACEBOOK_TIWWTER;
    /**
     * Set by Makenotifica when a notification is left showing, so the next call schedules its
     * removal.
     */
    private boolean orriscancel = false;
    NotificationManager notificationManager;

    public ShareDialog(Activity activity) {
        super(activity, R.style.dialog_with_alpha);
        // Kept so that shareResult can start activities and dialogs from the host activity rather
        // than the dialog context.
        mActivity = activity;
        setContentView(R.layout.dialog_share);
        getWindow().setGravity(Gravity.BOTTOM);
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        getWindow().setWindowAnimations(R.style.dialog_window_animation);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView weiXin = (TextView) findViewById(R.id.share_wechar);
        TextView sina = (TextView) findViewById(R.id.share_sina);
        final TableLayout table_layout = (TableLayout) findViewById(R.id.table_layout);
        findViewById(R.id.share_cancel).setOnClickListener(this);
        weiXin.setOnClickListener(this);
        sina.setOnClickListener(this);
        // 中文分享微信朋友圈和新浪微博 英文分享facebook和twitter
        whatshare = App.isForeign() ? SHARE_FACEBOOK_TIWWTER : SHARE_WX_SINA;
        if (whatshare == SHARE_WX_SINA) {
            weiXin.setCompoundDrawablesWithIntrinsicBounds(null, App.getInstance().getResources()
                            .getDrawable(R.drawable.share_wechar_ico), null,
                    null);
            sina.setCompoundDrawablesWithIntrinsicBounds(null, App.getInstance().getResources()
                            .getDrawable(R.drawable.share_sina_ico), null,
                    null);
            weiXin.setText(R.string.wanka_68);
            sina.setText(R.string.wanka_69);
        } else if (whatshare == SHARE_FACEBOOK_TIWWTER) {
            weiXin.setCompoundDrawablesWithIntrinsicBounds(null, App.getInstance().getResources()
                    .getDrawable(R.drawable.logo_facebook), null, null);
            sina.setCompoundDrawablesWithIntrinsicBounds(null, App.getInstance().getResources()
                    .getDrawable(R.drawable.logo_twitter), null, null);
            weiXin.setText(R.string.facebook);
            sina.setText(R.string.twitter);
        }
    }

    private Activity mActivity;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_cancel:
                // Dialog.cancel dismisses the sheet without starting any share.
                cancel();
                break;
            case R.id.share_wechar:
                // whichBtn only changes when a listener is set, so a tap without a listener leaves
                // the previous choice and does nothing.
                if (mOnSharedBtnListener != null) {
                    whichBtn = BTN_WEIXIN_CLICK;
                    mOnSharedBtnListener.onClicker();
                }
                break;
            case R.id.share_sina:
                if (mOnSharedBtnListener != null) {
                    whichBtn = BTN_SINA_CLICK;
                    mOnSharedBtnListener.onClicker();
                }
                break;

        }
    }

    /**
     * @param str     文本内容
     * @param mImgUrl 图片路径
     */
    public void shareResult(String str, String urlString, String mImgUrl) {

        // First button: WeChat Moments or Facebook. Second button: Sina Weibo or Twitter. The
        // sheet itself is not dismissed here.
        if (whichBtn == BTN_WEIXIN_CLICK) { // 微信 或 facebook

            if (whatshare == SHARE_WX_SINA) {
                shareToWX(mActivity, mImgUrl, str, urlString);
            } else if (whatshare == SHARE_FACEBOOK_TIWWTER) {
                sendFacebook(mActivity, str, mImgUrl, urlString);
            }
        } else if (whichBtn == BTN_SINA_CLICK) { // 新浪 或 twitter
            if (whatshare == SHARE_WX_SINA) {
                sendSinaWeiBo(mActivity, str, mImgUrl, urlString);
            } else if (whatshare == SHARE_FACEBOOK_TIWWTER) {
                sendTwitter(mActivity, str, mImgUrl, urlString);
            }
            android.util.Log.i("liu", "text=" + str);
            android.util.Log.i("liu", "urString=" + urlString);
        }

    }

    /**
     * Starts WeChat's timeline share activity directly when its package is installed; otherwise it
     * offers the download page described by app.
     */
    private void send2WeChat() {
        ShareDialog.AppInfo app = new ShareDialog.AppInfo(getContext().getString(R.string.wanka_313), "http://weixin.qq" +
                ".com/m",
                new String[]{"com.tencent.mm.ui.tools.ShareToTimeLineUI"});


        if (ServiceUtil.isInstall("com.tencent.mm")) {
            Intent intent = new Intent();
            ComponentName component = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.tools.ShareToTimeLineUI"
            );
            intent.setComponent(component);
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");   //分享图片
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            mActivity.startActivity(intent);
        } else {
            showInstallAppDialog(mActivity, app);
        }
    }


    /**
     * Lists every activity that accepts an image ACTION_SEND and builds one intent per activity
     * whose class name starts with any of app.activityPrefix. The inner break adds each activity
     * at most once, and send2One stops after the first match overall.
     */
    public static void send(final Activity activity, boolean send2One, final AppInfo app, String str, String imgPath
    ) {
        List<Intent> targets = new ArrayList<>();
        Intent requestIntent = new Intent(Intent.ACTION_SEND);
        requestIntent.setType("image/*");
        List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(requestIntent, PackageManager.MATCH_DEFAULT_ONLY);
        EXIT:
        for (ResolveInfo ri : list) {
            for (String prefix : app.activityPrefix) {
                L.p(ri.activityInfo.packageName, ri.activityInfo.name);
                if (ri.activityInfo.name.startsWith(prefix)) {
                    Intent target = new Intent(Intent.ACTION_SEND);
                    target.setType("image/*");
                    target.putExtra(Intent.EXTRA_TEXT, str);
                    target.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imgPath)));
                    target.setPackage(ri.activityInfo.packageName);
                    targets.add(target);
                    if (send2One)
                        break EXIT;
                    break;
                }
            }
        }


        // The first target becomes the chooser's base intent and the rest go in
        // EXTRA_INITIAL_INTENTS. With two matches, the chooser shows both.
        if (targets.size() > 0) {
            Intent chooser = Intent.createChooser(targets.remove(0), activity.getString(R.string.wanka_314));
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[targets.size()]));
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(chooser);
        } else {
            // 推荐安装应用
            showInstallAppDialog(activity, app);
        }

    }

    /**
     * Asks whether to install app.name; only the positive button acts, opening app.downloadUrl
     * with ACTION_VIEW.
     */
    private static void showInstallAppDialog(final Activity activity, final AppInfo app) {
        DialogUtil.builderSimpleDialog(activity,
                activity.getString(R.string.wanka_315),
                activity.getString(R.string.wanka_316) + app.name,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.downloadUrl)));
                                break;
                        }
                    }
                },
                new String[]{
                        activity.getString(R.string.wanka_317),
                        activity.getString(R.string.wanka_70)
                }).show();
    }

    /**
     * Describes a share target: name appears in the install prompt, downloadUrl is opened from it,
     * and activityPrefix is matched against activity class names in send.
     */
    class AppInfo {
        String name;
        String downloadUrl;
        String[] activityPrefix;

        AppInfo(String name, String downloadUrl, String[] activityPrefix) {
            this.name = name;
            this.downloadUrl = downloadUrl;
            this.activityPrefix = activityPrefix;
        }
    }


    OnSharedBtnListener mOnSharedBtnListener;

    /**
     * Implemented by the host to supply content; it is expected to respond by calling shareResult.
     */
    public interface OnSharedBtnListener {
        void onClicker();
    }


    public void setOnSharedBtnListener(OnSharedBtnListener onSharedBtnListener) {
        this.mOnSharedBtnListener = onSharedBtnListener;
    }

    public void shareToWX(final Activity context, String pathString, String text, String uirString) {
        // The WeChat API is created and registered once per dialog and reused by later shares.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, Constants.WX_APP_ID, false);
            api.registerApp(Constants.WX_APP_ID);
        }

        // When WeChat is missing, this shows an install prompt whose positive button opens the
        // download page, and no share is attempted.
        if (!api.isWXAppInstalled()) {
            DialogUtil.builderSimpleDialog(context, context.getResources().getString(R.string.wanka_140),
                    context.getResources().getString(R.string.weixin_no_install_my),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("http://weixin.qq" +
                                        ".com/m")
                                );
                                context.startActivity(intent);
                            }
                        }
                    }, new String[]{
                            context.getResources().getString(R.string.wanka_317),
                            context.getResources().getString(R.string.MainActivity_quXiao)
                    }).show();
        } else {
            HashMap<String, Object> hashMap = new HashMap<>();
            Platform platform = ShareSDK.getPlatform(App.getInstance(), WechatMoments.NAME);
            WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
            // An empty or null link makes an image share; a non-empty one makes a webpage share
            // with that URL. The same text is used as title and body.
            boolean hasUrl = !TextUtils.isEmpty(uirString);
            sp.setShareType(hasUrl ? Platform.SHARE_WEBPAGE : Platform.SHARE_IMAGE);
            sp.setTitle(text);
            sp.setText(text);
            android.util.Log.i("liu", "path=" + pathString);
            sp.setImagePath(pathString);
            if (hasUrl) {
                sp.setUrl(uirString);
            }
            // Results arrive in this dialog's onCancel, onComplete and onError, not in the host
            // activity.
            platform.setPlatformActionListener(this); // 设置分享事件回调
            platform.share(sp);
        }
    }

    public void sendSinaWeiBo(Context context, String text, String mTuppath, String uirString) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("path", mTuppath);
        intent.putExtra("text", text);
        intent.putExtra("uirString", uirString);
        // Code 3 selects Sina Weibo in ShareActivity's switches; the Facebook and Twitter senders
        // below use 1 and 2.
        intent.putExtra("shareType", 3);
        context.startActivity(intent);
    }

    public void sendFacebook(Context context, String text, String mTuppath, String uirString) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("path", mTuppath);
        intent.putExtra("text", text);
        intent.putExtra("uirString", uirString);
        intent.putExtra("shareType", 1);
        context.startActivity(intent);
    }

    public void sendTwitter(Context context, String text, String mTuppath, String uirString) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("path", mTuppath);
        intent.putExtra("text", text);
        intent.putExtra("uirString", uirString);
        intent.putExtra("shareType", 2);
        context.startActivity(intent);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        android.util.Log.d("liu", "1111");
        Makenotifica(App.getInstance().getResString(R.string.weixin_send_cancel), true);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        android.util.Log.d("liu", "22222");
        Makenotifica(App.getInstance().getResString(R.string.weixin_send_success), true);
        // Only success reports points, always with "shareWX", because every ShareSDK callback here
        // comes from the WeChat Moments share.
        XMPPIQUtils.getInstance().sendIQPacket(new UserpointIQ("shareWX"));
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        android.util.Log.d("liu", "3333");
        Makenotifica(App.getInstance().getResString(R.string.weixin_send_failure), true);
    }


    /**
     * Uses notification id 0, the same as ShareActivity, so either one replaces the other's
     * message. Every call shown passes true, which clears the notification one second later.
     */
    private void Makenotifica(String text, boolean isceacle) {


        // 新建一个NotificationCompat.Builder
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(App.getInstance());
        // 设置notification的各种属性和内容
        builder.setContentText(text); // 设置通知栏中的文字
        builder.setContentTitle(App.getInstance().getString(R.string.app_name));// 设置通知中的标题
        builder.setTicker(text); // 在status bar中显示的提示文字
        builder.setSmallIcon(R.drawable.ce_linkicon);



        // A notification left showing by an earlier call with isceacle false gets its own delayed
        // cancel here.
        if (orriscancel) {
            App.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    notificationManager.cancel(0);
                    orriscancel = false;
                }
            }, 1000);
        }
        notificationManager.notify(0, builder.build());

        if (isceacle) {
            //如果是true就取消显示并且orriscancel = false;
            App.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    notificationManager.cancel(0);
                    orriscancel = false;
                }
            }, 1000);
        } else {//如果是false就显示初值为true
            // With false, the notification stays and the flag makes the next call remove it.
            orriscancel = true;
        }

    }


    /**
     * True only when external storage is mounted with read and write access.
     */
    public static boolean isSDExist() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private static void share(Context context, ShareType shareType, String str, String mImgUrl) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, str);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(mImgUrl)));
        // Twitter and Facebook are pinned to their app packages; if the app is missing, a failure
        // toast is shown and nothing starts.
        if (shareType == ShareType.TWITTER) {
            if (ServiceUtil.isInstall("com.twitter.android")) {
                intent.setPackage("com.twitter.android");
            } else {
                Toast.makeText(context, context.getResources().getString(
                        R.string.twitter_weibo_sendfailue), Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (shareType == ShareType.FACEBOOK) {
            if (ServiceUtil.isInstall("com.facebook.katana")) {
                intent.setPackage("com.facebook.katana");
            } else {
                Toast.makeText(context, context.getResources().getString(
                        R.string.facebook_weibo_sendfailue), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        context.startActivity(intent);
    }

    private enum ShareType {
        TWITTER, FACEBOOK;
    }


}
