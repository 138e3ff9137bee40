/*
 * Uploads unsent sleep records through WankaTask.upload under TYPE_DEV_SLEEP: queryData passes
 * getMaxRow as the row limit, getJsonString serializes the held list, and updateFlag marks it
 * uploaded.
 */
package com.cymetro.wankasportwristlet.common;

import com.cymetro.wankasportwristlet.entity.Sleep_Info_Struct;
import com.cymetro.wankasportwristlet.sql.table.SleepDBManager;

import java.util.List;

import org.json.JSONException;

class DevSleepTask extends WankaTask<Sleep_Info_Struct> {

	protected DevSleepTask() {
		// Row limit 100 per query.
		super(UploadService.TYPE_DEV_SLEEP, 100);
	}

	@Override
	protected String getJsonString() throws JSONException {
		return SleepDBManager.getJson(getData()).toString();
	}

	@Override
	List<Sleep_Info_Struct> queryData() {
		return SleepDBManager.getAllNoUploadData(getMaxRow());
	}

	@Override
	void updateFlag() {
		// Flags the list held via setData, the one just serialized, not a new query.
		SleepDBManager.updateSleepUploadSign2(getData());
	}

}
