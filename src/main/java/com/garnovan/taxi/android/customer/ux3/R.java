package com.garnovan.taxi.android.customer.ux3;

public final class R {
	public static final class style {
        public static final int App_Button_Basic = 2131558400;
        public static final int App_Dialog_Normal = 2131558401;
        public static final int App_EditText_Basic = 2131558402;
        public static final int App_EditText_Normal = 2131558403;
        public static final int App_Report_Table_VerticalCellSeparator = 2131558404;
        public static final int App_Text_Large = 2131558405;
        public static final int App_Text_Medium = 2131558406;
        public static final int App_Text_Normal = 2131558407;
    	public static final int App_Text_Small = 2131558408;
        public static final int App_Text_VeryLarge = 2131558409;
        public static final int App_Text_VerySmall = 2131558410;
        public static final int Application_Background_Parent = 2131558411;
        public static final int Application_Button_Parent = 2131558412;
        public static final int Application_Dialog_Background_Parent = 2131558413;
        public static final int Application_EditText_Parent = 2131558414;
        public static final int Application_Listview_Parent = 2131558415;
        public static final int Application_Style_Dialog_Info_Header = 2131558416;
        public static final int Application_Style_Dialog_Info_Message = 2131558417;
    	public static final int Application_Text_Parent = 2131558418;
        public static final int Background_Before_Login = 2131558419;
        public static final int Background_Dialog = 2131558420;
        public static final int Background_Dialog_Data = 2131558421;
        public static final int Background_Flipper = 2131558422;
        public static final int Background_Flipper_Host = 2131558423;
        public static final int Background_How_It_Works = 2131558424;
        public static final int Background_Main_Menu = 2131558425;
        public static final int Background_Sub_Menu = 2131558427;
    	public static final int Background_SuB_Menu_Data = 2131558426;
        public static final int Background_Toast = 2131558428;
        public static final int Button_Normal_Type1 = 2131558432;
        public static final int Button_Normal_Type2 = 2131558433;
        public static final int Button_Normal_Type3 = 2131558434;
        public static final int Button_Normal_Type4 = 2131558435;
        public static final int Button_Normal_Type5 = 2131558436;
        public static final int Button_Normal_Type6 = 2131558437;
        public static final int Button_Normal_Type_Call = 2131558429;
        public static final int Button_Normal_Type_Web_Facebook = 2131558430;
        public static final int Button_Normal_Type_Web_Twitter = 2131558431;
        public static final int Dialog_Header1 = 2131558439;
        public static final int Dialog_Header2 = 2131558440;
    	public static final int Dialog_Label = 2131558441;
        public static final int Dialog_Message1 = 2131558442;
        public static final int Dialog_Message2 = 2131558443;
    	public static final int Dialog_Value = 2131558446;
        public static final int Dialog_Tips_Active = 2131558444;
        public static final int Dialog_Tips_InActive = 2131558445;
        public static final int Flipper_Distance = 2131558447;
        public static final int Flipper_Label1 = 2131558448;
        public static final int Flipper_Label2 = 2131558449;
        public static final int Flipper_Timer = 2131558450;
        public static final int How_It_Works_Page_Footer = 2131558451;
        public static final int How_It_Works_Page_Header = 2131558452;
        public static final int InputText_Address_Search = 2131558453;
        public static final int InputText_Login_Registration = 2131558454;
        public static final int InputText_Menu = 2131558455;
        public static final int InputText_POI_Name = 2131558456;
    	public static final int Listview_Style = 2131558457;
        public static final int Menu_Description = 2131558458;
        public static final int Menu_Header = 2131558459;
        public static final int Menu_Help_CallCenter = 2131558460;
        public static final int Menu_Labels = 2131558461;
        public static final int Menu_Values = 2131558462;
        public static final int NPWidget = 2131558463;
        public static final int NPWidget_CalendarView = 2131558464;
        public static final int NPWidget_DatePicker = 2131558465;
    	public static final int NPWidget_Holo_CalendarView = 2131558466;
    	public static final int NPWidget_Holo_DatePicker = 2131558467;
    	public static final int NPWidget_Holo_Light_CalendarView = 2131558468;
        public static final int NPWidget_Holo_Light_DatePicker = 2131558469;
        public static final int NPWidget_Holo_Light_NumberPicker = 2131558470;
    	public static final int NPWidget_Holo_NumberPicker = 2131558471;
    	public static final int NPWidget_NumberPicker = 2131558472;
        public static final int Order_Description = 2131558473;
        public static final int Order_Labels = 2131558474;
        public static final int Order_Values = 2131558475;
        public static final int PopupAnimation = 2131558476;
    	public static final int Private_App_Button_Basic = 2131558477;
        public static final int Private_App_Button_Normal_A = 2131558478;
        public static final int Private_App_Common_ListView_Style = 2131558479;
        public static final int Private_App_Dialog_Normal = 2131558480;
        public static final int Private_App_EditText_Basic = 2131558481;
        public static final int Private_App_EditText_Normal = 2131558482;
        public static final int Private_App_Report_Table_Text1 = 2131558483;
    	public static final int Private_App_Report_Table_Text11 = 2131558484;
        public static final int Private_App_Report_Table_Text2 = 2131558485;
        public static final int Private_App_Report_Table_VerticalCellSeparator = 2131558486;
    	public static final int Private_App_Text_Large_1b = 2131558487;
        public static final int Private_App_Text_Medium_1 = 2131558488;
        public static final int Private_App_Text_Medium_1b = 2131558489;
    	public static final int Private_App_Text_Medium_2 = 2131558490;
        public static final int Private_App_Text_Medium_2b = 2131558491;
        public static final int Private_App_Text_Normal_1 = 2131558492;
        public static final int Private_App_Text_Normal_1b = 2131558493;
    	public static final int Private_App_Text_Normal_2 = 2131558494;
        public static final int Private_App_Text_Normal_2b = 2131558495;
        public static final int Private_App_Text_Small_1 = 2131558496;
        public static final int Private_App_Text_Small_2 = 2131558497;
    	public static final int Private_App_Text_Small_3 = 2131558498;
        public static final int Private_App_Text_Universal_Point_List_1 = 2131558499;
        public static final int Private_App_Text_Universal_Point_List_2 = 2131558500;
        public static final int Private_App_Text_VeryLarge_1b = 2131558501;
        public static final int Private_App_Text_VeryLarge_2b = 2131558502;
        public static final int Private_App_Text_VerySmall_1 = 2131558503;
        public static final int Private_App_Text_VerySmall_3 = 2131558504;
        public static final int Private_Button_Normal_Type_Call = 2131558505;
        public static final int Private_Button_Normal_Type1 = 2131558508;
        public static final int Private_Button_Normal_Type2 = 2131558509;
        public static final int Private_Button_Normal_Type3 = 2131558510;
        public static final int Private_Button_Normal_Type4 = 2131558511;
        public static final int Private_Button_Normal_Type5 = 2131558512;
        public static final int Private_Button_Normal_Type6 = 2131558513;
    	public static final int Private_Button_Normal_Type_Web_Facebook = 2131558506;
    	public static final int Private_Button_Normal_Type_Web_Twitter = 2131558507;
        public static final int Private_Dialog_Header1 = 2131558514;
    	public static final int Private_Dialog_Header1_LDPI = 2131558515;
    	public static final int Private_Dialog_Header2 = 2131558516;
    	public static final int Private_Dialog_Header2_LDPI = 2131558517;
        public static final int Private_Dialog_Label = 2131558518;
        public static final int Private_Dialog_Message1 = 2131558519;
        public static final int Private_Dialog_Message1_LDPI = 2131558520;
        public static final int Private_Dialog_Message2 = 2131558521;
        public static final int Private_Dialog_Message2_LDPI = 2131558522;
    	public static final int Private_Dialog_Tips_Active = 2131558523;
        public static final int Private_Dialog_Tips_InActive = 2131558524;
    	public static final int Private_Dialog_Value = 2131558525;
    	public static final int Private_Flipper_Distance = 2131558526;
        public static final int Private_Flipper_Label1 = 2131558527;
        public static final int Private_Flipper_Label2 = 2131558528;
        public static final int Private_Flipper_Timer = 2131558529;
        public static final int Private_How_It_Works_Page_Footer = 2131558530;
    	public static final int Private_How_It_Works_Page_Header = 2131558531;
        public static final int Private_InputText_Address_Search = 2131558532;
        public static final int Private_InputText_Login_Registration = 2131558533;
        public static final int Private_InputText_Menu = 2131558534;
        public static final int Private_InputText_POI_Name = 2131558535;
        public static final int Private_Listview_Style = 2131558536;
        public static final int Private_Menu_Delimiter_Style = 2131558537;
    	public static final int Private_Menu_Description = 2131558538;
    	public static final int Private_Menu_Header = 2131558539;
    	public static final int Private_Menu_Help_CallCenter = 2131558540;
    	public static final int Private_Menu_Labels = 2131558541;
    	public static final int Private_Menu_Values = 2131558542;
        public static final int Private_Order_Description = 2131558543;
        public static final int Private_Order_Labels = 2131558544;
        public static final int Private_Order_Values = 2131558545;
        public static final int Private_Select_Poi_Address = 2131558546;
        public static final int Private_Select_Poi_Address_Search = 2131558547;
        public static final int Private_Select_Poi_Labels = 2131558548;
        public static final int Private_Select_Poi_Slider_Active = 2131558549;
        public static final int Private_Select_Poi_Slider_InActive = 2131558550;
        public static final int Private_Select_Poi_Value = 2131558551;
        public static final int Private_States_Name = 2131558552;
        public static final int Private_SubMenu_Header = 2131558553;
        public static final int Private_Taxi_Directory_Companies_Details_Info_Header = 2131558554;
        public static final int Private_Taxi_Directory_Companies_Details_Info_Message = 2131558555;
        public static final int Private_Taxi_Directory_Companies_Details_Price_Table_Header = 2131558556;
    	public static final int Private_Taxi_Directory_Companies_Details_Price_Table_Values = 2131558557;
        public static final int Private_Taxi_Directory_Companies_Details_Rating_Header = 2131558558;
        public static final int Private_Taxi_Directory_Companies_List_Item_Header = 2131558559;
    	public static final int Private_Taxi_Directory_Companies_List_Item_Price_Label = 2131558560;
    	public static final int Private_Taxi_Directory_Company_Dial_Header = 2131558561;
    	public static final int Private_Taxi_Directory_Company_Dial_Item = 2131558562;
        public static final int Private_Toast_Message = 2131558563;
        public static final int Private_Welcome_Message = 2131558564;
        public static final int Private_Welcome_SelectLanguage = 2131558565;
        public static final int Private_Welcome_Terms_And_Conditions = 2131558566;
        public static final int Select_Poi_Address = 2131558567;
        public static final int Select_Poi_Address_Search = 2131558568;
        public static final int Select_Poi_Labels = 2131558569;
    	public static final int Select_Poi_Slider_Active = 2131558570;
        public static final int Select_Poi_Slider_InActive = 2131558571;
    	public static final int Select_Poi_Value = 2131558572;
    	public static final int States_Name = 2131558573;
        public static final int SubMenu_Header = 2131558574;
        public static final int Taxi_Directory_Companies_Details_Info_Header = 2131558575;
        public static final int Taxi_Directory_Companies_Details_Info_Message = 2131558576;
        public static final int Taxi_Directory_Companies_Details_Price_Table_Header = 2131558577;
    	public static final int Taxi_Directory_Companies_Details_Price_Table_Values = 2131558578;
        public static final int Taxi_Directory_Companies_Details_Rating_Header = 2131558579;
        public static final int Taxi_Directory_Companies_List_Item_Header = 2131558580;
        public static final int Taxi_Directory_Companies_List_Item_Price_Label = 2131558581;
    	public static final int Taxi_Directory_Company_Dial_Header = 2131558582;
    	public static final int Taxi_Directory_Company_Dial_Item = 2131558583;
        public static final int TaxiStars_Customer_Application_Style = 2131558584;
        public static final int Temp_Configure_Order_Service_Details = 2131558585;
        public static final int TextAppearance_Holo_CalendarViewWeekDayView = 2131558586;
        public static final int TextAppearance_Holo_Light_CalendarViewWeekDayView = 2131558587;
        public static final int TextAppearance_Small_CalendarViewWeekDayView = 2131558588;
        public static final int Theme_IAPTheme = 2131558589;
        public static final int Toast_Message = 2131558590;
        public static final int WalletFragmentDefaultButtonTextAppearance = 2131558591;
        public static final int WalletFragmentDefaultDetailsHeaderTextAppearance = 2131558592;
        public static final int WalletFragmentDefaultDetailsTextAppearance = 2131558593;
        public static final int WalletFragmentDefaultStyle = 2131558594;
        public static final int ZZTMP_Private_Last_10_trips_1 = 2131558595;
        public static final int ZZTMP_Private_Last_10_trips_2 = 2131558596;
        public static final int ZZTMP_Private_Last_10_trips_menu_div = 2131558597;
        public static final int ZZTMP_Trip10Reports_TableRaw = 2131558598;
        public static final int ZZTMP_Trip10Reports_TableRaw_Image = 2131558599;
        public static final int ZZTMP_Trip10Reports_TableRaw_ImageEnd = 2131558600;
        public static final int ZZTMP_Trip10Reports_TableRaw_Selectable = 2131558601;
        public static final int ZZTMP_Trip10Reports_TableRaw_Text = 2131558602;
        public static final int com_facebook_loginview_default_style = 2131558603;
        public static final int com_facebook_loginview_silver_style = 2131558604;
        public static final int tooltip_bubble_text = 2131558605;
    }
	
