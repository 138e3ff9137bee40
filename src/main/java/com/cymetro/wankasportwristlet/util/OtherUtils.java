package com.cymetro.wankasportwristlet.util;

public class OtherUtils {

	/**
	 * Packs eight flags into a byte, slot 0 in the lowest bit (Utils.Convert).
	 */
	public static byte Convert(boolean[] vector) {
		return Utils.Convert(vector);
	}
}
