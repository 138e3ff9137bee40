// Stand-in for ShareSDK's cn.sharesdk.wechat.moments.WechatMoments platform (the share service can't be had here).
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments {
    public static final String NAME = "WechatMoments";

    public static class ShareParams extends Platform.ShareParams {
    }
}
