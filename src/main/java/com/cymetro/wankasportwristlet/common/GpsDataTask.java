/*
 * Uploads unsent GPS sport sections through WankaTask.upload under TYPE_GPS: queryData passes
 * getMaxRow as the row limit, getJsonString serializes the held list, and updateFlag records their
 * upload state.
 */
package com.cymetro.wankasportwristlet.common;

import com.cymetro.wankasportwristlet.entity.SportSections;
import com.cymetro.wankasportwristlet.sql.table.SportSectionsDao;

import java.util.List;

import org.json.JSONException;

class GpsDataTask extends WankaTask<SportSections> {

	protected GpsDataTask() {
		// Row limit 10 per query.
		super(UploadService.TYPE_GPS, 10);
	}

	@Override
	protected String getJsonString() throws JSONException {
		return SportSectionsDao.getGpsJson(getData()).toString();
	}

	@Override
	List<SportSections> queryData() {
		return SportSectionsDao.getAllNoUploadGpsData(getMaxRow());
	}

	@Override
	void updateFlag() {
		// Updates the list held via setData, the one just serialized, not a new query.
		SportSectionsDao.updateUploadState(getData());
	}

}
