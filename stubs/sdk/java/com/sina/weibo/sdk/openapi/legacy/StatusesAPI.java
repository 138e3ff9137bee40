// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.openapi.legacy.StatusesAPI (Weibo can't be had here).
// An upload answers, on the main thread, the new status built from what was sent, or an error for an invalid token.
package com.sina.weibo.sdk.openapi.legacy;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

public class StatusesAPI {
    private final Oauth2AccessToken accessToken;

    public StatusesAPI(Oauth2AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public void upload(final String content, final Bitmap bitmap, final String lat, final String lon,
                       final RequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!accessToken.isSessionValid()) {
                    listener.onWeiboException(new WeiboException("{\"error\":\"expired_token\",\"error_code\":21327}"));
                    return;
                }
                try {
                    JSONObject status = new JSONObject().put("created_at", new Date().toString())
                            .put("id", System.currentTimeMillis()).put("text", content);
                    listener.onComplete(status.toString());
                } catch (JSONException e) {
                    listener.onWeiboException(new WeiboException(e.getMessage()));
                }
            }
        });
    }
}
