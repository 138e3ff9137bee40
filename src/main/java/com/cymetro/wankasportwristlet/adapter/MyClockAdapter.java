/*
 * Binds each MyClockEntity of the list the fragment passes in. Switch toggles and deletions change
 * that list in place, so the fragment sees them directly, and each change is followed by
 * fragment.setSharedPreferences. The connection flag is fixed at construction, so the time colour
 * follows the state the adapter was built with.
 */
package com.cymetro.wankasportwristlet.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.cymetro.wankasportwristlet.R;
import com.cymetro.wankasportwristlet.activity.UserMyClockFragment;
import com.cymetro.wankasportwristlet.entity.MyClockEntity;

import java.util.List;

/**
 * Rows of the alarm list: time, repeat days, an on/off switch and a delete button. A switch
 * change or a removal goes into the fragment's temporary JSON; a row click hands the alarm to
 * OnClockChose for editing.
 */
public class MyClockAdapter extends BaseAdapter {

	public interface OnClockChose {
		void onClockChose(MyClockEntity clock);
	}

	private LayoutInflater inflater;
	/**
	 * The same list object the fragment passed in; removals here change the fragment's list too.
	 */
	private List<MyClockEntity> clocks;
	private Context context;
	private UserMyClockFragment fragment;
	/**
	 * Set once in the constructor, with no setter.
	 */
	private boolean blueIsConnect;
	private OnClockChose onClockChose;

	public MyClockAdapter(LayoutInflater inflater, List<MyClockEntity> clocks,
			Context context, UserMyClockFragment fragment, boolean blueIsConnect) {
		this.inflater = inflater;
		this.clocks = clocks;
		this.context = context;
		this.fragment = fragment;
		this.blueIsConnect = blueIsConnect;
	}

	public void setOnClockChose(OnClockChose onClockChose) {
		this.onClockChose = onClockChose;
	}

	@Override
	public int getCount() {
		return clocks.size();
	}

	@Override
	public Object getItem(int position) {
		return clocks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so the ids after a removed alarm shift down by one.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_my_clock, parent, false);
		}
		final MyClockEntity clock = clocks.get(position);
		TextView time = (TextView) convertView.findViewById(R.id.tv_clock_time);
		// Pads to two digits: hour 7 and minute 5 show as 07:05.
		time.setText(String.format("%02d:%02d", clock.getHour(), clock.getMin()));
		// Like the fragment's top line, the time is blue only while the band is connected.
		time.setTextColor(blueIsConnect ? Color.rgb(0x21, 0x96, 0xF3) : Color.DKGRAY);
		((TextView) convertView.findViewById(R.id.tv_clock_weeks))
				.setText(getWeeksText(clock.getRepeatStates()));

		Switch switchView = (Switch) convertView.findViewById(R.id.switch_clock);
		// A recycled row still carries the previous alarm's listener; clearing it first keeps
		// setChecked from writing this state into that other alarm.
		switchView.setOnCheckedChangeListener(null);
		switchView.setChecked(clock.getSwitchState() == 1);
		switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// 1 means on and 0 means off, matching the check in setChecked above.
				clock.setSwitchState(isChecked ? 1 : 0);
				fragment.setSharedPreferences();
			}
		});
		convertView.findViewById(R.id.btn_clock_delete).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removes the entity captured for this row, then refreshes the list before
						// the fragment stores it.
						clocks.remove(clock);
						notifyDataSetChanged();
						fragment.setSharedPreferences();
					}
				});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, row clicks do nothing.
				if (onClockChose != null)
					onClockChose.onClockChose(clock);
			}
		});
		return convertView;
	}

	/**
	 * Slots 0 to 6 line up with R.array.week. All seven set gives wanka_157 and none gives
	 * wanka_155. Otherwise the chosen names are joined, each followed by a space; for example,
	 * slots 0 and 2 give week[0], a space, week[2], a space.
	 */
	private String getWeeksText(boolean[] weeks) {
		String[] week = context.getResources().getStringArray(R.array.week);
		String weekDays = "";
		int count = 0;
		for (int i = 0; i < 7; i++) {
			if (weeks[i]) {
				weekDays += week[i] + " ";
				count++;
			}
		}
		if (count == 7)
			return context.getString(R.string.wanka_157);
		if (count == 0)
			return context.getString(R.string.wanka_155);
		return weekDays;
	}
}
