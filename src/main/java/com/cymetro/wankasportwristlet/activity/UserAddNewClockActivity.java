/*
 * Lets the user create a new alarm or edit an existing one, then returns hour, minute, repeat days
 * and a creation time to the caller as result code 1. onCreate reads the "clocks" list and an
 * optional "curClocks" entry from the intent; when "curClocks" is present, its time and repeat
 * days prefill the pickers and the day list. The two NumberPickerViews write into hour and minute
 * as they change. Tapping a row in the day list flips that day in weeksChoosed, and setWeeks
 * copies the choice into weeks. The finish button refuses a time and day set that already matches
 * an entry in clocks.
 */
package com.cymetro.wankasportwristlet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cymetro.common.BaseActivity.BaseTitleActivity;
import com.cymetro.wankasportwristlet.R;
import com.cymetro.wankasportwristlet.activity.circle.userinfo.StringPickerHelper;
import com.cymetro.wankasportwristlet.adapter.WeekdayChooseAdapter;
import com.cymetro.wankasportwristlet.entity.MyClockEntity;
import com.cymetro.wankasportwristlet.util.FindView;
import com.cymetro.wankasportwristlet.util.ResUtils;
import com.cymetro.wankasportwristlet.util.TimeUtil;
import com.cymetro.wankasportwristlet.util.Ts;
import com.cymetro.wankasportwristlet.view.NumberPickerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class UserAddNewClockActivity extends BaseTitleActivity {

	LinearLayout ll_chongfuri_choose;
	TextView tv_weekdays;
	ListView lv_weekday;
	WeekdayChooseAdapter weekdayChooseAdapter;

	/**
	 * Present only when editing; its presence also selects the edit title and makes onCreate run
	 * setWeeks.
	 */
	MyClockEntity curClocks;
	/**
	 * All existing alarms, passed in by the caller; isClockExist compares against it and expects
	 * it to be non-null.
	 */
	List<MyClockEntity> clocks;

	int hour = 8;
	int minute = 8;
	/**
	 * Eight entries although only indices 0 to 6 are shown or labelled; the list rows toggle this
	 * array directly.
	 */
	private boolean[] weeksChoosed = { false, false, false, false, false,
			false, false, false };
	private final static String UserAddNewClock = "UserAddNewClock";
	/**
	 * Repeat days that are actually returned; Arrays.equals in isClockExist also compares the
	 * eighth entry.
	 */
	private boolean[] weeks = { false, false, false, false, false, false, false,
			false };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_my_clock);
		clocks = (List<MyClockEntity>) getIntent().getSerializableExtra(
				"clocks");
		curClocks = (MyClockEntity) getIntent().getSerializableExtra(
				"curClocks");
		if (curClocks != null) {
			hour = curClocks.getHour();
			minute = curClocks.getMin();
			weeksChoosed = curClocks.getRepeatStates();
			weeks = curClocks.getRepeatStates();
			
		}
		findView();
		weekdayChooseAdapter = new WeekdayChooseAdapter(this, weeksChoosed);
		lv_weekday.setAdapter(weekdayChooseAdapter);
		lv_weekday.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// The row position is used as the day index, so the adapter's rows must follow the
				// same order as the arrays.
				weeksChoosed[position] = !weeksChoosed[position];
				weekdayChooseAdapter.setWeeksChoosed(weeksChoosed);
				weekdayChooseAdapter.notifyDataSetChanged();
			}
		});
		tv_weekdays.setText(getString(R.string.wanka_155));
		if (curClocks !=null) {
			setWeeks();
		}
	}

	private void findView() {
		if (curClocks != null) {
			setTitle(getString(R.string.wanka_156));
		} else {
			setTitle(getResources().getString(R.string.user_add_new_cloc_tianJiaNaoZhong));
		}
		setRigthBtnText(getResources().getString(R.string.finish));
		tv_weekdays = (TextView) findViewById(R.id.tv_weekdays);
		lv_weekday = (ListView) findViewById(R.id.lv_weekday);
		ll_chongfuri_choose = (LinearLayout) findViewById(R.id.ll_chongfuri_choose);
		mPickerHour = (NumberPickerView) FindView
				.byId(this, R.id.picker_hour);
		mPickerMin = (NumberPickerView) FindView
				.byId(this, R.id.picker_min);
		initPicker();
	}

	private NumberPickerView mPickerHour;
	private NumberPickerView mPickerMin;

	private void initPicker(){
		// The current hour and minute are passed as the initial selection, so an edited clock
		// opens at its stored time.
		mPickerHour.setData(StringPickerHelper.getHourList(),hour);
		mPickerMin.setData(StringPickerHelper.getMinList(),minute);

		mPickerHour.setOnSelectListener(new NumberPickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				// Picker text such as "08" parses to 8, so the zero padding in the lists does not
				// matter.
				hour = Integer.valueOf(text);
			}
		});
		mPickerMin.setOnSelectListener(new NumberPickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				minute = Integer.valueOf(text);
			}
		});
	}
	private List<String> getList(int max){
		List<String> stringList = new ArrayList<String>();
		for(int i = 0;i<=max;i++){
			String str = "";
			if(i<10){
				str = "0";
			}
			str += i;
			stringList.add(str);
		}
		return stringList;
	}

	/**
	 * Returns true on the first stored clock with the same hour, minute and an element-by-element
	 * equal repeat array.
	 */
	private boolean isClockExist(int myHour, int myMin, boolean[] myRePeat) {
		Log.d("luo", "isClockExist clocks size::"+clocks.size());
		for (int i = 0; i < clocks.size(); i++) {
			MyClockEntity temp = clocks.get(i);
			Log.d("luo",
					"isClockExist getRepeatStates::"+	temp.getHour()+":"+
			temp.getMin()+Arrays.toString(temp.getRepeatStates()));
			
			if (myHour == temp.getHour() && myMin == temp.getMin()
					&& Arrays.equals(myRePeat, temp.getRepeatStates())) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onRightBtnClick() {
		super.onRightBtnClick();
		// The result is only returned while the day chooser is hidden, so the user must confirm or
		// leave the chooser first.
		if (ll_chongfuri_choose.getVisibility() == View.GONE) {
			Log.d("luo", "闹钟已存在："+hour+":"+minute+" +星期"+
					weeks[0]+weeks[1]
					+weeks[2]+weeks[3]
							+weeks[4]+weeks[5]+weeks[6]);
			 if (isClockExist(hour, minute, weeks))// 闹钟已存在
				 Ts.t(ResUtils.getString(this, R.string.UserAddNewClockActivity_naozhongYiCunZai));
			 else {
			Intent intent = new Intent();
			intent.putExtra("hour", hour);
			intent.putExtra("minute", minute);
			intent.putExtra("weeksChoosed", weeks);
			intent.putExtra("createTime", TimeUtil.now());
			// The caller tells new and edited clocks apart by its own request code; this activity
			// always answers with 1.
			setResult(1, intent);
			finish();
			 }
		}

	}

	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rl_chongfuri:
			ll_chongfuri_choose.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_add_week_sure:
			setWeeks();
			break;
		}
	}

	private void setWeeks() {
		String weekDays = "";
		// From here on weeks and weeksChoosed refer to the same array, so later row toggles also
		// change weeks.
		weeks = weeksChoosed;
		String[] week = getResources().getStringArray(R.array.week);
		boolean iseveryDay = true;
		// For example, if days 0 and 2 are chosen, the label becomes week[0] + " " + week[2] + "
		// ", and iseveryDay ends false.
		for (int i = 0; i < 7; i++) {
			if (weeks[i]) {
				weekDays += week[i] + " ";
			} else {
				iseveryDay = false;
			}
		}
		tv_weekdays.setText(weekDays);
		// If all seven days are set, the list of names is replaced by the every-day text; if none
		// are set, by the no-repeat text shown at start.
		if (iseveryDay) {
			tv_weekdays.setText(getString(R.string.wanka_157));
		}else if (!weeks[0]&&!weeks[1]
				&&!weeks[2]&&!weeks[3]
						&&!weeks[4]&&!weeks[5]&&!weeks[6]) {
			tv_weekdays.setText(getString(R.string.wanka_155));
		}
		ll_chongfuri_choose.setVisibility(View.GONE);
	}

	private boolean checkWeeks() {
		for (boolean b : weeks)
			if (b)
				return true;
		Calendar cal = Calendar.getInstance();
		int weekNow = cal.get(Calendar.DAY_OF_WEEK) - 1;
		int hourNow = cal.get(Calendar.AM_PM) * 12
				+ cal.get(Calendar.HOUR);
		int minNow = cal.get(Calendar.MINUTE);
		if (hourNow * 60 + minNow > hour * 60 + minute) {
			weekNow++;
			if (weekNow > 6)
				weekNow = 0;
		}
		weeks[weekNow] = true;
		return false;
	}

}
