// Stand-in for ShareSDK's cn.sharesdk.twitter.Twitter platform (the share service can't be had here).
package cn.sharesdk.twitter;

import cn.sharesdk.framework.Platform;

public class Twitter {
    public static final String NAME = "Twitter";

    public static class ShareParams extends Platform.ShareParams {
    }
}
