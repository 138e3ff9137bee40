// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.openapi.models.Status (Weibo can't be had here).
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class Status {
    public String created_at;
    public String id;
    public String text;

    public static Status parse(String json) {
        try {
            return parse(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    static Status parse(JSONObject object) {
        Status status = new Status();
        status.created_at = object.optString("created_at");
        status.id = object.optString("id");
        status.text = object.optString("text");
        return status;
    }
}
