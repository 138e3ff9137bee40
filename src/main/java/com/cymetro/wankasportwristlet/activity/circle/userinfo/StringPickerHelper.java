package com.cymetro.wankasportwristlet.activity.circle.userinfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Item lists for the time pickers. The index of an item is its value.
 */
public class StringPickerHelper {

	public static List<String> getHourList() {
		return getList(24);
	}

	public static List<String> getMinList() {
		return getList(60);
	}

	private static List<String> getList(int size) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			list.add(String.format("%02d", i));
		}
		return list;
	}
}
