/*
 * Represents one alarm (hour, minute, on/off state, weekday repeat flags and creation time) and
 * converts it to and from JSON in two formats. The JSONObject constructor reads descriptive keys,
 * while getClockByJson and getClockJson use the numeric string keys 41 to 45. For a switched-on
 * alarm with no repeat days, both the reader and the writer replace the switch state with
 * dealWithSwitchState. That method turns the alarm off once its single firing time, derived from
 * createTime, has passed.
 */
package com.cymetro.wankasportwristlet.entity;

import android.util.Log;

import com.cymetro.wankasportwristlet.util.TimeUtil;

import java.io.Serializable;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyClockEntity implements Serializable{

	private int hour;
	private int min;
	private int switchState;
	private boolean[] repeatStates;
	private long createTime;

	public MyClockEntity() {
		super();
	}
	
	public MyClockEntity(int hour, int min, boolean[] repeatStates, int switchState) {
		super();
		this.hour = hour;
		this.min = min;
		this.repeatStates = repeatStates;
		this.switchState = switchState;
	}

	public MyClockEntity(int hour, int min, boolean[] repeatStates, int switchState, long createTime) {
		super();
		this.hour = hour;
		this.min = min;
		this.repeatStates = repeatStates;
		this.switchState = switchState;
		this.createTime = createTime;
	}

	public MyClockEntity(JSONObject jsonHandle) {
		super();
		try {
			switchState = jsonHandle.getInt("AlarmSwitch");
			hour = jsonHandle.getInt("AlarmTimeHour");
			min = jsonHandle.getInt("AlarmTimeMinute");
			// Seven slots: an array of more than seven entries throws
			// ArrayIndexOutOfBoundsException, which the JSONException catch does not handle. A
			// missing key stops parsing but keeps the fields already read.
			repeatStates = new boolean[7];
			JSONArray jArray = jsonHandle.getJSONArray("AlarmWeekRepeat");
			for (int i = 0; i < jArray.length(); i++) {
				repeatStates[i] = jArray.getInt(i)==0?false:true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static MyClockEntity getClockByJson(JSONObject jsonHandle) {
		MyClockEntity myClockEntity = new MyClockEntity();
		try {
			myClockEntity.setSwitchState(jsonHandle.getInt("44"));
			myClockEntity.setHour(jsonHandle.getInt("41"));
			myClockEntity.setMin(jsonHandle.getInt("42"));
			// Eight slots: up to seven flags come from key 43, and index 7 is forced to false.
			// getClockJson writes only indexes 0 to 6, so that last slot never reaches JSON.
			boolean[] repeatStates = new boolean[8];
			JSONArray jArray = jsonHandle.getJSONArray("43");
			for (int i = 0; i < jArray.length(); i++) {
				repeatStates[i] = jArray.getInt(i)==0 ? false:true;
			}
			repeatStates[7] = false;
			myClockEntity.setRepeatStates(repeatStates);
			myClockEntity.setCreateTime(jsonHandle.getLong("45"));
			if (myClockEntity.getSwitchState()==1 && clockIsNever(repeatStates)) {
				myClockEntity.setSwitchState(dealWithSwitchState(myClockEntity.getCreateTime(), myClockEntity.getHour(), myClockEntity.getMin()));
				Log.d("luo", "MyClockEntity.getSwitchState()"+myClockEntity.getSwitchState());
			}
			Log.d("luo", "MyClockEntity.getSwitchState()"+myClockEntity.getSwitchState());
		} catch (JSONException e) {
			// A missing key or wrong type yields null rather than a partly filled alarm.
			myClockEntity = null;
			e.printStackTrace();
		}
		return myClockEntity;
		
	}
	
	private int boolean2int(boolean booleanValue) {
		return booleanValue ? 1 : 0;
	}
	
	public int getHour() {
		return hour;
	}
	public void setHour(int hour) {
		this.hour = hour;
	}
	public int getMin() {
		return min;
	}
	public void setMin(int min) {
		this.min = min;
	}
	public int getSwitchState() {
		return switchState;
	}
	public void setSwitchState(int switchState) {
		this.switchState = switchState;
	}
	public boolean[] getRepeatStates() {
		return repeatStates;
	}
	public void setRepeatStates(boolean[] repeatStates) {
		this.repeatStates = repeatStates;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public JSONObject getClockJson() {
		JSONObject handldJsonObject = null;
		try {
			handldJsonObject = new JSONObject();
			handldJsonObject.put("42", min);
			handldJsonObject.put("44", switchState);
			handldJsonObject.put("41", hour);
			JSONArray xinqingArray = new JSONArray();
			// repeatStates needs at least seven entries; a null or shorter array throws outside
			// the JSONException catch.
			xinqingArray.put(boolean2int(repeatStates[0]));
			xinqingArray.put(boolean2int(repeatStates[1]));
			xinqingArray.put(boolean2int(repeatStates[2]));
			xinqingArray.put(boolean2int(repeatStates[3]));
			xinqingArray.put(boolean2int(repeatStates[4]));
			xinqingArray.put(boolean2int(repeatStates[5]));
			xinqingArray.put(boolean2int(repeatStates[6]));
			handldJsonObject.put("43", xinqingArray);
			handldJsonObject.put("45", createTime);
			// Only the written key 44 is replaced; the switchState field itself keeps its value.
			if (switchState==1 && clockIsNever(repeatStates)) {
				handldJsonObject.put("44", dealWithSwitchState(createTime, hour, min));
			}
			
			Log.d("luo", "myClockEntity.getSwitchState()"+dealWithSwitchState(createTime, hour, min));
			Log.d("luo", "myClockEntity.createTime"+createTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return handldJsonObject;
	}
	
	/**
	 * Places the alarm at aHour:aMin on the creation day, or on the next day if that is not after
	 * createTime, and returns 1 only while that moment has not yet passed. Example: created at
	 * 22:00 with the alarm at 07:00, the target is 07:00 the next day, so the result is 1 until
	 * then and 0 afterwards.
	 */
	public static int dealWithSwitchState(long createTime,int aHour,int aMin) {
		int switchState = 0;
		Calendar cCalendar = Calendar.getInstance();
		cCalendar.setTimeInMillis(createTime);
		
		Calendar aCalendar = Calendar.getInstance();
		aCalendar.setTimeInMillis(createTime);
		aCalendar.set(Calendar.HOUR_OF_DAY, aHour);
		aCalendar.set(Calendar.MINUTE, aMin);
		aCalendar.set(Calendar.SECOND, 0);
		
		long cl = cCalendar.getTimeInMillis();
		long al = aCalendar.getTimeInMillis();
		
		if (cl>=al) {
			// Calendar is lenient by default, so a day past the month's end rolls into the next
			// month.
			aCalendar.set(Calendar.DAY_OF_MONTH, aCalendar.get(Calendar.DAY_OF_MONTH)+1);
		}
		if (aCalendar.getTimeInMillis()>=TimeUtil.now()) {
			switchState = 1;
		}
		
		Log.d("luo", "aCalendar.getTimeInMillis():"+aCalendar.getTimeInMillis());
		Log.d("luo", "TimeUtil.now():"+TimeUtil.now());
		
		
		return switchState;
	}

	public static boolean clockIsNever(boolean[] days) {
		boolean isNever = true;
		// An empty array counts as never repeating; a null array throws NullPointerException.
		for (int i = 0; i < days.length; i++) {
			if (days[i]) {
				isNever = false;
				break;
			}
		}
		return isNever;
	}
}
