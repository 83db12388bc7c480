package com.google.zxing.client.android.test;

/** Wrapper for resource IDs. */
public final class R {

  public static final class layout {
    public static final int capture =     0x7f030008;
    public static final int main_activity =     0x7f030043;
  }

  public static final class drawable {
    public static final int launcher_icon = 0x7f02013a;
    public static final int share_via_barcode =     0x7f02016a;
  }

  public static final class id {
    public static final int decode =     0x7f0a0000;
    public static final int decode_failed = 0x7f0a0001;
    public static final int decode_succeeded = 0x7f0a0002;
    public static final int launch_product_query = 0x7f0a0003;

    public static final int quit =     0x7f0a0006;
    public static final int restart_preview =     0x7f0a0007;
    public static final int return_scan_result =      0x7f0a0008;
    public static final int result_view =     0x7f0a0062;
    public static final int barcode_image_view =      0x7f0a0063;
    public static final int format_text_view =     0x7f0a0064;
    public static final int type_text_view =     0x7f0a0065;
    public static final int time_text_view =     0x7f0a0066;
    public static final int meta_text_view_label =     0x7f0a0067;
    public static final int meta_text_view =     0x7f0a0068;
    public static final int contents_text_view =     0x7f0a0069;
    public static final int contents_supplement_text_view = 0x7f0a006a;
    public static final int status_view =       0x7f0a006b;
    public static final int preview_view =    0x7f0a0060;
    public static final int viewfinder_view =     0x7f0a0061;
    
    public static final int btnScan=0x7f0a00f6;
    
    public static final int txtResultCode=0x7f0a00f7;
    public static final int txtResult=0x7f0a00f8;
  }

  public static final class string {
    public static final int app_picker_name =       0x7f0c0001;
    public static final int bookmark_picker_name =     0x7f0c0008;
    public static final int button_add_calendar =     0x7f0c0009;
    public static final int button_add_contact =     0x7f0c000a;
    public static final int button_book_search =     0x7f0c000b;
    public static final int button_cancel =     0x7f0c000c;
    public static final int button_custom_product_search =     0x7f0c000d;
    public static final int button_dial =     0x7f0c000e;
    public static final int button_email =     0x7f0c000f;
    public static final int button_get_directions =     0x7f0c0010;
    public static final int button_mms =     0x7f0c0011;
    public static final int button_ok =     0x7f0c0012;
    public static final int button_open_browser =     0x7f0c0013;
    public static final int button_product_search =     0x7f0c0014;
    public static final int button_search_book_contents =     0x7f0c0015;
    public static final int button_share_app =     0x7f0c0016;
    public static final int button_share_bookmark =     0x7f0c0017;
    public static final int button_share_by_email =     0x7f0c0018;
    public static final int button_share_by_sms =     0x7f0c0019;
    public static final int button_share_clipboard =     0x7f0c001a;
    public static final int button_share_contact =     0x7f0c001b;
    public static final int button_show_map =     0x7f0c001c;
    public static final int button_sms =     0x7f0c001d;
    public static final int button_web_search =     0x7f0c001e;
    public static final int button_wifi =     0x7f0c001f;
    public static final int contents_contact =     0x7f0c005c;
    public static final int contents_email =     0x7f0c005d;
    public static final int contents_location =     0x7f0c005e;
    public static final int contents_phone =     0x7f0c005f;
    public static final int contents_sms =     0x7f0c0060;
    public static final int contents_text =     0x7f0c0061;
    public static final int history_clear_one_history_text =     0x7f0c0116;
    public static final int history_clear_text =     0x7f0c0117;
    public static final int history_empty =     0x7f0c0119;
    public static final int history_empty_detail =     0x7f0c011a;
    public static final int history_email_title =     0x7f0c0118;
    public static final int history_send =     0x7f0c011b;
    public static final int history_title =     0x7f0c011c;
    
