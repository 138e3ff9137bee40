/*
 * Shows bottom-anchored wheel-picker dialogs for a 15-minute duration step, start and end clock
 * times, height and weight, and writes each confirmed pick into the caller's TextView. Clock times
 * are handled as minutes since midnight (hour*60+minute), and each caller-supplied total is the
 * opposite bound in those units. Confirmed picks are kept in the instance: start in
 * startHour/statrmin, end in endHour/endmin and duration in totalMin. This lets the two-view
 * duration picker move the end time based on a start chosen earlier through a start dialog or a
 * setter. Dialogs need the Context constructor, because the no-argument one leaves context,
 * inflater and timeList null.
 */
package com.cymetro.wankasportwristlet.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetro.common.util.TimeRender;
import com.cymetro.wankasportwristlet.R;
import com.cymetro.wankasportwristlet.util.ResUtils;
import com.solok.datetime.ArrayWheelAdapter;
import com.solok.datetime.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 
 * @说明: 滚轮选择dialog（时间、身高、体重）
 */
public class MyWheelViewDialog {
	/**
	 * Used by every dialog for resources, toasts and the Dialog itself. It is set only by the
	 * Context constructor.
	 */
	private Context context;
	LayoutInflater inflater;
	public MyWheelViewDialog(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Builds timeList now, because both duration dialogs and both label lookups read it.
		init();
	}
	private String provinceName = "";
	private String cityName = "";
	private String countryName;
	private int pageNum;
	private int pageSize;
	private List<String> typeList;
	private List<String> timeList;
	/**
	 * Duration in minutes from the last confirmed duration pick, from 15 to 120.
	 */
	private int totalMin = 0;
	/**
	 * Last confirmed start time. It is written by showStarClockDialog and showClockDialog and read
	 * by the two-view duration dialog to compute an end.
	 */
	private int startHour = 0;
	private int statrmin = 0;
	/**
	 * Last confirmed end time. It is written by both end clock dialogs, and also moved forward by
	 * the two-view duration dialog.
	 */
	private int endHour = 0;
	private int endmin = 0;
	private void init(){
		// timeList gets 8 labels for 15, 30, …, 120 minutes, so the label at index i stands for
		// (i+1)*15 minutes. Under 60 the label shows minutes only. At whole hours it shows hours
		// only, and otherwise hours plus minutes, so index 5 is 90 → 1 hour + 30 minutes.
		typeList = new ArrayList<String>();
		timeList = new ArrayList<String>();
		for (int i = 15; i <= 120; i+=15) {
			String temp = "";
			if(i<60){// 0-60
				temp = i+ResUtils.getString(context, R.string.today_sport_data_fenZhong);
			}else{//大于60
				if (i%60 == 0) {//是60的整数倍
					temp = (i/60)+ResUtils.getString(context, R.string.today_sport_data_xiaoShi);
				}else {
					if(i>60){
						temp = i/60+ResUtils.getString(context, R.string.today_sport_data_xiaoShi)+(i%60)+ResUtils.getString(context, R.string.today_sport_data_fenZhong);
					}
				}
			}
			timeList.add(temp);
		}
	}
	
