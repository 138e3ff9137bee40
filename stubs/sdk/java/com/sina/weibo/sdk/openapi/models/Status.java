// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.openapi.models.Status (Weibo can't be had here).
// The app reads none of its fields, so it keeps none: parse gives null for text that is no JSON object.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class Status {

    public static Status parse(String json) {
        try {
            new JSONObject(json);
            return new Status();
        } catch (JSONException e) {
            return null;
        }
    }
}
