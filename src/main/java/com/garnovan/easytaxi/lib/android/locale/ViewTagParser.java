package com.garnovan.easytaxi.lib.android.locale;

/**
 * Parse the view tag with style from: [tag1]=[value1],[tag2]=[value2]
 */
public class ViewTagParser {
	public static final String VIEW_TAG_MINUTES = "min";
	public static final String VIEW_TAG_MAP_CENTER = "map_center";
	public static final String VIEW_TAG_MAP_ZOOM = "map_zoom";
	public static final String VIEW_TAG_LOCALIZATION = "loc";
	public static final String VIEW_TAG_BIND = "bind";
	public static final String VIEW_TAG_VIS_STATE = "vis_state";
	public static final String VIEW_TAG_INV_STATE = "inv_state";
	public static final String VIEW_TAG_DELAY_REASON = "reason";

	/**
	 * Return the Tag item of syntax [tag1]=[value1],[tag2]=[value2]
	 * 
	 * @param key
	 * @param tag
	 * @return
	 */
	public static String getViewTagValueByKey(String key, String tag) {
		if (tag == null)
			return null;
		String[] keyValue = tag.split(",");
		for (int i = 0; i < keyValue.length; i++) {
			String[] value = keyValue[i].split("=");
			if (value[0].trim().equalsIgnoreCase(key)) {
				return value[1];
			}
		}
		return null;
	}
}
