/*
 * Renders the seven day names as multiple-choice rows whose checks mirror weeksChoosed. The
 * adapter reads that array but never writes it, so its owner updates it and calls
 * notifyDataSetChanged to redraw.
 */
package com.cymetro.wankasportwristlet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.cymetro.wankasportwristlet.R;

/**
 * The seven days of R.array.week, each checked when its slot in weeksChoosed is true.
 */
public class WeekdayChooseAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] week;
	private boolean[] weeksChoosed;

	public WeekdayChooseAdapter(Context context, boolean[] weeksChoosed) {
		inflater = LayoutInflater.from(context);
		week = context.getResources().getStringArray(R.array.week);
		// Kept by reference, so changes the caller makes show on the next redraw.
		this.weeksChoosed = weeksChoosed;
	}

	public void setWeeksChoosed(boolean[] weeksChoosed) {
		// Only swaps the array; the list shows it after notifyDataSetChanged.
		this.weeksChoosed = weeksChoosed;
	}

	@Override
	public int getCount() {
		// Fixed at seven, so weeksChoosed and R.array.week each need at least seven entries.
		return 7;
	}

	@Override
	public Object getItem(int position) {
		return week[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(
					android.R.layout.simple_list_item_multiple_choice, parent, false);
		}
		CheckedTextView item = (CheckedTextView) convertView;
		item.setText(week[position]);
		// Set on every bind, so a recycled row never keeps a previous check.
		item.setChecked(weeksChoosed[position]);
		return convertView;
	}
}
