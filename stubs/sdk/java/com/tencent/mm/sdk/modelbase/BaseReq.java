// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq (WeChat sign-in/share can't be had here).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
