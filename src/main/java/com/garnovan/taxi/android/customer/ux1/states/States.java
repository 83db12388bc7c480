/*
 * Defines the string IDs for UI screens and customer order states, as used by
 * ClientOrderStateUtils. They are compared with equals and used as map keys, so every value must
 * stay distinct, and the numbers of constants and their values are all that matter.
 */
package com.garnovan.taxi.android.customer.ux1.states;

public class States {

	/**
	 * UI screen states. Only splash, login and register are grouped as logon states in
	 * ClientOrderStateUtils.
	 */
	public static final String UI_STATE_SPLASH = "ZZ_UI_STATE_SPLASH";
	public static final String UI_STATE_LOGIN = "ZZ_UI_STATE_LOGIN";
	public static final String UI_STATE_REGISTER = "ZZ_UI_STATE_REGISTER";
	public static final String UI_STATE_CONFIGURE_ORDER = "ZZ_UI_STATE_CONFIGURE_ORDER";
	public static final String UI_STATE_HOME = "ZZ_UI_STATE_HOME";
	public static final String UI_STATE_MENU = "ZZ_UI_STATE_MENU";
	public static final String UI_STATE_TEMPLATE_NEW = "ZZ_UI_STATE_TEMPLATE_NEW";
	public static final String UI_STATE_TEMPLATE_LIST = "ZZ_UI_STATE_TEMPLATE_LIST";
	public static final String UI_STATE_TEMPLATE_EDIT = "ZZ_UI_STATE_TEMPLATE_EDIT";
	public static final String UI_STATE_TEMPLATE_LIST_SELECT = "ZZ_UI_STATE_TEMPLATE_LIST_SELECT";
	public static final String UI_STATE_SELECT_POI = "ZZ_UI_STATE_SELECT_POI";
	public static final String UI_STATE_WIZARD_SELECT_ORDER_END_POINT = "ZZ_UI_STATE_WIZARD_SELECT_ORDER_END_POINT";
	public static final String UI_STATE_UPDATE_ORDER_END_POINT = "ZZ_UI_STATE_UPDATE_ORDER_END_POINT";
	public static final String UI_STATE_UPDATE_ORDER_START_POINT = "ZZ_UI_STATE_UPDATE_ORDER_START_POINT";
	public static final String UI_STATE_SINGLE_SUBMENU_PAGE = "ZZ_UI_STATE_SINGLE_SUBMENU_PAGE";	
	public static final String UI_STATE_OLD_SINGLE_SUBMENU_PAGE = "ZZ_UI_STATE_OLD_SINGLE_SUBMENU_PAGE";
	public static final String UI_STATE_HELP = "ZZ_UI_STATE_HELP";

	
	/**
	 * Customer order states. The local IDs that server order states are translated to come from
	 * this group.
	 */
	public static final String CUSTOMER_STATE_ORDER_SYSTEM_ENTER = "ZZ_CUSTOMER_STATE_ORDER_SYSTEM_ENTER";
	public static final String CUSTOMER_STATE_ORDER_SYSTEM_EXIT = "ZZ_CUSTOMER_STATE_ORDER_SYSTEM_EXIT";
	/**
	 * The string value differs from the constant name, so search by the constant name rather than
	 * by the stored value.
	 */
	public static final String CUSTOMER_STATE_ORDER_DISPATCHING = "ZZ_CUSTOMER_STATE_ORDER_DISPATCHING_NEARBY";
	public static final String CUSTOMER_STATE_ORDER_DISPATCHING_MARKET = "ZZ_CUSTOMER_STATE_ORDER_DISPATCHING_MARKET";
	public static final String CUSTOMER_STATE_ORDER_DRIVING_TO_CLIENT = "ZZ_CUSTOMER_STATE_ORDER_DRIVING_TO_CLIENT";
	public static final String CUSTOMER_STATE_ORDER_ON_START = "ZZ_CUSTOMER_STATE_ORDER_ON_START";
	public static final String CUSTOMER_STATE_ORDER_TRAVELLING = "ZZ_CUSTOMER_STATE_ORDER_TRAVELLING";
	public static final String CUSTOMER_STATE_ORDER_PAYMENT_WAITING = "ZZ_CUSTOMER_STATE_ORDER_PAYMENT_WAITING";
	public static final String CUSTOMER_STATE_ORDER_EL_PAYMENT_CONFIRM_WAITING = "ZZ_CUSTOMER_STATE_ORDER_EL_PAYMENT_CONFIRM_WAITING";
}
