// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (the share service can't be had here).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static Platform getPlatform(Context context, String name) {
        return new Platform();
    }
}
