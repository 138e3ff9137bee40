/*
 * Base for health reports sent as POST requests through QQHttp. The constructor reads the access
 * token, app id and open id from the shared Tencent session once. getParam starts every request
 * with these plus a fixed "pf" value, and subclasses add their own fields to that Param.
 */
package com.cymetro.wankasportwristlet.api.qq.health;

import com.cymetro.wankasportwristlet.api.base.BaseSimpleApi;
import com.cymetro.wankasportwristlet.api.base.Http;
import com.cymetro.wankasportwristlet.api.base.HttpException;
import com.cymetro.wankasportwristlet.api.base.Param;
import com.cymetro.wankasportwristlet.api.qq.GlobalTencent;
import com.cymetro.wankasportwristlet.api.qq.QQHttp;

public class BaseHealthApi extends BaseSimpleApi{
    private String token;
    private String appId;
    private String openId;

    public BaseHealthApi(String url){
        super(Http.Method.POST,url);
        // Read at construction, so a later login or token refresh is not seen by an instance that
        // already exists.
        token = GlobalTencent.getTencent().getAccessToken();
        appId = GlobalTencent.getTencent().getAppId();
        openId = GlobalTencent.getTencent().getOpenId();
    }

    @Override
    public String request() throws HttpException{
        // Always POSTs through QQHttp, whatever method the base class holds.
        return new QQHttp().request(Http.Method.POST,url,getParam());
    }

    @Override
    protected Param getParam() {
        return new Param()
                .connect("access_token",token)
                .connect("oauth_consumer_key",appId)
                .connect("openid",openId)
                .connect("pf","qzone");
    }
}