    public static final class styleable {
        public static final int com_facebook_friend_picker_fragment[] = {
            2130772053 };
        public static final int com_facebook_friend_picker_fragment_multi_select = 0;
        public static final int com_facebook_login_view[] = {
            2130772054, 2130772055, 2130772056, 2130772057 };
        public static final int com_facebook_login_view_confirm_logout = 0;
        public static final int com_facebook_login_view_fetch_user_info = 1;
        public static final int com_facebook_login_view_login_text = 2;
        public static final int com_facebook_login_view_logout_text = 3;
        public static final int com_facebook_picker_fragment[] = {
            2130772058, 2130772059, 2130772060, 2130772061, 2130772062, 2130772063, 2130772064 };
        public static final int com_facebook_picker_fragment_done_button_background = 6;
        public static final int com_facebook_picker_fragment_done_button_text = 4;
        public static final int com_facebook_picker_fragment_extra_fields = 1;
        public static final int com_facebook_picker_fragment_show_pictures = 0;
        public static final int com_facebook_picker_fragment_show_title_bar = 2;
        public static final int com_facebook_picker_fragment_title_bar_background = 5;
        public static final int com_facebook_picker_fragment_title_text = 3;
        public static final int com_facebook_place_picker_fragment[] = {
            2130772065, 2130772066, 2130772067, 2130772068 };
        public static final int com_facebook_place_picker_fragment_radius_in_meters = 0;
        public static final int com_facebook_place_picker_fragment_results_limit = 1;
        public static final int com_facebook_place_picker_fragment_search_text = 2;
        public static final int com_facebook_place_picker_fragment_show_search_box = 3;
        public static final int com_facebook_profile_picture_view[] = {
            2130772069, 2130772070 };
        public static final int com_facebook_profile_picture_view_is_cropped = 1;
        public static final int com_facebook_profile_picture_view_preset_size = 0;
        public static final int AdsAttrs[] = {
            2130771971, 2130771972, 2130771973};
          public static final int AdsAttrs_adSize = 0;
          public static final int AdsAttrs_adSizes = 1;
          public static final int AdsAttrs_adUnitId = 2;
        public static final int CalendarView[] = {
            2130771974, 2130771975, 2130771976, 2130771977,
            2130771978, 2130771979, 2130771980, 2130771981,
            2130771982, 2130771983, 2130771984, 2130771985,
            2130771986, 2130771987 };
          public static final int CalendarView_cv_dateTextAppearance = 12;
          public static final int CalendarView_cv_dividerHorizontal = 13;
          public static final int CalendarView_cv_firstDayOfWeek = 0;
          public static final int CalendarView_cv_focusedMonthDateColor = 6;
          public static final int CalendarView_cv_maxDate = 3;
          public static final int CalendarView_cv_minDate = 2;
          public static final int CalendarView_cv_selectedDateVerticalBar = 10;
          public static final int CalendarView_cv_selectedWeekBackgroundColor = 5;
          public static final int CalendarView_cv_showWeekNumber = 1;
          public static final int CalendarView_cv_shownWeekCount = 4;
          public static final int CalendarView_cv_unfocusedMonthDateColor = 7;
          public static final int CalendarView_cv_weekDayTextAppearance = 11;
          public static final int CalendarView_cv_weekNumberColor = 8;
          public static final int CalendarView_cv_weekSeparatorLineColor = 9;
        public static final int DatePicker[] = {
            2130771988, 2130771989,
            2130771990, 2130771991, 2130771992,
            2130771993, 2130771994 };
          public static final int DatePicker_dp_calendarViewShown = 3;
          public static final int DatePicker_dp_endYear = 1;
          public static final int DatePicker_dp_internalLayout = 6;
          public static final int DatePicker_dp_maxDate = 5;
          public static final int DatePicker_dp_minDate = 4;
          public static final int DatePicker_dp_spinnersShown = 2;
          public static final int DatePicker_dp_startYear = 0;
        public static final int MapAttrs[] = {
            2130771995, 2130771996,
            2130771997, 2130771998, 2130771999,
            2130772000, 2130772001, 2130772002,
            2130772003, 2130772004, 2130772005,
            2130772006, 2130772007, 2130772008 };
          public static final int MapAttrs_cameraBearing = 1;
          public static final int MapAttrs_cameraTargetLat = 2;
          public static final int MapAttrs_cameraTargetLng = 3;
          public static final int MapAttrs_cameraTilt = 4;
          public static final int MapAttrs_cameraZoom = 5;
          public static final int MapAttrs_mapType = 0;
          public static final int MapAttrs_uiCompass = 6;
          public static final int MapAttrs_uiRotateGestures = 7;
          public static final int MapAttrs_uiScrollGestures = 8;
          public static final int MapAttrs_uiTiltGestures = 9;
          public static final int MapAttrs_uiZoomControls = 10;
          public static final int MapAttrs_uiZoomGestures = 11;
          public static final int MapAttrs_useViewLifecycle = 12;
          public static final int MapAttrs_zOrderOnTop = 13;
        public static final int MapView[] = {
            2130772009, 2130772010, 2130772011, 2130772012, 2130772013 };
          public static final int MapView_centerLat = 1;
          public static final int MapView_centerLng = 2;
          public static final int MapView_mapid = 0;
          public static final int MapView_uiControls = 4;
          public static final int MapView_zoomLevel = 3;
        public static final int NumberPicker[] = {
            2130772014, 2130772015,
            2130772016, 2130772017, 2130772018,
            2130772019, 2130772020, 2130772021,
            2130772022, 2130772023 };
          public static final int NumberPicker_internalLayout = 8;
          public static final int NumberPicker_internalMaxHeight = 5;
          public static final int NumberPicker_internalMaxWidth = 7;
          public static final int NumberPicker_internalMinHeight = 4;
          public static final int NumberPicker_internalMinWidth = 6;
          public static final int NumberPicker_selectionDivider = 1;
          public static final int NumberPicker_selectionDividerHeight = 2;
          public static final int NumberPicker_selectionDividersDistance = 3;
          public static final int NumberPicker_solidColor = 0;
          public static final int NumberPicker_virtualButtonPressedDrawable = 9;
        public static final int OwnSlidingDrawer[] = {
            16842948, 16843351, 16843352, 16843353, 16843354, 16843355, 16843356};
        public static final int OwnSlidingDrawer_android_allowSingleTap = 3;
          public static final int OwnSlidingDrawer_android_animateOnClick = 6;
          public static final int OwnSlidingDrawer_android_bottomOffset = 1;
          public static final int OwnSlidingDrawer_android_content = 5;
          public static final int OwnSlidingDrawer_android_handle = 4;
          public static final int OwnSlidingDrawer_android_orientation = 0;
          public static final int OwnSlidingDrawer_android_topOffset = 2;
        public static final int ProgressWheel[] = {
            2130772024, 2130772025,
            2130772026, 2130772027, 2130772028,
            2130772029, 2130772030, 2130772031,
            2130772032, 2130772033, 2130772034,
            2130772035, 2130772036, 2130772037 };
          public static final int ProgressWheel_barColor = 3;
          public static final int ProgressWheel_barLength = 11;
          public static final int ProgressWheel_barWidth = 10;
          public static final int ProgressWheel_circleColor = 8;
          public static final int ProgressWheel_contourColor = 12;
          public static final int ProgressWheel_contourSize = 13;
          public static final int ProgressWheel_delayMillis = 7;
          public static final int ProgressWheel_radius = 9;
          public static final int ProgressWheel_rimColor = 4;
          public static final int ProgressWheel_rimWidth = 5;
          public static final int ProgressWheel_spinSpeed = 6;
          public static final int ProgressWheel_text = 0;
          public static final int ProgressWheel_textColor = 1;
          public static final int ProgressWheel_textSize = 2;
        public static final int TextAppearanceCompatStyleable[] = {
            16842901 };
        public static final int TextAppearanceCompatStyleable_android_textSize = 0;
        public static final int WalletFragmentOptions[] = {
            2130772038, 2130772039,
            2130772040, 2130772041 };
          public static final int WalletFragmentOptions_environment = 1;
          public static final int WalletFragmentOptions_fragmentMode = 3;
          public static final int WalletFragmentOptions_fragmentStyle = 2;
          public static final int WalletFragmentOptions_theme = 0;
        public static final int WalletFragmentStyle[] = {
            2130772042, 2130772043,
            2130772044, 2130772045, 2130772046,
            2130772047, 2130772048, 2130772049,
            2130772050, 2130772051, 2130772052 };
          public static final int WalletFragmentStyle_buyButtonAppearance = 3;
          public static final int WalletFragmentStyle_buyButtonHeight = 0;
          public static final int WalletFragmentStyle_buyButtonText = 2;
          public static final int WalletFragmentStyle_buyButtonWidth = 1;
          public static final int WalletFragmentStyle_maskedWalletDetailsBackground = 6;
          public static final int WalletFragmentStyle_maskedWalletDetailsButtonBackground = 8;
          public static final int WalletFragmentStyle_maskedWalletDetailsButtonTextAppearance = 7;
          public static final int WalletFragmentStyle_maskedWalletDetailsHeaderTextAppearance = 5;
          public static final int WalletFragmentStyle_maskedWalletDetailsLogoImageType = 10;
          public static final int WalletFragmentStyle_maskedWalletDetailsLogoTextColor = 9;
          public static final int WalletFragmentStyle_maskedWalletDetailsTextAppearance = 4;
    };

}
