/*
 * Runs remote service calls off the main thread, sends each result to a success or failure
 * handler, and syncs sleep, sport and family data into local storage. run executes a Callback's
 * method in the background, then on the main thread passes the returned string to onFail if it
 * matches a failStringMap key and to onSuccess otherwise. Sleep sync takes two steps:
 * CallbackGetDataMaxUploadTime asks for the newest upload time of each month in the past year,
 * then starts a CallbackGetData for each month whose local copy is older. Sport sync keeps
 * re-running CallbackGetData while full pages of 50 records come back.
 */
package com.cymetro.wankasportwristlet.wankahessian;

import android.content.Intent;
import android.util.Log;

import com.cymetro.common.util.MyAsyncTask;
import com.cymetro.wankasportwristlet.App;
import com.cymetro.wankasportwristlet.R;
import com.cymetro.wankasportwristlet.entity.Sleep_Info_Struct;
import com.cymetro.wankasportwristlet.entity.Sport_Info_Struct;
import com.cymetro.wankasportwristlet.sql.table.DaySummaryManager;
import com.cymetro.wankasportwristlet.sql.table.FamilyManager;
import com.cymetro.wankasportwristlet.sql.table.SleepDBManager;
import com.cymetro.wankasportwristlet.sql.table.SportDBManager;
import com.cymetro.wankasportwristlet.util.L;
import com.cymetro.wankasportwristlet.util.SharedPreferenceUtils;
import com.cymetro.wankasportwristlet.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HessianThreadHelper {

	/**
	 * method runs on a background thread and returns the raw response; onSuccess and onFail are
	 * called by run on the main thread, each with the callback itself as c. run ignores the
	 * boolean that onFail returns.
	 */
	public interface Callback {
		String method() throws JSONException;

		void onSuccess(Callback c, String result) throws JSONException;

		boolean onFail(Callback c, String exceptionMessage);
	}

	/**
	 * Keys are whole result strings that count as errors. The null key works because HashMap
	 * accepts null, so a null result from a failed method() is routed to onFail.
	 */
	public static Map<String, Integer> failStringMap = new HashMap<String, Integer>();
	static {
		failStringMap.put(null, R.string.base_net_error);
		failStringMap.put("500", R.string.base_service_error);
		failStringMap.put("0", R.string.base_operate_failed);
		failStringMap.put("403", R.string.base_no_permission);
		failStringMap.put("2", R.string.base_no_user);
		failStringMap.put("3", R.string.base_illegal_file_type);
		failStringMap.put("30", R.string.base_already_added_group);
		failStringMap.put("31", R.string.base_already_invited);
		failStringMap.put("100", R.string.base_over_upper_limit);
		failStringMap.put("101", R.string.base_upload_time_error);
		failStringMap.put("300", R.string.base_json_form_error);
		failStringMap.put("UnknownHost", R.string.base_unknown_host);
	}

	/**
	 * Example: if method throws, result is null, the null key matches and onFail(c, null) runs. A
	 * response of exactly "500" gives onFail(c, "500"). Any other string goes to onSuccess, and a
	 * JSONException thrown there becomes onFail with its message. Other exceptions from onSuccess
	 * are not caught here.
	 */
	public static void run(final Callback c) {
		new MyAsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				try {
					result = c.method();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			protected void onPostExecute(String s) {
				L.p(s);
				try {
					// This is an exact string match, so a JSON body that merely contains an error
					// code is not a key and still goes to onSuccess.
					Integer strId = failStringMap.get(s);
					if (strId != null) {
						c.onFail(c, s);
					} else {
						c.onSuccess(c, s);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					c.onFail(c, e.getMessage());
				}
			}
		}.execute();
	}

	/**
	 * 从服务器获取最新的睡眠状态和时间
	 */
	public static class CallbackGetDataMaxUploadTime implements Callback {

		@Override
		public String method() throws JSONException {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uploadType", 1);// 0某运动类型或总步数(数据量大) 1睡眠种类和时间
			jsonObject.put("username", App.getUserId_2());
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			// Calendar is lenient, so adding one day to the last day of a month rolls over to the
			// 1st of the next month.
			c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + 1); // 日期加一天，到次日零点

			StringBuilder times = new StringBuilder();
			// Subtracting 12 from MONTH rolls the year back, giving the same date one year
			// earlier.
			c.set(Calendar.MONTH, c.get(Calendar.MONTH) - 12);// 从一年前开始，按月分段
			Log.e("rd95", "method: calendar" + c.toString());
			// Each pass appends the current boundary, moves one month ahead and appends the new
			// boundary. This yields 12 start,end pairs "t0,t1,t1,t2,…,t11,t12", one pair per month
			// up to tomorrow's midnight.
			for (int i = 0; i < 12; i++) {
				times.append(TimeUtil.long2String(c.getTimeInMillis()) + ",");
				c.set(Calendar.MONTH, c.get(Calendar.MONTH) + 1);
				if (i == 11) {
					times.append("" + TimeUtil.long2String(c.getTimeInMillis()));
				} else {
					times.append(TimeUtil.long2String(c.getTimeInMillis()) + ",");
				}
			}
			Log.e("rd95", "method: calendar" + times.toString());
			// Only the type, the month ranges and the user id are sent; the jsonObject built above
			// is not passed to this call.
			return HessianUtil.getRService().getDataMaxUploadTime(1, times.toString(), App.getUserId_2());
		}

		@Override
		public void onSuccess(Callback c, String result) throws JSONException {
			JSONObject jsonObject = new JSONObject(result);
			JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = new JSONObject(jsonArray.getString(i));
				// The server's startTime and endTime are in seconds, while the local lookup uses
				// milliseconds, e.g. 1,000,000 s becomes 1,000,000,000 ms. They are divided by
				// 1000 again before being passed to CallbackGetData.
				long startTime = item.getLong("startTime") * 1000;
				long endTime = item.getLong("endTime") * 1000;
				long updateTime = SleepDBManager.getUpdateTime(startTime, endTime, App.getUserId_2());
				// Only months where the server's uploadTime is newer than the local update time
				// are refetched. Each one starts its own background task through run.
				if (updateTime < item.getLong("uploadTime")) {
					run(new CallbackGetData(1, startTime / 1000, endTime / 1000, updateTime));
				}
			}
		}

		@Override
		public boolean onFail(Callback c, String exceptionMessage) {
			Log.e("liu", "数据拉取失败  CallbackGetDataMaxUploadTime =" + exceptionMessage);
			return true;
		}
	}

	/**
	 * 从服务器获取数据并保存到本地
	 */
	public static class CallbackGetData implements Callback {
		/**
		 * startTime and endTime are epoch seconds. uploadTime is the local update time sent so the
		 * server can compare against it.
		 */
		private int uploadType;
		private long startTime;
		private long endTime;
		private long uploadTime;

		public CallbackGetData(int uploadType, long startTime, long endTime, long uploadTime) {
			this.uploadType = uploadType;
			this.startTime = startTime;
			this.endTime = endTime;
			this.uploadTime = uploadTime;
		}

		@Override
		public String method() throws JSONException {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uploadType", uploadType);// 0某运动类型或总步数(数据量大) 1睡眠种类和时间
			jsonObject.put("username", App.getUserId_2());
			jsonObject.put("startTime", TimeUtil.long2String(startTime * 1000));
			jsonObject.put("endTime", TimeUtil.long2String(endTime * 1000));
			jsonObject.put("uploadTime", uploadTime);
			// Sport is fetched 50 records at a time, and the page-size check in onSuccess depends
			// on this value. Sleep asks for up to 100000 records in one response.
			if (uploadType == 0) {
				jsonObject.put("count", 50);// 运动每次取50条
			} else {
				jsonObject.put("count", 100000);// 睡眠数据返回最大设置的条数
			}
			Log.e("rd95", "method: 下拉数据参数" + jsonObject);
			String response = HessianUtil.getRService().getData(jsonObject.toString());
			Log.e("rd95", "method: 下拉数据结果" + response);
			return response;
		}

		@Override
		public void onSuccess(Callback c, String result) throws JSONException {
			final JSONObject jsonObject = new JSONObject(result);
			// The value is discarded. A missing "uploadType" throws a JSONException here, and run
			// turns it into onFail before any thread starts.
			jsonObject.getInt("uploadType");

			// Database work runs on a plain thread. Any exception ends it, is printed and goes to
			// onFail, and the broadcast is skipped.
			Thread thread = new Thread() {
				@Override
				public void run() {
					try {
						if (CallbackGetData.this.uploadType == 1) {// 如果是睡眠
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							List<Sleep_Info_Struct> list = new ArrayList<Sleep_Info_Struct>();
							StringBuilder dayStrings = new StringBuilder();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject item = new JSONObject(jsonArray.get(i).toString());
								Sleep_Info_Struct s = new Sleep_Info_Struct(item);
								list.add(s);
								// indexOf works as a substring check over the "xccg"-joined list,
								// so each day is appended only once.
								if (dayStrings.indexOf(s.getDayString()) == -1) {
									dayStrings.append(s.getDayString() + "xccg");
								}
							}
							// With an empty data array, split returns one empty string, so the
							// remove and needUpdateData loops still run once with "".
							String[] days = dayStrings.toString().split("xccg");

							// 先删除这些天的数据，再添加数据
							for (int i = 0; i < days.length; i++) {
								SleepDBManager.removeOldSleepByDate(days[i]);
							}
							for (Sleep_Info_Struct s : list) {
								SleepDBManager.addSleep(s, App.getUserId_2());
							}
							for (int i = 0; i < days.length; i++) {
								DaySummaryManager.needUpdateData(TimeUtil.string2Date(days[i], "yyyy-MM-dd"), false,
										true);
							}
						} else if (CallbackGetData.this.uploadType == 0) {// 如果是运动

							JSONArray jsonArray = jsonObject.getJSONArray("data");

							// Starts from the stored value, so the saved sport update time can
							// only grow.
							long updateTime = SharedPreferenceUtils.getInstance().getSportUpdateTime();

							StringBuilder dayStrings = new StringBuilder();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject item = new JSONObject(jsonArray.get(i).toString());
								// A record for another user ends the whole thread. Records saved
								// so far stay in the database, but the day summaries, the stored
								// update time and the broadcast are all skipped.
								if (!App.getUserId_2().equals(item.getString("username"))) {
									return;
								}
								Sport_Info_Struct s = new Sport_Info_Struct(item);
								if (updateTime < s.getUpdateTime()) {
									updateTime = s.getUpdateTime();
								}
								SportDBManager.saveNetSport(s);
								// The first 10 characters are taken as the day and later parsed as
								// "yyyy-MM-dd". Timestamps of 10 characters or fewer are saved but
								// do not mark any day for a summary update.
								if (s.getTimeStamp().length() > 10) {
									String day = s.getTimeStamp().substring(0, 10);
									if (dayStrings.indexOf(day) == -1) {
										dayStrings.append(day + "xccg");
									}
								}
							}
							String[] days = dayStrings.toString().split("xccg");
							// 那些天有数据变化，计算并重新保存到DaySummary中
							for (int i = 0; i < days.length; i++) {
								DaySummaryManager.needUpdateData(TimeUtil.string2Date(days[i], "yyyy-MM-dd"), true,
										false);
							}

							// Saved only after every record is processed, so an early return or
							// exception leaves the old value.
							SharedPreferenceUtils.getInstance().setSportUpdateTime(updateTime);

							// 返回50，继续查
							if (jsonArray.length() > 49) {
								HessianThreadHelper.run(new CallbackGetData(0, TimeUtil.now() / 1000 - 365 * 24 * 3600,
										TimeUtil.now() / 1000 + 24 * 3600, updateTime));
							}
						}
						// Sent after either branch, and also when uploadType is neither 0 nor 1.
						Intent intent = new Intent("ACTION_SPORT_DATA_CHANGED");
						App.getInstance().sendBroadcast(intent);
					} catch (Exception e) {
						e.printStackTrace();
						// Unlike failures in run, this onFail call happens on the worker thread.
						onFail(c, e.getMessage());
					}
				}
			};
			thread.start();
		}

		@Override
		public boolean onFail(Callback c, String exceptionMessage) {
			return true;
		}
	}

	/**
	 * Asks for the current user's family and stores the response string unchanged through
	 * FamilyManager.
	 */
	public static class CallbackGetFamily implements Callback {

		@Override
		public String method() throws JSONException {
			JSONObject obj = new JSONObject();
			obj.put("username", App.getUserId_2());
			return HessianUtil.getUService().getMyFamily(obj.toString());
		}

		@Override
		public void onSuccess(Callback c, String result) throws JSONException {
			FamilyManager.saveFamilyMemberJson(result);
		}

		@Override
		public boolean onFail(Callback c, String exceptionMessage) {
			return true;
		}
	}

}
