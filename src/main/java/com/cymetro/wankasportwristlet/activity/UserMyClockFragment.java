/*
 * Lists the user's alarms, opens the add or edit screen, keeps pending changes as a temporary JSON
 * copy and sends the enabled alarms to the wristband over Bluetooth. Alarms load from user setting
 * 4 into clocks, which the adapter shares, so refilling the list in place and calling
 * notifyDataSetChanged redraws it. Results from the editor arrive through updata: request 1
 * appends a clock and request 2 changes curClock. Each change rewrites the temporary JSON through
 * setSharedPreferences and shows the save button. Saving sends the list to the band, and only
 * settingSucceed(true) copies the temporary JSON back into setting 4 and reloads.
 */
package com.cymetro.wankasportwristlet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cymetro.common.View.SimpleProgressDialog;
import com.cymetro.wankasportwristlet.App;
import com.cymetro.wankasportwristlet.R;
import com.cymetro.wankasportwristlet.adapter.MyClockAdapter;
import com.cymetro.wankasportwristlet.bluetooth.BleDeviceProxy;
import com.cymetro.wankasportwristlet.bluetooth.BleManager;
import com.cymetro.wankasportwristlet.bluetooth.DataListener;
import com.cymetro.wankasportwristlet.entity.MyClockEntity;
import com.cymetro.wankasportwristlet.entity.Send_Alarm_Info_Struct;
import com.cymetro.wankasportwristlet.httphessian.Http_FileUtils;
import com.cymetro.wankasportwristlet.util.NotifyFragment;
import com.cymetro.wankasportwristlet.util.OtherUtils;
import com.cymetro.wankasportwristlet.util.SharedPreferenceUtils;
import com.cymetro.wankasportwristlet.util.TimeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserMyClockFragment extends Fragment implements
		DataListener, View.OnClickListener,NotifyFragment {

	/**
	 * Created empty in onCreateView, then cleared and refilled in place; it is never replaced,
	 * because clockAdapter holds this same list.
	 */
	private List<MyClockEntity> clocks;
	private ListView lv_my_clock;
	private RelativeLayout rl_add_clock;
	private MyClockAdapter clockAdapter;
	/**
	 * The clock last picked for editing; updata changes its fields when request 2 returns.
	 */
	private MyClockEntity curClock;
	private SimpleProgressDialog myProgress;

	/**
	 * Reused buffer: getAlarmList clears and refills it on every save.
	 */
	private List<Send_Alarm_Info_Struct> alarmList = new ArrayList<Send_Alarm_Info_Struct>();
	
	/**
	 * Upload id built in upLoadConfigue from the user id and the current time string.
	 */
	private String updataidString = "";
	private Http_FileUtils fileUtils;
	private LinearLayout sava_clock_layout;
	private View topLineView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_add_new_clock, container,
				false);

		rl_add_clock = (RelativeLayout) view.findViewById(R.id.rl_add_clock);
		rl_add_clock.setOnClickListener(this);
		Log.d("liu", "UserMyClockFragment.create");

		fileUtils = new Http_FileUtils(UserMyClockFragment.this);

		clocks = new ArrayList<MyClockEntity>();
		init(view);
		// The stored alarms must be loaded before the adapter is built from clocks.
		getSharedPreferences();
		clockAdapter = new MyClockAdapter(inflater, clocks, getActivity(),
				this, ((ClockAndSpaceActivity) getActivity()).getBlueIsConnect());
		lv_my_clock.setAdapter(clockAdapter);
		clockAdapter.setOnClockChose(new MyClockAdapter.OnClockChose() {// 选择已有闹钟进行重新编辑时弹出的界面
					@Override
					public void onClockChose(MyClockEntity clock) {
						curClock = clock;
						Intent intent = new Intent();
						intent.setClass(
								(ClockAndSpaceActivity) getActivity(),
								UserAddNewClockActivity.class);
						intent.putExtra("clocks", (Serializable) clocks);
						intent.putExtra("curClocks", clock);
						// The creation time is stamped when the editor opens; a successful edit
						// later overwrites it with the editor's own time.
						curClock.setCreateTime(TimeUtil.now());
						((ClockAndSpaceActivity) getActivity())
								.startActivityForResult(intent, 2);
					}
				});
		// The timeout callback shows the failure text only if the dialog is still open, and
		// settingSucceed shows the result only while it is still open, so at most one of them
		// reports.
		myProgress = new SimpleProgressDialog(getActivity(), true,
				getString(R.string.wanka_158),
				new SimpleProgressDialog.DialogBackCallback() {
					@Override
					public void timeArrive() {
						if (myProgress.isShowing()) {
							Toast.makeText(getActivity(), getString(R.string.wanka_159),
									Toast.LENGTH_SHORT).show();
						}
						myProgress.dismiss();
					}

					@Override
					public void dialogBack(SimpleProgressDialog dialog) {

					}
				});
		return view;
	}

	private void init(View view) {
		topLineView = view.findViewById(R.id.top_line_view);
		lv_my_clock = (ListView) view.findViewById(R.id.lv_my_clock);
		sava_clock_layout = (LinearLayout) view.findViewById(R.id.sava_clock_layout);
		sava_clock_layout.setOnClickListener(this);

		// 没有连接蓝牙的时候不显示分界线的蓝色
		if (!((ClockAndSpaceActivity) getActivity()).getBlueIsConnect()) {
			topLineView.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds or updates a clock from the editor's result; data is only read when resultCode is 1,
	 * which is the only code the editor sets.
	 */
	protected void updata(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1
				&& resultCode == 1) {
			int hour = data.getIntExtra("hour", 0);
			int min = data.getIntExtra("minute", 0);
			boolean[] weeks = data.getBooleanArrayExtra("weeksChoosed");
			Log.d("luo", "创建闹钟：星期 "+weeks[0]+weeks[1]+weeks[2]
					+weeks[3]+weeks[4]+weeks[5]+weeks[6]);
			long createTime = data.getLongExtra("createTime", 0);
			// New clocks start switched on (state 1).
			clocks.add(new MyClockEntity(hour, min, weeks, 1, createTime));
			setSharedPreferences();
			clockAdapter.notifyDataSetChanged();
		} else if (requestCode == 2
				&& resultCode == 1) {
			int hour = data.getIntExtra("hour", 0);
			int min = data.getIntExtra("minute", 0);
			boolean[] weeks = data.getBooleanArrayExtra("weeksChoosed");
			long createTime = data.getLongExtra("createTime", 0);
			// Without a chosen clock the values are dropped, but the temporary JSON is still
			// rewritten below.
			if (curClock != null) {
				curClock.setRepeatStates(weeks);
				curClock.setHour(hour);
				curClock.setMin(min);
				curClock.setCreateTime(createTime);
				clockAdapter.notifyDataSetChanged();
			}
			// 保存临时的Json闹钟数据
			setSharedPreferences();
		}

	}

	/**
	 * Builds the Bluetooth payload from the switched-on clocks only, in list order. A clock with
	 * no repeat day gets the value 127, and other clocks get their seven flags plus a trailing
	 * true packed by OtherUtils.Convert. The hour and minute are cast straight to bytes.
	 */
	private List<Send_Alarm_Info_Struct> getAlarmList() {

		alarmList.clear();
		for (int i = 0; i < clocks.size(); i++) {
			if (clocks.get(i).getSwitchState() == 1) {
				byte week_repeat;
				boolean[] weeks = clocks.get(i).getRepeatStates();
				if (!weeks[0] && !weeks[1] && !weeks[2] && !weeks[3]
						&& !weeks[4] && !weeks[5] && !weeks[6])
					week_repeat = 127;
				else {
					boolean[] sendWeeks = { weeks[0], weeks[1], weeks[2],
							weeks[3], weeks[4], weeks[5], weeks[6], true };
					week_repeat = OtherUtils.Convert(sendWeeks);
				}

				alarmList.add(new Send_Alarm_Info_Struct(
						week_repeat, (byte) clocks.get(i).getHour(),
						(byte) clocks.get(i).getMin()));
			}
		}
		// If no clock is on, one all-zero entry is sent so the list is never empty.
		if (alarmList.size() == 0) {
			alarmList.add(new Send_Alarm_Info_Struct((byte) 0,
					(byte) 0, (byte) 0));
		}
		return alarmList;
	}

	/*
	 * 把已开启的闹钟发送到手环
	 */
	public void onBackClock() {
		// The 30 is handed to the dialog, whose timeArrive callback reports failure if no result
		// has closed it first.
		myProgress.show(30);
		sendToBlooth(getAlarmList());
		if (SharedPreferenceUtils.getInstance().getUserId()
				.equals("10000")) {// 未登入用户
		}
	}

	/**
	 * Same limit and launch as the rl_add_clock click: once five clocks exist (size above 4), the
	 * add screen is not opened.
	 */
	void addClock(){
		if (clocks.size() > 4) {
			Toast.makeText((ClockAndSpaceActivity) getActivity(),
					R.string.max_clock_size, Toast.LENGTH_SHORT).show();
			return;
		}

		Intent intent = new Intent();
		intent.setClass((ClockAndSpaceActivity) getActivity(),
				UserAddNewClockActivity.class);
		intent.putExtra("clocks", (Serializable) clocks);
		((ClockAndSpaceActivity) getActivity()).startActivityForResult(intent,
				1);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_add_clock:// 添加闹钟页面
			if (clocks.size() > 4) {
				Toast.makeText((ClockAndSpaceActivity) getActivity(),
						R.string.max_clock_size, Toast.LENGTH_SHORT).show();
				break;
			}

			Intent intent = new Intent();
			intent.setClass((ClockAndSpaceActivity) getActivity(),
					UserAddNewClockActivity.class);
			intent.putExtra("clocks", (Serializable) clocks);
			((ClockAndSpaceActivity) getActivity()).startActivityForResult(
					intent, 1);
			break;

		// Saving is only tried while the Bluetooth link reports ready; otherwise a message is
		// shown and nothing is sent.
		case R.id.sava_clock_layout:
			if (BleDeviceProxy.getInstance(1).isConnectOk())
				onBackClock();
			else
				Toast.makeText(getActivity(), getString(R.string.wanka_160),
						Toast.LENGTH_SHORT).show();
			break;
		}
	}

	private void sendToBlooth(List<Send_Alarm_Info_Struct> alarmList) {
		Log.d("liu", "alarmList=" + alarmList.size());

		BleManager.getInstance().getSendHelper().sendAlarmInfo(alarmList);
	}

	/**
	 * Sends the stored setting 4 JSON, not the temporary copy, together with a new upload id.
	 */
	public void upLoadConfigue() {
		
		String json = App.getInstance().getUserInfo().getUserSettingBySetId(4);
		updataidString = App.getUserId_2() + TimeUtil.getNowString();
		fileUtils.addUserSetting(App.getUserId_2(), 4, json, updataidString);	
	}

	/**
	 * Serialises clocks to the temporary JSON only; setting 4 is left as it is until
	 * settingSucceed(true). Each clock becomes an object with "41" hour, "42" minute, "43" seven
	 * 0/1 repeat flags, "44" switch state and "45" creation time. For example, a switched-on 7:30
	 * clock repeating on day 0 only gives
	 * {"42":30,"44":1,"41":7,"43":[1,0,0,0,0,0,0],"45":createTime}.
	 */
	public void setSharedPreferences() {
		showSavaLayout(true);

		Log.d("liu", "clocks=" + clocks.size());
		// 如果没有闹钟，不显示分界线
		if (clocks.size() == 0) {
			showTopLine(false);
		} else {
			showTopLine(true);
		}

		JSONArray jsonArray = new JSONArray();
		for (MyClockEntity entity : clocks) {
			JSONObject obj = null;
			try {
				obj = new JSONObject();
				obj.put("42", entity.getMin());
				obj.put("44", entity.getSwitchState());
				obj.put("41", entity.getHour());

				JSONArray xinqingArray = new JSONArray();
				xinqingArray.put(boolean2int(entity.getRepeatStates()[0]));
				xinqingArray.put(boolean2int(entity.getRepeatStates()[1]));
				xinqingArray.put(boolean2int(entity.getRepeatStates()[2]));
				xinqingArray.put(boolean2int(entity.getRepeatStates()[3]));
				xinqingArray.put(boolean2int(entity.getRepeatStates()[4]));
				xinqingArray.put(boolean2int(entity.getRepeatStates()[5]));
				xinqingArray.put(boolean2int(entity.getRepeatStates()[6]));
				obj.put("43", xinqingArray);
				obj.put("45", entity.getCreateTime());

				// For a switched-on clock that clockIsNever reports as one-off, the stored "44"
				// value comes from dealWithSwitchState, based on its creation time, hour and
				// minute.
				if (entity.getSwitchState() == 1
						&& MyClockEntity.clockIsNever(entity.getRepeatStates())) {
					obj.put("44", MyClockEntity.dealWithSwitchState(
							entity.getCreateTime(), entity.getHour(),
							entity.getMin()));// 单次闹钟时去计算是否过期，处理下次要显示的时间
					Log.d("luo", "单次闹钟：getSwitchState()"+
							MyClockEntity.dealWithSwitchState(
									entity.getCreateTime(), entity.getHour(),
									entity.getMin()));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Added even after a JSONException, so a partly filled object can be stored.
			jsonArray.put(obj);
			Log.d("luo", "UserMyClockFragment === " + entity.getSwitchState());
		}
		App.getInstance().getUserInfo().getUserSettingBySetId(4);
		Log.d("liu", "闹钟：：：：" + jsonArray.toString());

		SharedPreferenceUtils.getInstance().setNewClock(jsonArray.toString());

	}

	/**
	 * Copies setting 4 into the temporary JSON, then rebuilds clocks from it. Null, empty or "{}"
	 * leave the list empty and return before the divider is updated. Entries that getClockByJson
	 * returns as null are skipped, and a parse error keeps the clocks read so far.
	 */
	public void getSharedPreferences() {

		String result = App.getInstance().getUserInfo()
				.getUserSettingBySetId(4);
		System.out.println("getString------------" + result);

		// 把得到的数据记录到临时文件里面
		SharedPreferenceUtils.getInstance().setNewClock(result);
		Log.i("liu", "result=" + result);
		clocks.clear();
		if (result == null || result.equals("") || result.equals("{}")) {
			return;
		}
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(result);

			for (int i = 0; i < jsonArray.length(); ++i) {
				MyClockEntity myClockEntity = MyClockEntity
						.getClockByJson((JSONObject) jsonArray.get(i));
				JSONObject jObject = jsonArray.getJSONObject(i);
				if (myClockEntity != null) {
					clocks.add(myClockEntity);
				}
				Log.d("liu", "闹钟=======：" + jObject.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 如果没有闹钟，不显示分界线
		if (clocks.size() == 0) {
			showTopLine(false);
		} else {
			showTopLine(true);
		}
	}

	/**
	 * Maps 0 to false and any other value to true.
	 */
	private boolean int2boolean(int a) {
		return a == 0 ? false : true;
	}

	private int boolean2int(boolean a) {
		return a ? 1 : 0;
	}

	@Override
	public void refresh(int type, Object... params) {
		
	}

	@Override
	public void resultBack(Message msg) {
		msg.toString();
	}

	/**
	 * The result toast (set, or failed) shows only if the dialog has not already timed out. On
	 * false, the temporary JSON and the save button stay, so the user can retry.
	 */
	public void settingSucceed(boolean flag) {
		if (myProgress.isShowing()) {
			Toast.makeText(getActivity(), getString(flag ? R.string.wanka_161 : R.string.wanka_159),
					Toast.LENGTH_SHORT).show();
		}
		myProgress.dismiss();
		// On success the temporary JSON becomes setting 4, then getSharedPreferences reloads
		// clocks from it, so the list shows the saved form, including recalculated one-off states.
		if (flag) {
			// 同步到数据库
			App.getInstance().getUserInfo()
					.updataUserSettingBySetID(
							4,
							SharedPreferenceUtils.getInstance()
									.getNewClock());
			// 同步到本地闹钟文件
			getSharedPreferences();
			clockAdapter.notifyDataSetChanged();
			showSavaLayout(false);
		}

	}

	/**
	 * Closing the dialog here means its timeout no longer shows a failure message after the link
	 * drops.
	 */
	public void blueDisconnect() {
		if (myProgress != null && myProgress.isShowing())
			myProgress.dismiss();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void showSavaLayout(boolean b) {
		sava_clock_layout.setVisibility(b ? View.VISIBLE : View.GONE);
	}

	/**
	 * True while there are changes that have not yet been confirmed by the band.
	 */
	public boolean clockSavaLayoutIsShow() {
		return sava_clock_layout.getVisibility() == View.VISIBLE;
	}

	public void showTopLine(boolean b) {
		// Skipped if the view is not yet bound; init sets it before the first load.
		if (topLineView != null) {
			topLineView.setVisibility(b ? View.VISIBLE : View.GONE);
		}
	}
}
