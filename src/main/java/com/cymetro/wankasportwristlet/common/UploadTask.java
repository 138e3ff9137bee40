/*
 * Base for upload jobs holding a numeric type, a row limit and the current batch; subclasses
 * implement queryData, upload and updateFlag.
 */
package com.cymetro.wankasportwristlet.common;

import java.util.List;

abstract class UploadTask<T> {
	UploadTask(int type, int maxRow) {
		mType = type;
		mMaxRow = maxRow;
	}

	private int mType;
	private int mMaxRow;

	public int getType() {
		return mType;
	}

	public int getMaxRow() {
		return mMaxRow;
	}
	
	/**
	 * Null until setData; the subclasses' upload, updateFlag and getJsonString read it, so setData
	 * must come first.
	 */
	private List<T> mData;
	
	public List<T> getData(){
		return mData;
	}
	
	public void setData(List<T> list){
		mData = list;
	}

	/**
	 * 查询需要上传的数据
	 */
	abstract List<T> queryData();

	/**
	 * 更新上传标志
	 */
	abstract void updateFlag();

	/**
	 * 做网络连接
	 * @throws Exception 
	 */
	abstract String upload() throws Exception;


}
