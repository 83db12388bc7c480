/*
 * Parses view tag strings made of comma-separated key=value pairs, such as "bind=title, min=5".
 * Keys match ignoring case and surrounding spaces, and the constants name the keys callers look
 * up. getViewTagValueByKey returns the value of the first matching pair. getViewVisibleModes
 * collects the space-separated tokens from every matching pair into an insertion-ordered map.
 */
package com.garnovan.taxi.android.utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class ViewTagParser 
{
	
// *******************************************************************************************
	
	public static final String VIEW_TAG_BIND 		= "bind";
	public static final String VIEW_TAG_MINUTES 	= "min";
	public static final String VIEW_TAG_INV_STATE 	= "inv_state";
	public static final String VIEW_TAG_VIS_STATE 	= "vis_state";
	public static final String VIEW_TAG_LOCALIZATION= "loc";
	public static final String VIEW_TAG_DELAY_REASON= "reason";
	public static final String VIEW_TAG_VIEW_MODE 	= "view_mode";
	public static final String VIEW_TAG_MAP_ZOOM 	= "map_zoom";
	public static final String VIEW_TAG_MAP_CENTER 	= "map_center";
	
    // *******************************************************************************************
     
	public static String getViewTagValueByKey(String keyName, String tagValueV2){
		// Returns null both for a null tag and when no pair has the key.
		String res	= null;
		if ( tagValueV2 == null ) {
			return res;
		}
		String[] keyValues = tagValueV2.split(",");
		for (int i = 0; i < keyValues.length; i++) {
			// Trace for key "MIN" on "bind=title, min=5": the pair " min=5" splits into ["
			// min","5"], " min" trims to "min" and matches ignoring case, so the result is "5".
			String[] keyValue = keyValues[i].split("=");
			if ( keyValue[0].trim().equalsIgnoreCase(keyName) ) {
				res = keyValue[1].trim();
				break;
			}
		}
        return res;
    }

	public static Map<String, String> getViewVisibleModes(String keyName, String tagValueV2)
	{
		Map<String, String> res = new LinkedHashMap<String, String>();
		if ( tagValueV2 == null ) {
			return res;
		}		
		String[] keyValues = tagValueV2.split(",");
		for (int i = 0; i < keyValues.length; i++) {
			String[] keyValue = keyValues[i].split("=");
			if ( keyValue[0].trim().equalsIgnoreCase(keyName) ) {
				// Example: "vis_state=1 2  3" yields keys 1, 2 and 3, each mapped to itself; the
				// double space produces an empty token, which is skipped, and repeated tokens or
				// repeated vis_state pairs merge into one entry each.
				String[] visible_n = keyValue[1].trim().split(" ");
				for (int j = 0; j < visible_n.length; j++) {
					String visNr= visible_n[j].trim();
					if ( visNr.length() == 0 ) {
						continue;
					}
					res.put(visNr, visNr);
				}
			}
		}
        return res;
    }
		
}// ...class
