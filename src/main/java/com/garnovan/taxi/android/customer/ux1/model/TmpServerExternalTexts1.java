/*
 * Server-sent text entry whose platform, distributor, language and build-range fields tell which
 * apps it targets, with title, body and button fields for display. clean() normalizes the string
 * fields in place after the object is filled.
 */
package com.garnovan.taxi.android.customer.ux1.model;

public class TmpServerExternalTexts1 {
	public String app_distributor_code;
	public String platform;
	public Integer app_min_build;
	public Integer app_max_build;
	public String lang;
	public String push_text_type;
	public String push_text_id;
	public String menu_name;
	public String text_title;
	public String text_body;
	public String text_button_back;
	public String text_button_action;
	public String url_button_action;
	/**
	 * Trims every String field and turns blank ones into null; the Integer build bounds are left
	 * untouched.
	 */
	public void clean() {
		app_distributor_code = cleanValue(app_distributor_code);
		platform = cleanValue(platform);
		lang = cleanValue(lang);
		push_text_type = cleanValue(push_text_type);
		push_text_id = cleanValue(push_text_id);
		menu_name = cleanValue(menu_name);
		text_title = cleanValue(text_title);
		text_body = cleanValue(text_body);
		text_button_back = cleanValue(text_button_back);
		text_button_action = cleanValue(text_button_action);
		url_button_action = cleanValue(url_button_action);
	}
	/**
	 * For example "  en " becomes "en", "   " becomes null, and null stays null.
	 */
	private static String cleanValue(String value) {
		if (value != null) {
			value = value.trim();
			if (value.length() == 0) {
				value = null;
			}
		}
		return value;
	}
}
