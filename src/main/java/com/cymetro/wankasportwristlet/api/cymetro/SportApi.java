/*
 * Sends a step count with a timestamp and a unionid to a sync service as a GET request through
 * CymetroHttp. On error code 3, request posts message 10002 to the app's shared handler and then
 * rethrows the same exception. The caller still sees the failure either way.
 */
package com.cymetro.wankasportwristlet.api.cymetro;

import com.cymetro.wankasportwristlet.App;
import com.cymetro.wankasportwristlet.api.base.BaseSimpleApi;
import com.cymetro.wankasportwristlet.api.base.Http;
import com.cymetro.wankasportwristlet.api.base.HttpException;
import com.cymetro.wankasportwristlet.api.base.Param;

/**
 * 微信运动记步提交
 */
public class SportApi extends BaseSimpleApi {

    private int timestamp;
    private int step;
    private String unionid;

    public SportApi(int timestamp,int setp,String unionid) {
        super(Http.Method.GET, "http://sport.stepsync.example/WeiXinService/wx/step");
        this.timestamp = timestamp;
        this.step = setp;
        this.unionid = unionid;
    }


    @Override
    public String request() throws HttpException {

        try {
            // The parameters are built when the request is made, from the values given to the
            // constructor.
            return new CymetroHttp().request(method, url, getParam());
        } catch (HttpException e) {
            // 错误码3时通知重新登录
            if (e.getCode() == 3) {
                App.getHandler().sendEmptyMessage(10002);
            }
            // Rethrown after the handler message, so callers still run their own error handling.
            throw e;
        }

    }

    @Override
    protected Param getParam() {
        return new Param()
                .connect("timestamp", timestamp)
                .connect("step", step)
                .connect("unionid", unionid);
    }
}
