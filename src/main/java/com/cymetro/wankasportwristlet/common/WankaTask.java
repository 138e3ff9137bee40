/*
 * Shared upload step for tasks that send a type code plus JSON: upload calls addLoadData on
 * getRService with getType, the subclass's getJsonString, a fixed string and the user id.
 */
package com.cymetro.wankasportwristlet.common;

import com.cymetro.wankasportwristlet.App;
import com.cymetro.wankasportwristlet.wankahessian.HessianUtil;

import org.json.JSONException;

abstract class WankaTask<T> extends UploadTask<T> {

	WankaTask(int type, int maxRow) {
		super(type, maxRow);
	}

	/**
	 * 生成上传参数的json
	 * 
	 * @throws JSONException
	 */
	protected abstract String getJsonString() throws JSONException;

	@Override
	String upload() throws Exception {
		// getJsonString reads getData, so setData must precede this call.
		return HessianUtil
				.getInstance()
				.getRService()
				.addLoadData(getType(), getJsonString(), "10086",
						App.getUserId_2());
	}

}
