// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.auth.WeiboAuth (Weibo sign-in can't be had here).
// No sign-in page is shown: the authorisation reports a new token for the app key on the main thread.
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class WeiboAuth {
    /** Lifetime of the tokens this stand-in hands out, in seconds. */
    private static final String EXPIRES_IN = "86400";

    private final String appKey;

    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
    }

    public void anthorize(final WeiboAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bundle values = new Bundle();
                values.putString("access_token", appKey + "." + UUID.randomUUID());
                values.putString("expires_in", EXPIRES_IN);
                listener.onComplete(values);
            }
        });
    }
}
