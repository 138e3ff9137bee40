// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.openapi.models.ErrorInfo (Weibo can't be had here).
// The app reads none of its fields, so it keeps none: parse gives null for text that is no JSON object.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorInfo {

    public static ErrorInfo parse(String json) {
        try {
            new JSONObject(json);
            return new ErrorInfo();
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
