/*
 * Helpers for band data and device values: byte-to-bit-array conversion and back, a three-byte
 * current date, JSON arrays built from a day's sport and sleep records, and contact-name lookup by
 * phone number. It also merges a day's sport records into fewer entries and reads a whole file
 * into bytes. Methods are static and stateless.
 */
package com.cymetro.wankasportwristlet.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Log;

import com.cymetro.wankasportwristlet.entity.ADaySleepData;
import com.cymetro.wankasportwristlet.entity.ADaySportData;
import com.cymetro.wankasportwristlet.entity.Sleep_Info_Struct;
import com.cymetro.wankasportwristlet.entity.Sport_Info_Struct;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	/**
	 * bits[i] is bit i counting from the least significant. The byte is widened to int, so bit 7
	 * of a negative byte still tests as 128.
	 */
	public static boolean[] Convert(byte bt) {
		boolean[] bits = new boolean[8];
		bits[0] = (bt & 1) == 1;
		bits[1] = (bt & 2) == 2;
		bits[2] = (bt & 4) == 4;
		bits[3] = (bt & 8) == 8;
		bits[4] = (bt & 16) == 16;
		bits[5] = (bt & 32) == 32;
		bits[6] = (bt & 64) == 64;
		bits[7] = (bt & 128) == 128;

		return bits;
	}

	/**
	 * Reverses Convert(byte); the vector must have at least 8 entries, and only the first 8 are
	 * read.
	 */
	public static byte Convert(boolean[] vector) {
		byte value = 0;
		if (vector[0] == true) {
			value |= 1;
		}
		if (vector[1] == true) {
			value |= 2;
		}
		if (vector[2] == true) {
			value |= 4;
		}
		if (vector[3] == true) {
			value |= 8;
		}
		if (vector[4] == true) {
			value |= 16;
		}
		if (vector[5] == true) {
			value |= 32;
		}
		if (vector[6] == true) {
			value |= 64;
		}
		if (vector[7] == true) {
			value |= 128;
		}
		return value;
	}

	/**
	 * Returns {year - 2000, month, day}, for example a date in 2024-03-05 gives {24, 3, 5}.
	 * Calendar months start at 0, so 1 is added.
	 */
	public static byte[] curDayInfo() {
		 Calendar calendar = Calendar.getInstance();
		 byte year=(byte) (calendar.get(Calendar.YEAR) - 2000);
	     byte month =(byte) (calendar.get(Calendar.MONTH) + 1);
	     byte day = (byte) calendar.get(Calendar.DATE);  
	       
	     byte[] day_bytes = new byte[3];
	     day_bytes[0] = year;
	     day_bytes[1] = month;
	     day_bytes[2] = day;
		return day_bytes;
	}

	public static String getMonth(Context mContext,int index){
		return "";
	}

	public static String getDay(Context mContext,int index){
		return "";
	}


	@Deprecated
	public static JSONArray getADaySportJsonString(ADaySportData aDaySportData) throws JSONException {
		// The array is built as text and then parsed; an empty list gives "[]" and an empty
		// JSONArray. Time fields are not zero-padded, so a start of 9:05:00 appears as "9:5:0".
		String resultString = "[";
		List<Sport_Info_Struct> list = aDaySportData.getAllSportInfoList();
		for (int i = 0;i < list.size();i++){
			Sport_Info_Struct sport_Info_Struct = list.get(i);
			JSONObject jo = new JSONObject();
			String startTime = String.valueOf(sport_Info_Struct.getYear() + 2000) + "-"
					+ sport_Info_Struct.getMonth() + "-"
					+ sport_Info_Struct.getDay() + " "
					+ sport_Info_Struct.getHour() + ":"
					+ sport_Info_Struct.getMin() + ":"
					+ sport_Info_Struct.getSecond();
			jo.accumulate("startTime", startTime);
			jo.accumulate("distance", sport_Info_Struct.getDistance());
			jo.accumulate("calories", sport_Info_Struct.getCalories());
			jo.accumulate("steps", sport_Info_Struct.getSteps());
			jo.accumulate("type", sport_Info_Struct.getSport_type());
			jo.accumulate("sustain_mins", sport_Info_Struct.getSustain_mins());
			resultString += jo.toString();
			if(i != list.size() - 1)
				resultString+=",";
		}
		resultString += "]";
		return new JSONArray(resultString);
	}

	@Deprecated
	public static JSONArray getADaySleepJsonString(ADaySleepData aDaySleepData) throws JSONException {
		String resultString = "[";
		List<Sleep_Info_Struct> list = aDaySleepData.getAllSleepInfoList();
				for (int i = 0;i < list.size();i++){
					Sleep_Info_Struct sleep_Info_Struct = list.get(i);
					JSONObject jsonObject = new JSONObject();
					// The year is stored minus 2000, so 2000 is added back, as in the sport
					// version.
					String startTime = String.valueOf(sleep_Info_Struct.getYearSub2k() + 2000) + "-"
							+ sleep_Info_Struct.getMonth() + "-"
							+ sleep_Info_Struct.getDay() + " "
							+ sleep_Info_Struct.getHour() + ":"
							+ sleep_Info_Struct.getMin() + ":"
							+ sleep_Info_Struct.getSec();

					jsonObject.accumulate("startTime",startTime);
					jsonObject.accumulate("type",sleep_Info_Struct.getSleep_type());
					resultString += jsonObject.toString();
					if(i != list.size() - 1)
						resultString += ",";
				}
		resultString += "]";
		return new JSONArray(resultString);
	}

	public static String getContactNameFromPhoneBook(Context context, String phoneNum) {
		String contactName = "";
		ContentResolver cr = context.getContentResolver();
		// Matches the stored number string exactly and takes the name from the first row; with no
		// match it returns "".
		Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
				ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?", new String[] { phoneNum }, null);
		if (pCur.moveToFirst()) {
			contactName = pCur.getString(pCur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
		}
		pCur.close();
		return contactName;
	}

	/**
	 * 将不合法的超过一小时的联系的数据合并到 一起
	 * @param aDaySportData
	 * @return
	 */
	public static List<Sport_Info_Struct>  getAfterTheMergerSportList(ADaySportData aDaySportData) {
		final int MAX_TIME_OUT = 60;
		List<Sport_Info_Struct> resultList = new ArrayList<Sport_Info_Struct>();
		try {
			List<Sport_Info_Struct> list = aDaySportData.getAllSportInfoList();
			if (list.size() == 0) {
				return resultList;
			}
			//获取第一个点和后一个点。。。。
			Sport_Info_Struct first = list.get(0);
			Sport_Info_Struct last = list.get(list.size() - 1);
			//相差的时间
			int timedif = (last.getAllMinute() + last.getSustain_mins() - first.getAllMinute());

			// If the records start less than an hour apart, the original list is returned as is.
			if ((last.getAllMinute() - first.getAllMinute()) < MAX_TIME_OUT) {
				resultList = list;
			}else{
				// timedif / 60 is integer division, so middle is the span in whole hours, such as
				// 150 minutes giving 2. It is then used as a gap in minutes.
				int middle = (int) Math.ceil(timedif / 60);
				Sport_Info_Struct lastSport = null;
				Sport_Info_Struct friSport = null;
				Sport_Info_Struct tmpSport;
				for (int i = 0;i < list.size();i++){
					if(lastSport == null){
						lastSport = list.get(0);
						friSport = new Sport_Info_Struct(lastSport);
						resultList.add(friSport);
						continue;
					}
					tmpSport = list.get(i);
					if(tmpSport.getHour() == 14 && tmpSport.getMin()>=30){
						Log.d("ming","aaa");
					}
					// A record that starts fewer than middle minutes after the current group's
					// opening record is added into that group's copy, and its sport type replaces
					// the group's type. Otherwise it opens a new group.
					if((tmpSport.getAllMinute() - lastSport.getAllMinute()) < middle){
						//合并
						friSport.setCalories(friSport.getCalories() + tmpSport.getCalories());
						friSport.setDistance(friSport.getDistance() + tmpSport.getDistance());
						friSport.setSteps(friSport.getSteps() + tmpSport.getSteps());
						friSport.setSport_type(tmpSport.getSport_type());
						friSport.setSustain_mins(friSport.getSustain_mins() + tmpSport.getSustain_mins());
					}else{
						//新建
						lastSport = tmpSport;
						// Groups hold copies, so merging never changes the records in
						// aDaySportData.
						friSport = new Sport_Info_Struct(tmpSport);
						resultList.add(friSport);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultList;
	}

	public static byte[] readFile(String path) throws Exception {

		File file = new File(path);
		//创建一个输入流
		FileInputStream inputFile = new FileInputStream(file);
		//新建一个缓冲区
		byte[] buffer = new byte[(int) file.length()];
		inputFile.read(buffer);
		inputFile.close();
		return buffer;
	}
}
