// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.auth.sso.SsoHandler (Weibo sign-in can't be had here);
// the app only declares a field of this type.
package com.sina.weibo.sdk.auth.sso;

public class SsoHandler {
}
