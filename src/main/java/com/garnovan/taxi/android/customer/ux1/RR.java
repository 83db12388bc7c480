/*
 * Maps generic resource names used by shared code onto this app's R ids, grouped by resource kind
 * in the same way as R's nested classes. Several names point at a resource with a different name;
 * for example, every progress dialog string and the terms header share one default message. The
 * fields are non-final statics, so their values can be reassigned at runtime.
 */
package com.garnovan.taxi.android.customer.ux1;

public class RR {
	static public class layout {
		/**
		 * The welcome terms screen reuses the menu's terms fragment layout, so both places show
		 * the same content.
		 */
		public static int screen_welcome_terms_conditions = R.layout.menu_info_terms_conditions_fragment;
		public static int dialog_progress_bar = R.layout.progress_dialog_communication;

		public static int screen_splash = R.layout.activity_splash;

		public static int screen_how_it_works = R.layout.how_it_works_fragment;

		public static int lang_selector_popup = R.layout.languages_dropdown_list;
	}

	public static class string {
		public static int progress_dialog_default_message = R.string.communication_progress_dialog_message_default;
		public static int progress_dialog_logon = R.string.communication_progress_dialog_message_default;
		public static int progress_dialog_registration = R.string.communication_progress_dialog_message_default;
		public static int progress_dialog_check_registration_status = R.string.communication_progress_dialog_message_default;
		public static int progress_dialog_reset_password = R.string.communication_progress_dialog_message_default;
		public static int progress_dialog_load_trip_reports = R.string.communication_progress_dialog_message_default;
		public static int info_terms_conditions_header = R.string.communication_progress_dialog_message_default;
		public static int progress_dialog_google_logon_in_progress = R.string.communication_progress_dialog_message_default;
		public static int progress_dialog_facebook_logon_in_progress = R.string.communication_progress_dialog_message_default;
		public static int progress_dialog_change_password = R.string.communication_progress_dialog_message_default;
		public static int screen_trip_ended_title = R.string.screen_trip_ended_title;
	}

	public static class id {
		/**
		 * Points at the menu terms message view, matching the layout that
		 * screen_welcome_terms_conditions uses.
		 */
		public static int textViewTermsAndConditions = R.id.txtMenuInfoTermsAndConditionsMessage;
		public static int buttonBack = R.id.buttonBack;
	}

	public static class anim {

		public static int anim_shake = R.anim.shake;

		public static int anim_slide_in_left = R.anim.slide_in_left;
		public static int anim_slide_in_right = R.anim.slide_in_right;
		public static int anim_slide_out_left = R.anim.slide_out_left;
		public static int anim_slide_out_right = R.anim.slide_out_right;
	}

	static public class drawable {
		public static int pancake_dot_inactive = R.drawable.dots_pancake_bgr;
		public static int pancake_dot_active = R.drawable.dot_pancake_active;
		public static int app_launcher_icon = R.drawable.ic_launcher;

		/**
		 * These hold -1 instead of an R id, so no drawable is bound to these names in this app.
		 */
		public static int zz_icon_download = -1;
		public static int zz_icon_upload = -1;
	}

}
