// Stand-in for ShareSDK's cn.sharesdk.facebook.Facebook platform (the share service can't be had here).
package cn.sharesdk.facebook;

public class Facebook {
    public static final String NAME = "Facebook";
}
