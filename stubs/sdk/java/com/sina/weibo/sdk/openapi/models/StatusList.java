// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.openapi.models.StatusList (Weibo can't be had here).
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class StatusList {
    public List<Status> statusList = new ArrayList<>();
    public int total_number;

    /**
     * Only statuses and total_number are read in this stub; the SDK's parser also reads the cursor
     * fields.
     */
    public static StatusList parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            StatusList list = new StatusList();
            JSONArray statuses = object.optJSONArray("statuses");
            for (int i = 0; statuses != null && i < statuses.length(); i++) {
                list.statusList.add(Status.parse(statuses.getString(i)));
            }
            list.total_number = object.optInt("total_number");
            return list;
        } catch (JSONException e) {
            return null;
        }
    }
}