    public static final int app_name =     0x7f0c0000;
    public static final int menu_encode_mecard =     0x7f0c016a;
    public static final int menu_encode_vcard =     0x7f0c016b;
    public static final int menu_help =     0x7f0c017a;
    public static final int menu_history =     0x7f0c017b;
    public static final int menu_settings =     0x7f0c01bb;
    public static final int menu_share =     0x7f0c01bc;
    public static final int msg_bulk_mode_scanned =     0x7f0c01e0;
    public static final int msg_camera_framework_bug =     0x7f0c01e1;
    public static final int msg_default_format =     0x7f0c01e2;
    public static final int msg_default_meta =     0x7f0c01e3;
    public static final int msg_default_mms_subject =     0x7f0c01e4;
    public static final int msg_default_status =     0x7f0c01e5;
    public static final int msg_default_time =     0x7f0c01e6;
    public static final int msg_default_type =     0x7f0c01e7;
    public static final int msg_encode_contents_failed =     0x7f0c01e8;
    public static final int msg_error =     0x7f0c01e9;
    public static final int msg_google_books =     0x7f0c01ea;
    public static final int msg_google_product =     0x7f0c01eb;
    public static final int msg_intent_failed =     0x7f0c01ec;
    public static final int msg_invalid_value =     0x7f0c01ed;
    public static final int msg_redirect =     0x7f0c01ee;
    public static final int msg_sbc_book_not_searchable =     0x7f0c01ef;
    public static final int msg_sbc_failed =     0x7f0c01f0;
    public static final int msg_sbc_no_page_returned =     0x7f0c01f1;
    public static final int msg_sbc_page =     0x7f0c01f2;
    public static final int msg_sbc_results =     0x7f0c01f3;
    public static final int msg_sbc_searching_book =     0x7f0c01f4;
    public static final int msg_sbc_snippet_unavailable =     0x7f0c01f5;
    public static final int msg_share_explanation =     0x7f0c01f6;
    public static final int msg_share_text =     0x7f0c01f7;
    public static final int msg_sure =     0x7f0c01f8;
    public static final int msg_unmount_usb =     0x7f0c01f9;
    public static final int preferences_actions_title =     0x7f0c0227;
    public static final int preferences_auto_focus_title =     0x7f0c0228;
    public static final int preferences_auto_open_web_title =     0x7f0c0229;
    public static final int preferences_bulk_mode_summary =     0x7f0c022a;
    public static final int preferences_bulk_mode_title =     0x7f0c022b;
    public static final int preferences_copy_to_clipboard_title =     0x7f0c022c;
    public static final int preferences_custom_product_search_summary =     0x7f0c022d;
    public static final int preferences_custom_product_search_title =     0x7f0c022e;
    public static final int preferences_decode_1D_industrial_title =     0x7f0c022f;
    public static final int preferences_decode_1D_product_title =     0x7f0c0230;
    public static final int preferences_decode_Aztec_title =     0x7f0c0231;
    public static final int preferences_decode_Data_Matrix_title =     0x7f0c0232;
    public static final int preferences_decode_PDF417_title =     0x7f0c0233;
    public static final int preferences_decode_QR_title =     0x7f0c0234;
    public static final int preferences_device_bug_workarounds_title =     0x7f0c0235;
    public static final int preferences_disable_barcode_scene_mode_title =     0x7f0c0236;
    public static final int preferences_disable_continuous_focus_summary =     0x7f0c0237;
    public static final int preferences_disable_continuous_focus_title =     0x7f0c0238;
    public static final int preferences_disable_exposure_title =     0x7f0c0239;
    public static final int preferences_disable_metering_title =     0x7f0c023a;
    public static final int preferences_front_light_auto =     0x7f0c023b;
    public static final int preferences_front_light_off =     0x7f0c023c;
    public static final int preferences_front_light_on =     0x7f0c023d;
    public static final int preferences_front_light_summary =     0x7f0c023e;
    public static final int preferences_front_light_title =     0x7f0c023f;
    public static final int preferences_general_title =     0x7f0c0240;
    public static final int preferences_invert_scan_summary =     0x7f0c0241;
    public static final int preferences_invert_scan_title =     0x7f0c0242;
    public static final int preferences_name =     0x7f0c0243;
    public static final int preferences_orientation_title =     0x7f0c0244;
    public static final int preferences_play_beep_title =     0x7f0c0245;
    public static final int preferences_remember_duplicates_summary =     0x7f0c0246;
    public static final int preferences_remember_duplicates_title =     0x7f0c0247;
    public static final int preferences_result_title =     0x7f0c0248;
    public static final int preferences_scanning_title =     0x7f0c0249;
    public static final int preferences_search_country =     0x7f0c024a;
    public static final int preferences_supplemental_summary =     0x7f0c024b;
    public static final int preferences_supplemental_title =     0x7f0c024c;
    public static final int preferences_vibrate_title =     0x7f0c024d;

    public static final int result_address_book = 0x7f0c0266;
    public static final int result_calendar = 0x7f0c0267;
    public static final int result_email_address = 0x7f0c0268;
    public static final int result_geo = 0x7f0c0269;
    public static final int result_isbn = 0x7f0c026a;
    public static final int result_product = 0x7f0c026b;
    public static final int result_sms = 0x7f0c026c;
    public static final int result_tel = 0x7f0c026d;
    public static final int result_text = 0x7f0c026e;
    public static final int result_uri = 0x7f0c026f;
    public static final int result_wifi = 0x7f0c0270;
    public static final int sbc_name = 0x7f0c0271;
    public static final int wifi_changing_network = 0x7f0c035a;

    
  }

  public static final class color {
    public static final int viewfinder_mask = 0x7f08004f;
    public static final int result_view = 0x7f080046;
    public static final int viewfinder_laser = 0x7f08004e;
    public static final int possible_result_points = 0x7f080042;
    public static final int result_points = 0x7f080044;
    public static final int contents_text = 0x7f08003d;
    public static final int encode_view = 0x7f08003e;
    public static final int result_text = 0x7f080045;
    public static final int transparent = 0x7f08004d;
    public static final int result_minor_text = 0x7f080043;
    public static final int status_text = 0x7f080047;
  }

  public static final class dimen {
    public static final int half_padding = 0x7f090027;
    public static final int standard_padding = 0x7f090057;
  }

  public static final class style {
    public static final int CaptureTheme = 0x7f0d0026;
  }

  public static final class raw {
    public static final int beep =     0x7f050000;
  }
}
