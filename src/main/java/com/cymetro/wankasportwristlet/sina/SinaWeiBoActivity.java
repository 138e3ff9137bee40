/*
 * Shares a picture and a text to Weibo. onCreate reads the "path" and "text" extras and shows
 * them. It then loads a saved token and starts web authorization only when no valid token exists;
 * AuthListener stores the new token. The send button uploads the status through StatusesAPI, posts
 * a "sending" notice and finishes the screen. mListener later swaps that notice for a result, and
 * on success sends a "shareXL" UserpointIQ over XMPP. Every notice uses id 0, and the orriscancel
 * flag is shared across calls to Makenotifica.
 */
package com.cymetro.wankasportwristlet.sina;

import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetro.common.BaseActivity.BaseTitleActivity;
import com.cymetro.wankasportwristlet.R;
import com.cymetro.wankasportwristlet.XMPP.IQ.UserpointIQ;
import com.cymetro.wankasportwristlet.XMPP.XMPPIQUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.StatusesAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.StatusList;

public class SinaWeiBoActivity extends BaseTitleActivity implements View.OnClickListener{
    /** 显示认证后的信息，如 AccessToken */
    private TextView mTokenText;

    /** 微博 Web 授权类，提供登录等功能  */
    private WeiboAuth mWeiboAuth;
	private LinearLayout sendButton;
	private TextView textedText;
	/**
	 * Starts as the "text" extra; onClick overwrites it with the edited, trimmed text from
	 * textedText.
	 */
	private String textString;
    /** 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能  */
    private Oauth2AccessToken mAccessToken;
	private ImageView imageView;
	private String tuppathString;
	/**
	 * Decoded once in init and reused as the upload image, so the previewed picture is the one
	 * that is sent.
	 */
	private Bitmap bmp;
    /** 注意：SsoHandler 仅当 SDK 支持 SSO 时有效 */
    private SsoHandler mSsoHandler;
    private StatusesAPI mStatusesAPI;
    NotificationManager notificationManager;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sina_weibo_share);
		// Either extra may be absent; init then shows no text, and decodeFile gets a null path and
		// yields no bitmap.
		tuppathString = getIntent().getStringExtra("path");
		textString = getIntent().getStringExtra("text");
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Views are filled before the token check, so the preview shows even while authorization
		// runs.
		init();
		
		mAccessToken = AccessTokenKeeper.readAccessToken(this);
		// Authorization is skipped when the stored token exists and has not expired; otherwise the
		// result arrives in AuthListener.
		if (!(mAccessToken != null && mAccessToken.isSessionValid())) {
			mWeiboAuth = new WeiboAuth(this, Constants.APP_KEY, 
	                  Constants.REDIRECT_URL, Constants.SCOPE);
	        mWeiboAuth.anthorize(new AuthListener());
		}
	}
	
	private void init(){
		setTitle("分享微博");
		sendButton = (LinearLayout) findViewById(R.id.sina_share_sure);
		textedText = (TextView) findViewById(R.id.et_share_text);
		imageView = (ImageView) findViewById(R.id.image_share_imageview);
		sendButton.setOnClickListener(this);
		textedText.setText(textString);
		// BitmapFactory.decodeFile returns null when the file cannot be decoded, leaving the
		// ImageView empty.
		bmp = BitmapFactory.decodeFile(tuppathString);
		imageView.setImageBitmap(bmp);
	}
	
	@Override
	public void onBackPressed() {
		// The notice takes id 0, so it also replaces an earlier "sending" notice.
		Makenotifica(getResources().getString(R.string.sina_weibo_quxiao), true);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sina_share_sure:
			// With an invalid session the click does nothing, and the screen stays open.
			if (mAccessToken.isSessionValid()) {
				  mStatusesAPI = new StatusesAPI(mAccessToken);
				  textString = textedText.getText().toString().trim();
				  // An empty edited text is replaced by the app name followed by a fixed string
				  // resource, so the post always has text.
				  if (textString == null || textString.equals("")) {
					textString = new StringBuilder().append(getResources().getString(R.string.app_name)).append(getResources().getString(R.string.sina_weibo_formhigo)).toString();
				}
				  // The upload runs asynchronously; its outcome reaches mListener after this
				  // activity has already finished.
				  mStatusesAPI.upload(textString, bmp, null, null, mListener);	
				  // keepNotice is false here, so the next notice (the upload result) first cancels
				  // this "sending" one.
				  Makenotifica(getResources().getString(R.string.sina_weibo_sending), false);
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shared between calls: true only after a non-kept notice was posted and not yet replaced.
	 */
	private boolean orriscancel = false;
	/**
	 * When keepNotice is false, orriscancel is set so the next call cancels the lingering notice
	 * before it posts. When true, the notice stays until the user clears it.
	 */
	private void Makenotifica(String text,boolean keepNotice) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setContentText(text);
		builder.setContentTitle(getString(R.string.app_name));
		builder.setTicker(text);
		builder.setSmallIcon(R.drawable.ce_linkicon);
		// Cancelling before notify makes the result notice appear anew instead of silently
		// updating the sending one.
		if (orriscancel) {
			notificationManager.cancel(0);
			orriscancel = false;
		}
		notificationManager.notify(0, builder.build());
		if (keepNotice) {
			orriscancel = false;
		}else {
			orriscancel = true;
		}
	}
	
    /**
     * Dispatches on the raw JSON prefix: a status list only shows a toast, while a single status
     * counts as a successful post.
     */
    private RequestListener mListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            // An empty response posts no notice, so the "sending" notice stays.
            if (!TextUtils.isEmpty(response)) {
                if (response.startsWith("{\"statuses\"")) {
                    // 调用 StatusList#parse 解析字符串成微博列表对象
                    StatusList statuses = StatusList.parse(response);
                    if (statuses != null && statuses.total_number > 0) {
                        Toast.makeText(SinaWeiBoActivity.this, 
                                "获取微博信息流成功, 条数: " + statuses.statusList.size(), 
                                Toast.LENGTH_LONG).show();
                    }
                } else if (response.startsWith("{\"created_at\"")) {
                    // 调用 Status#parse 解析字符串成微博对象
                    com.sina.weibo.sdk.openapi.models.Status.parse(response);
                    Makenotifica(getResources().getString(R.string.sina_weibo_sendsucceed),true);  
                    // Only a successful post sends the share IQ.
                    XMPPIQUtils.getInstance().sendIQPacket(new UserpointIQ("shareXL"));
                } else {
                	// Any other non-empty response, such as an error body, is reported as a send
                	// failure.
                	Makenotifica(getResources().getString(R.string.sina_weibo_sendfailue),true);
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // The parsed error is not used; every exception gets the same network-failure notice.
            ErrorInfo.parse(e.getMessage());
            Makenotifica(getResources().getString(R.string.sina_weibo_sendfailue_by_intnet),true);
        }
    };
	
	/**
	 * Handles the result of the authorization started in onCreate.
	 */
	class AuthListener implements WeiboAuthListener {
        
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // Only a valid token is persisted; an invalid one stays in mAccessToken, so later
            // clicks on send do nothing.
            if (mAccessToken.isSessionValid()) {
                // 保存 Token
                AccessTokenKeeper.writeAccessToken(SinaWeiBoActivity.this, mAccessToken);
                Toast.makeText(SinaWeiBoActivity.this, 
                        R.string.weibosdk_demo_toast_auth_success, Toast.LENGTH_SHORT).show();
            } else {
                String code = values.getString("code");
                String message = getString(R.string.weibosdk_demo_toast_auth_failed);
                // The returned code, if any, is appended to the failure toast.
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(SinaWeiBoActivity.this, message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCancel() {
            Toast.makeText(SinaWeiBoActivity.this, 
                    R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_LONG).show();
            //未授权，返回
            finish();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(SinaWeiBoActivity.this, 
                    "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
            //未授权，返回
            finish();
        }
    }
}
