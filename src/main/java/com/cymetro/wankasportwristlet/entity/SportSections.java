package com.cymetro.wankasportwristlet.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Summary of one GPS sport run (one track, sportId), as kept in the sportsections table and sent
 * to the server as an item of a type-2 upload.
 */
public class SportSections {
	private String username;
	private String sportId;
	private String startTime;
	private String endTime;
	private int sportType;
	private int calory;
	private int step;
	private int distance;
	private int uploadState;// 0 not uploaded, 1 uploaded
	private String remark;

	public SportSections(String username, String sportId, String startTime, String endTime,
			int sportType, int calory, int step, int distance, int uploadState, String remark) {
		this.username = username;
		this.sportId = sportId;
		this.startTime = startTime;
		this.endTime = endTime;
		this.sportType = sportType;
		this.calory = calory;
		this.step = step;
		this.distance = distance;
		this.uploadState = uploadState;
		this.remark = remark;
	}

	public String getSportId() {
		return sportId;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("username", username);
		json.put("sportId", sportId);
		json.put("startTime", startTime);
		json.put("endTime", endTime);
		json.put("sportType", sportType);
		json.put("calory", calory);
		json.put("step", step);
		json.put("distance", distance);
		json.put("remark", remark);
		return json;
	}
}
