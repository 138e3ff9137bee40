// Stand-in for ShareSDK's cn.sharesdk.sina.weibo.SinaWeibo platform (the share service can't be had here).
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";

    public static class ShareParams extends Platform.ShareParams {
    }
}
