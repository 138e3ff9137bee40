/*
 * Uploads body-fat records still marked not uploaded: queryData fetches them, upload wraps them in
 * one JSON object with the user id, family id and an items array for uploadMeasureItems, and
 * updateFlag flags that same held list.
 */
package com.cymetro.wankasportwristlet.common;

import com.cymetro.wankasportwristlet.App;
import com.cymetro.wankasportwristlet.entity.BodyFat;
import com.cymetro.wankasportwristlet.sql.table.BodyFatManager;
import com.cymetro.wankasportwristlet.sql.table.FamilyManager;
import com.cymetro.wankasportwristlet.wankahessian.HessianUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class BodyFatTask extends UploadTask<BodyFat>{

	BodyFatTask() {
		// Type 10 with a row cap of Integer.MAX_VALUE; queryData passes no limit to
		// BodyFatManager.
		super(10, Integer.MAX_VALUE);
	}

	@Override
	List<BodyFat> queryData() {
		return BodyFatManager.queryNoUploadBodyFat();
	}

	@Override
	void updateFlag() {
		BodyFatManager.updateUploadBodyFat(getData());
	}

	@Override
	String upload() throws Exception {
		JSONObject obj = new JSONObject();
		obj.put("username", App.getUserId_2());
		obj.put("family_id", FamilyManager.getFamily().getFamilyId());
		JSONArray array = new JSONArray();
		// getData is null until setData is called, which makes this loop throw
		// NullPointerException; an empty list sends an empty items array.
		for (BodyFat bodyFat : getData()) {
			array.put(bodyFat.toJsonObject());
		}
		obj.put("items", array);
		return HessianUtil.getInstance().getUService()
				.uploadMeasureItems(obj.toString());
	}

}
