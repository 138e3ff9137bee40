/*
 * Uploads unsent sport records through WankaTask.upload under TYPE_DEV_SPORT: queryData passes
 * getMaxRow as the row limit, getJsonString serializes the held list, and updateFlag marks it
 * uploaded.
 */
package com.cymetro.wankasportwristlet.common;

import com.cymetro.wankasportwristlet.entity.Sport_Info_Struct;
import com.cymetro.wankasportwristlet.sql.table.SportDBManager;

import java.util.List;

import org.json.JSONException;

class DevSportTask extends WankaTask<Sport_Info_Struct> {

	protected DevSportTask() {
		// Row limit 100 per query.
		super(UploadService.TYPE_DEV_SPORT, 100);
	}

	@Override
	protected String getJsonString() throws JSONException {
		return SportDBManager.getJson(getData()).toString();
	}

	@Override
	List<Sport_Info_Struct> queryData() {
		return SportDBManager.getAllNoUploadData(getMaxRow());
	}

	@Override
	void updateFlag() {
		// Flags the list held via setData, the one just serialized, not a new query.
		SportDBManager.updateSportUploadSign2(getData());
	}

}
