// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.openapi.models.ErrorInfo (Weibo can't be had here).
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorInfo {
    public String error;
    public String error_code;

    public static ErrorInfo parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            ErrorInfo info = new ErrorInfo();
            info.error = object.optString("error");
            info.error_code = object.optString("error_code");
            return info;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
