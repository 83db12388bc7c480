/*
 * Server-sent map tile source entry with targeting fields (platform, distributor, build range,
 * language) plus the source's code, URL, tile format and zoom bounds.
 */
package com.garnovan.taxi.android.customer.ux1.model;

public class TmpServerTileSourceConfig {
	public String platform;
	public String app_distributor_code;
	public Integer app_min_build;
	public Integer app_max_build;
	public String lang;
	public String source_code;
	public String source_url;
	public String source_tile_format;
	public Integer min_zoom_level;
	public Integer max_zoom_level;

	/**
	 * Only these four fields are trimmed and blank-to-null converted; platform and lang are kept
	 * as received.
	 */
	public void clean() {
		app_distributor_code = cleanValue(app_distributor_code);
		source_code = cleanValue(source_code);
		source_url = cleanValue(source_url);
		source_tile_format = cleanValue(source_tile_format);
	}

	private static String cleanValue(String value) {
		if (value != null) {
			value = value.trim();
			if (value.length() == 0) {
				value = null;
			}
		}
		return value;
	}
	
	@Override
	public String toString() {
		// Prints distributor, source code, URL, format and zoom bounds, leaving out platform,
		// language and build range.
		return "TmpServerTileSourceConfig ["+app_distributor_code+" / "+source_code+" / "+source_url+" / "+source_tile_format+" / "+min_zoom_level+" / "+max_zoom_level;
	}
}