	/**
	 * @函数功能:时间列表
	 */
	public void showUnSportTimeDialog(final TextView durationTextView,final TextView endTextView) {
	   // Duration picker that also keeps the end time at or after start plus duration. It
	   // preselects the entry whose label equals durationTextView's current text.
	   final Dialog unSportTypeDialog = new Dialog(context, R.style.dialog_with_alpha);  
	   View view = inflater.inflate(R.layout.dialog_height, null);
	   final Button button = (Button) view.findViewById(R.id.btn_choose_finish);
		final WheelView WheelView_Type = (WheelView) view.findViewById(R.id.WheelView_height);
		WheelView_Type.setLabel("");// 添加文字
		WheelView_Type.setCyclic(false);//是否可循环滑动
		WheelView_Type.setTEXT_SIZE((int)context.getResources().getDimension(R.dimen.common_measure_35dp));
		WheelView_Type.setAdapter(new ArrayWheelAdapter<String>(timeList));
		// Text that matches no label selects index 0, the 15-minute entry.
		WheelView_Type.setCurrentItem(getUnSportIndex(durationTextView.getText().toString()));// 初始化时显示的数据
		button.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
              // Converts the wheel index back to minutes with the same (i+1)*15 rule as init, so
              // index 3 gives 60.
              totalMin = (WheelView_Type.getCurrentItem()+1)*15;
              String time = WheelView_Type.getAdapter().getItem(WheelView_Type.getCurrentItem());
              durationTextView.setText(time);
              // Start plus duration in minutes from midnight. If it runs past the stored end, the
              // end is moved to match; e.g. start 08:00 plus 90 gives 570, shown as 09:30. An end
              // past midnight wraps, so 23:00 plus 90 shows 00:30.
              int alltime = startHour*60+statrmin+totalMin;
              if(alltime>endHour*60+endmin){
           	   endHour = alltime/60%24;
           	   endmin = alltime%60;
           	   endTextView.setText(TimeRender.addZero(endHour)+":"+TimeRender.addZero(endmin));
              }
              unSportTypeDialog.dismiss();
          }
      });
	    unSportTypeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
	    unSportTypeDialog.setContentView(view);
	    unSportTypeDialog.getWindow().setGravity(Gravity.BOTTOM);
	    unSportTypeDialog.show();
	}
	/**
	 * @函数功能:时间列表
	 */
	public void showUnSportTimeDialog(final TextView durationTextView) {
	   // Same duration wheel, but no current item is set from existing text, and the end time is
	   // left alone. Only totalMin and the text view change.
	   final Dialog unSportTypeDialog = new Dialog(context, R.style.dialog_with_alpha);  
	   View view = inflater.inflate(R.layout.dialog_height, null);
	   final Button button = (Button) view.findViewById(R.id.btn_choose_finish);
		final WheelView WheelView_Type = (WheelView) view.findViewById(R.id.WheelView_height);
		WheelView_Type.setLabel("");// 添加文字
		WheelView_Type.setCyclic(false);//是否可循环滑动
		WheelView_Type.setTEXT_SIZE((int)context.getResources().getDimension(R.dimen.common_measure_35dp));
		WheelView_Type.setAdapter(new ArrayWheelAdapter<String>(timeList));
		button.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
              totalMin = (WheelView_Type.getCurrentItem()+1)*15;
              String time = WheelView_Type.getAdapter().getItem(WheelView_Type.getCurrentItem());
              durationTextView.setText(time);
              unSportTypeDialog.dismiss();
          }
      });
	    unSportTypeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
	    unSportTypeDialog.setContentView(view);
	    unSportTypeDialog.getWindow().setGravity(Gravity.BOTTOM);
	    unSportTypeDialog.show();
	}
	/**
	 * 时间选择
	 * @param time
	 * @param total  选择开始时间
	 * @param kongxianTime  允许的休闲时间
	 */
	public void showEndClockDialog(final TextView time,final int total,String timeString,final int kongxianTime) {
		// Parses "HH:MM" to preselect the wheels. If either part fails to parse, or there is no
		// colon (strings[1] throws), the catch sets the hour to 8 and the minute stays 0. So ""
		// and "9" both open at 08:00.
		String [] strings = timeString.split(":");
		int temp_hour;
		int temp_min = 0;
		try{
			temp_hour = Integer.parseInt(strings[0]);
			temp_min = Integer.parseInt(strings[1]);
		}catch (Exception e) {
			temp_hour = 8;
		}
	   final Dialog clockDialog = new Dialog(context, R.style.dialog_with_alpha);
	   View view = inflater.inflate(R.layout.dialog_clock, null);
	   final Button button = (Button) view.findViewById(R.id.btn_choose_finish);
		final WheelView WheelView_hour = (WheelView) view.findViewById(R.id.WheelView_hour);
		final WheelView WheelView_minute = (WheelView) view.findViewById(R.id.WheelView_minute);
		// getList yields "00".."23" and "00".."59", so each wheel index equals its numeric value.
		// That is why getCurrentItem is used directly as hour and minute.
		WheelView_hour.setAdapter(new ArrayWheelAdapter<String>(getList(23)));
		WheelView_minute.setAdapter(new ArrayWheelAdapter<String>(getList(59)));
		initWheelView(WheelView_hour,"");
		initWheelView(WheelView_minute,"");
		WheelView_hour.setCurrentItem(temp_hour);
		WheelView_minute.setCurrentItem(temp_min);
		button.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
        	  int hour = WheelView_hour.getCurrentItem();
        	  int min = WheelView_minute.getCurrentItem();
        	  // total is the start in minutes. The end must be strictly later, so with total 480
        	  // (08:00) picking 08:00 only shows a toast and the dialog stays open. No wrap past
        	  // midnight is allowed.
        	  if(hour*60+min<=total){
            	  Toast.makeText(context, ResUtils.getString(context, R.string.MyWheelViewDialog_jiesushijian), Toast.LENGTH_SHORT).show();
              }else{
            	  // The gap must also be at least kongxianTime minutes. With total 480 and
            	  // kongxianTime 30, 08:20 (gap 20) is refused and 08:30 is accepted.
            	  if((hour*60+min-total)<kongxianTime){
            		  Toast.makeText(context, R.string.space_remind_timepanduan, Toast.LENGTH_SHORT).show();
                      return;
            	  }
            	  // Only an accepted pick updates the stored end and closes the dialog.
            	  endHour = hour;
            	  endmin = min;
            	  time.setText(TimeRender.addZero(hour)+":"+TimeRender.addZero(min));
            	  clockDialog.dismiss();  
              }
          }
      });
		clockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		clockDialog.setContentView(view);
		clockDialog.getWindow().setGravity(Gravity.BOTTOM);
		clockDialog.show();
	}
	
	public void showEndClockDialog(final TextView time,final int total) {
	
	   // End picker without preselection or minimum gap: any time strictly after total is
	   // accepted.
	   final Dialog clockDialog = new Dialog(context, R.style.dialog_with_alpha); 
	   View view = inflater.inflate(R.layout.dialog_clock, null);
	   final Button button = (Button) view.findViewById(R.id.btn_choose_finish);
		final WheelView WheelView_hour = (WheelView) view.findViewById(R.id.WheelView_hour);
		final WheelView WheelView_minute = (WheelView) view.findViewById(R.id.WheelView_minute);
		WheelView_hour.setAdapter(new ArrayWheelAdapter<String>(getList(23)));
		WheelView_minute.setAdapter(new ArrayWheelAdapter<String>(getList(59)));
		initWheelView(WheelView_hour,"");
		initWheelView(WheelView_minute,"");
		button.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
        	  int hour = WheelView_hour.getCurrentItem();
        	  int min = WheelView_minute.getCurrentItem();
        	  if(hour*60+min<=total){
            	  Toast.makeText(context, ResUtils.getString(context, R.string.MyWheelViewDialog_jiesushijian), Toast.LENGTH_SHORT).show();
              }else{
            	  endHour = hour;
            	  endmin = min;
            	  time.setText(TimeRender.addZero(hour)+":"+TimeRender.addZero(min));
            	  clockDialog.dismiss();  
              }
          }
      });
		clockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		clockDialog.setContentView(view);
		clockDialog.getWindow().setGravity(Gravity.BOTTOM);
		clockDialog.show();
	}
	/**
	 * 时间选择
	 * @param time
	 * @param total  选择结束时间
	 */
	public void showStarClockDialog(final TextView time,final int total,String timeString,final int kongxianTime) {
		// Same "HH:MM" parsing as the end dialog, falling back to 08:00 on any parse failure.
		String [] strings = timeString.split(":");
		int temp_hour;
		int temp_min = 0;
		try{
			temp_hour = Integer.parseInt(strings[0]);
			temp_min = Integer.parseInt(strings[1]);
		}catch (Exception e) {
			temp_hour = 8;
		}
	   final Dialog clockDialog = new Dialog(context, R.style.dialog_with_alpha);  
	   View view = inflater.inflate(R.layout.dialog_clock, null);
	   final Button button = (Button) view.findViewById(R.id.btn_choose_finish);
		final WheelView WheelView_hour = (WheelView) view.findViewById(R.id.WheelView_hour);
		final WheelView WheelView_minute = (WheelView) view.findViewById(R.id.WheelView_minute);
		WheelView_hour.setAdapter(new ArrayWheelAdapter<String>(getList(23)));
		WheelView_minute.setAdapter(new ArrayWheelAdapter<String>(getList(59)));
		initWheelView(WheelView_hour,"");
		initWheelView(WheelView_minute,"");
		WheelView_hour.setCurrentItem(temp_hour);
		WheelView_minute.setCurrentItem(temp_min);
		button.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
        	  int hour = WheelView_hour.getCurrentItem();
        	  int min = WheelView_minute.getCurrentItem();
        	  // total is the end in minutes. The start must be strictly earlier than that end.
        	  if(hour*60+min>=total){
            	  Toast.makeText(context, ResUtils.getString(context, R.string.MyWheelViewDialog_kaishishijian), Toast.LENGTH_SHORT).show();
              }else{
            	  // The start must lie at least kongxianTime minutes before the end. With end 1020
            	  // (17:00) and kongxianTime 60, 16:30 (gap 30) is refused and 16:00 is accepted.
            	  if((total-(hour*60+min))<kongxianTime){
            		  Toast.makeText(context, R.string.space_remind_timepanduan, Toast.LENGTH_SHORT).show();
                      return;
            	  }
            	  // Stored so that a later two-view duration pick computes the end from this
            	  // start.
            	  startHour = hour;
            	  statrmin = min;
            	  time.setText(TimeRender.addZero(hour)+":"+TimeRender.addZero(min));
            	  clockDialog.dismiss();  
              }
      	  
          }
      });
		clockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		clockDialog.setContentView(view);
		clockDialog.getWindow().setGravity(Gravity.BOTTOM);
		clockDialog.show();
	}
	public void showClockDialog(final TextView time,final int total) {
		// Start picker without preselection or minimum gap: any time strictly before total is
		// accepted.
		final Dialog clockDialog = new Dialog(context, R.style.dialog_with_alpha);  
	   View view = inflater.inflate(R.layout.dialog_clock, null);
	   final Button button = (Button) view.findViewById(R.id.btn_choose_finish);
		final WheelView WheelView_hour = (WheelView) view.findViewById(R.id.WheelView_hour);
		final WheelView WheelView_minute = (WheelView) view.findViewById(R.id.WheelView_minute);
		WheelView_hour.setAdapter(new ArrayWheelAdapter<String>(getList(23)));
		WheelView_minute.setAdapter(new ArrayWheelAdapter<String>(getList(59)));
		initWheelView(WheelView_hour,"");
		initWheelView(WheelView_minute,"");
		button.setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View v) {
        	   int hour = WheelView_hour.getCurrentItem();
        	   int min = WheelView_minute.getCurrentItem();
        	   if(hour*60+min>=total){
            	  Toast.makeText(context, ResUtils.getString(context, R.string.MyWheelViewDialog_kaishishijian), Toast.LENGTH_SHORT).show();
              }else{
            	  startHour = hour;
            	  statrmin = min;
            	  time.setText(TimeRender.addZero(hour)+":"+TimeRender.addZero(min));
            	  clockDialog.dismiss();  
              }
      	  
           }
		});
		clockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		clockDialog.setContentView(view);
		clockDialog.getWindow().setGravity(Gravity.BOTTOM);
		clockDialog.show();
	}

	/**
	 * 初始化wheelview
	 * 
	 * @param wv
	 * @param label
	 */
	private void initWheelView(WheelView wv,String label) {
		// Cyclic wheels wrap from the last entry back to "00" when scrolled, unlike the non-cyclic
		// duration wheel.
		wv.setCyclic(true);
		wv.setLabel(label);// 添加文字
		// getDimension returns pixels as a float, and the cast truncates the fraction.
		wv.setTEXT_SIZE((int)context.getResources().getDimension(R.dimen.common_measure_35dp));
	}

	private int maxHeight = 250;
	private int minHeight = 100;
	private int maxWeight = 200;
	private int minWeight = 20;
	/**
	 * Picks the lower bound by matching max against maxHeight or maxWeight. Any other max starts
	 * at 0. Height gives "100".."250", so index = cm − 100, and weight gives "20".."200", so index
	 * = kg − 20.
	 */
	private List<String> getListTZ_or_SG(int max){//身高和体重 最大的和最下面的一个值
		List<String> list = new ArrayList<String>();
		int j = 0;
		if(max == maxHeight){// 如果是最大身高 则使用最下线身高
			j = minHeight;
		}else if(maxWeight == max){// 如果是最大体重 则使用最下线体重
			j = minWeight;
		}
		for (; j <= max; j++) {
			String temp = "";
			// Zero padding only affects values below 10, which appear only when the list starts at
			// 0.
			if(j < 10){
				temp = temp+"0"+j;
			}else {
				temp += j;
			}
			list.add(temp);
		}
		return list;
	}
	/**
	 * Returns max+1 labels "00".."max". Index equals value, which the clock dialogs rely on.
	 */
	private List<String> getList(int max){//正常的数字列表
		List<String> list = new ArrayList<String>();
		for (int j = 0; j <= max; j++) {
			String temp = "";
			if(j < 10){
				temp = temp+"0"+j;
			}else {
				temp += j;
			}
			list.add(temp);
		}
		return list;
	}
	private List<String> getListNoZero(int max){//获取没有0的列表
		List<String> list = getList(max);
		// Removes by index (the int overload), dropping "00", so index i now means value i+1.
		list.remove(0);
		return list;
	}
	
	/**
	 * @函数功能:身高选择
	 */
	public void showHeightDialog(final TextView height) {
	   // Empty text preselects 170 cm, index 70. Other text must be a plain integer, because
	   // Integer.parseInt throws NumberFormatException and nothing here catches it.
	   final Dialog heightDialog = new Dialog(context, R.style.dialog_with_alpha);  
	   View view = inflater.inflate(R.layout.dialog_height, null);
	   final Button button = (Button) view.findViewById(R.id.btn_choose_finish);
		final WheelView WheelView_height = (WheelView) view.findViewById(R.id.WheelView_height);
		WheelView_height.setAdapter(new ArrayWheelAdapter<String>(getListTZ_or_SG(maxHeight)));
		initWheelView(WheelView_height,"cm");
		String textHeight = height.getText().toString();
		if(TextUtils.isEmpty(textHeight)){
			WheelView_height.setCurrentItem(170-minHeight);//默认显示170cm
		}else
		WheelView_height.setCurrentItem(Integer.parseInt(textHeight)-minHeight);
		button.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
              // Adds minHeight back to turn the index into centimetres, so index 70 becomes "170".
              String heightText = String.valueOf(WheelView_height.getCurrentItem()+minHeight);
              height.setText(heightText);
              heightDialog.dismiss();
          }
      });
	    heightDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
	    heightDialog.setContentView(view);
	    heightDialog.getWindow().setGravity(Gravity.BOTTOM);
	    heightDialog.show();
	}
	/**
	 * @函数功能:体重
	 */
	public void showWeightDialog(final TextView weight) {
		// Reuses the height layout and its WheelView_height id for weight. Empty text preselects
		// 50 kg, index 30, and other text must parse as an integer.
		View view = inflater.inflate(R.layout.dialog_height, null);
	    final Dialog weightDialog = new Dialog(context, R.style.dialog_with_alpha);
	   final Button button = (Button) view.findViewById(R.id.btn_choose_finish);
	   final WheelView WheelView_weight = (WheelView) view.findViewById(R.id.WheelView_height);
		WheelView_weight.setAdapter(new ArrayWheelAdapter<String>(getListTZ_or_SG(maxWeight)));
		initWheelView(WheelView_weight,"kg");
		String textWeight = weight.getText().toString();
		if(TextUtils.isEmpty(textWeight)){
			WheelView_weight.setCurrentItem(50-minWeight);//默认显示50kg
		}else
		WheelView_weight.setCurrentItem(Integer.parseInt(textWeight)-minWeight);
		button.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
              // Index plus minWeight gives kilograms, so index 30 becomes "50".
              String weightText = String.valueOf(WheelView_weight.getCurrentItem()+minWeight);
              weight.setText(weightText);
              weightDialog.dismiss();
          }
      });
	    weightDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    weightDialog.setContentView(view);
	    weightDialog.getWindow().setGravity(Gravity.BOTTOM);
	    weightDialog.show();
	}
	public static String[] getStringArrayResoures(int id,Context context){
		return context.getResources().getStringArray(id);
	}
	public String getProvinceName() {
		return provinceName;
	}
	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public MyWheelViewDialog(){
		
		super();
	}
	public int getTotalMin() {
		return totalMin;
	}
	public void setTotalMin(int totalMin) {
		this.totalMin = totalMin;
	}
	public int getStartHour() {
		return startHour;
	}
	public void setStartHour(int startHour) {
		this.startHour = startHour;
	}
	public int getStatrmin() {
		return statrmin;
	}
	public void setStatrmin(int statrmin) {
		this.statrmin = statrmin;
	}
	public int getEndHour() {
		return endHour;
	}
	public void setEndHour(int endHour) {
		this.endHour = endHour;
	}
	public int getEndmin() {
		return endmin;
	}
	public void setEndmin(int endmin) {
		this.endmin = endmin;
	}
	
	/**
	 * Maps a duration label back to minutes with the (i+1)*15 rule, so the 90-minute label gives
	 * 90. The loop does not stop early, so the last equal label would win, and text matching no
	 * label returns 0.
	 */
	public int getUnSportMin(String string){
		int dengyu = 0;
		for (int i = 0; i < timeList.size(); i++) {
			if(timeList.get(i).equals(string)){
				dengyu = (i+1)*15;
			}
		}
		return  dengyu;
	}
	/**
	 * Same scan, but it returns the index. A miss returns 0, which is also the index of the valid
	 * 15-minute entry, so the two cases cannot be told apart.
	 */
	public int getUnSportIndex (String string){
		int dengyu = 0;
		for (int i = 0; i < timeList.size(); i++) {
			if(timeList.get(i).equals(string)){
				dengyu = i;
			}
		}
		return  dengyu;
	}
	public boolean addressState = false;
	/**
	 * Month numbers with 31 days (months_big) and with 30 days (months_little). February is in
	 * neither.
	 */
	String[] months_big={"1","3","5","7","8","10","12"};
	String[] months_little={"4","6","9","11"};
	/**
	 * Arrays.asList returns fixed-size lists backed by those arrays, so adding or removing throws
	 * UnsupportedOperationException.
	 */
	final List<String> list_big = Arrays.asList(months_big);
	final List<String> list_little = Arrays.asList(months_little);
}
