// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.net.RequestListener (Weibo can't be had here).
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
