/*
 * Implements ITasksHelper as a front that starts background tasks and switches visual states for
 * the customer UI. init must be called first, because every method reads the shared
 * SingletonsHolder. Most methods only build one Task_* object with that holder and the caller's
 * arguments, then execute it at once, so results reach the caller through the finish callback. The
 * methods that do not start a task either go straight to a named visual state, or route order
 * submission and post-login startup to the S2DM state machine through commonHelper. A few extra
 * public methods open activities, dialogs and logout.
 */
package com.garnovan.taxi.android.customer.ux1.tasks.impl;

import com.garnovan.core.lib.SimpleLocation;
import com.garnovan.core.lib.utils.RunnableX;
import com.garnovan.easytaxi.services.mappmodel.POIBean;
import com.garnovan.easytaxi.services.mappmodel.client.CustomerRegistrationBean;
import com.garnovan.easytaxi.services.mappmodel.client.InvitationBean;
import com.garnovan.easytaxi.services.mappmodel.client.OrderRequestBean;
import com.garnovan.easytaxi.services.mappmodel.client.VoucherUsageBean;
import com.garnovan.taxi.android.customer.ux1.Constants;
import com.garnovan.taxi.android.customer.ux1.MainActivityTmp;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallback;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallbackX;
import com.garnovan.taxi.android.customer.ux1.api.ITasksHelper;
import com.garnovan.taxi.android.customer.ux1.model.LocalLoginSummary;
import com.garnovan.taxi.android.customer.ux1.model.LocalRegistrationSummary;
import com.garnovan.taxi.android.customer.ux1.model.LocalReportPeriod;
import com.garnovan.taxi.android.customer.ux1.model.Model;
import com.garnovan.taxi.android.customer.ux1.model.OrderTemplatePack;
import com.garnovan.taxi.android.customer.ux1.model.TmpServerExternalTexts1;
import com.garnovan.taxi.android.customer.ux1.uinew.map.IMapComponentWrapper;
import com.garnovan.taxi.android.customer.ux1.utils.TimeUtils;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.android.customer.ux1.voice.CommonVoiceMessage;
import com.garnovan.taxi.customer.core_impl.model.LocalDriverBelovedStatus;
import com.garnovan.taxi.customer.lib.DialogType;

public class TasksHelperImpl implements ITasksHelper
{
	/**
	 * Set only by init; every task and model access below reads it.
	 */
	protected SingletonsHolder singletonsHolder;

	
	@Override
	public void init(SingletonsHolder singletonsHolder) {
		this.singletonsHolder = singletonsHolder;
	}


	/**
	 * Any value other than the empty string, including null because "".equals(null) is false,
	 * takes the map and S2DM path. Only an empty string shows the home state.
	 */
	@Override
	public void processInitialStateAfterLogin(String afterLoginInitialState) {
		
		if (!"".equals(afterLoginInitialState))
		{
			initMapWithoutHomeScreen();
			U.postToUIThread(new Runnable() {			
				@Override
				public void run() {
					// Switching to the machine is deferred through U.postToUIThread rather than
					// done inline after the map setup.
					connect_to_s2dm_state_machine();					
				}
			});
		}
		else
		{
			U.goToVisualState("ZZ_UI_STATE_HOME");
			// 536: request code of the QR scan activity
			if (singletonsHolder.model.getExternalDelayedRequest(Constants.request_code_scan_qr_code) != null)
			{
				U.postToUIThread(new RunnableX() {
					@Override
					public void runx()				
					{
						U.processExternalDelayedRequest_for_QRCode(singletonsHolder);						
					}
				});
			}
		}
	}

	
	/**
	 * Sets discovery mode 11 and centres the map on the GPS position without going through the
	 * home state.
	 */
	private void initMapWithoutHomeScreen() {

		singletonsHolder.model.setDiscoveryMode(11);
		
		IMapComponentWrapper mapWrapper = MainActivityTmp.getMapWrapper();
		mapWrapper.centerMapOnGPSPosition();
	}


	@Override
	public void sendNewOrder(OrderRequestBean orderRequestBean) {
		// The null check only keeps the log line from reading resolved addresses of a missing
		// bean. A null order still goes on to the model and the connection.
		if (orderRequestBean == null)
			U.logOrderEvent("[tasks] sendNewOrder: " + orderRequestBean);
		else
			U.logOrderEvent("[tasks] sendNewOrder: " + orderRequestBean + " [" + orderRequestBean.getStartAddressResolved()
					+ " / " + orderRequestBean.getEndAddressResolved()+"]");
		
		Model model = singletonsHolder.model;
		model.cleanupOnSendNewOrderFromUI();
		// The order is stored in the model after the cleanup and before the switch, so it is
		// already there when switch_to_s2dm_machine runs.
		model.setOrderToSendOnceOnS2DMConnect(orderRequestBean);
		connect_to_s2dm_state_machine();
	}	

	
	/**
	 * Shared by sendNewOrder and by the post-login path, so both reach the same switch on
	 * commonHelper.
	 */
	private void connect_to_s2dm_state_machine()
	{
		singletonsHolder.commonHelper.switch_to_s2dm_machine();
	}


	/**
	 * startAddress is not used here; TasksHelperImplX overrides this to resolve the start address
	 * first.
	 */
	@Override
	public void configureNewOrder(int startAddress) {
		U.goToVisualState("ZZ_UI_STATE_CONFIGURE_ORDER");
	}


	@Override
	public void configureNewOrderBack() {
		U.goToVisualState("ZZ_UI_STATE_HOME");
	}

	public void show_single_menu_page() {
		U.goToVisualState("ZZ_UI_STATE_SINGLE_SUBMENU_PAGE");
	}

	/**
	 * This and the wrappers below follow one pattern: build the task with the shared holder,
	 * execute it, and report nothing here. Success or failure arrives only through finishCallback.
	 */
	@Override
	public void create_or_update_address(POIBean poi, int progressMessageId, IFinishTaskCallback<Object> finishCallback) {

		Task_create_or_update_address task = new Task_create_or_update_address(singletonsHolder, poi, progressMessageId, finishCallback);
		task.execute();
	}

	
	@Override
	public void delete_address(int poiId, int progressMessageId, IFinishTaskCallback<Object> finishCallback) {

		Task_delete_address task = new Task_delete_address(singletonsHolder, poiId, progressMessageId, finishCallback);
		task.execute();
	}


	@Override
	public void create_or_update_template(OrderTemplatePack orderTemplate, int progressMessageId, IFinishTaskCallback<Object> finishCallback) {

		Task_create_or_update_template task = new Task_create_or_update_template(singletonsHolder, orderTemplate, progressMessageId, finishCallback);
		task.execute();
	}

	
	@Override
	public void delete_template(int orderTemplateId, int progressMessageId, IFinishTaskCallback<Object> finishCallback) {

		Task_delete_template task = new Task_delete_template(singletonsHolder, orderTemplateId, progressMessageId, finishCallback);
		task.execute();
	}

	
	@Override
	public void reset_password(String email, int progressMessageId, IFinishTaskCallback<Object> finishCallback) {

		Task_reset_password task = new Task_reset_password(singletonsHolder, email, progressMessageId, finishCallback);
		task.execute();
	}
	
	
	@Override
	public void check_registration_status(String promoCode, int progressMessageId, IFinishTaskCallback<LocalRegistrationSummary> finishCallback) {

		Task_check_registration_status task = new Task_check_registration_status(singletonsHolder, promoCode, progressMessageId, finishCallback);
		task.execute();
	}	

	@Override
	public void do_register(CustomerRegistrationBean customerRegistrationBean,
			int progressMessageId,
			IFinishTaskCallback<LocalRegistrationSummary> finishCallback) {

		Task_do_register task = new Task_do_register(singletonsHolder, customerRegistrationBean, progressMessageId, finishCallback);
		task.execute();
	}


	/**
	 * Login by type, username and password; the overload below passes email, token, provider and
	 * distributor code to the same task class.
	 */
	@Override
	public void do_login(String loginType, String username, String password, int progressMessageId, IFinishTaskCallbackX<LocalLoginSummary> finishCallback) {

		Task_do_login task = new Task_do_login(singletonsHolder, loginType, username, password, progressMessageId, finishCallback);
		task.execute();
	}

	
	@Override
	public void do_login(String email, boolean googleRegistrationResent, String accessToken, String provider, String distributorCode, int progressMessageId, IFinishTaskCallbackX<LocalLoginSummary> finishCallback) {

		Task_do_login task = new Task_do_login(singletonsHolder, email, googleRegistrationResent, accessToken, provider, distributorCode, progressMessageId, finishCallback);
		task.execute();
	}


	@Override
	public void change_password(String newPassword, int progressMessageId, IFinishTaskCallback<Object> finishCallback) {

		Task_change_password task = new Task_change_password(singletonsHolder, newPassword, progressMessageId, finishCallback);
		task.execute();
	}
	

	@Override
	public void send_invitation(InvitationBean invitee, int progressMessageId, IFinishTaskCallback<Object> finishCallback) {

		Task_send_invitation task = new Task_send_invitation(singletonsHolder, invitee, progressMessageId, finishCallback);
		task.execute();
	}


	@Override
	public void do_text_address_search(String text, int searchMode, int progressMessageId,
			IFinishTaskCallback<Object> finishCallback) {
		
		Task_do_text_address_search task = new Task_do_text_address_search(singletonsHolder, text, searchMode, progressMessageId, finishCallback);
		task.execute();
	}


	@Override
	public void load_trip_reports(IFinishTaskCallbackX<Object> finishCallback) {

		Task_load_trip_reports task = new Task_load_trip_reports(singletonsHolder, finishCallback);
		task.execute();		
	}


	@Override
	public void cancel_order(Object taskId, IFinishTaskCallback<Object> finishCallback) {

		Task_cancel_order task = new Task_cancel_order(singletonsHolder, taskId, finishCallback);
		task.execute();
	}


	@Override
	public void change_driver(Object taskId, IFinishTaskCallback<Object> finishCallback) {

		Task_change_driver task = new Task_change_driver(singletonsHolder, taskId, finishCallback);
		task.execute();
	}



	/**
	 * Tasks started without a callback, such as this one, give the caller no completion signal.
	 */
	@Override
	public void update_service_coverage_info() {
		Task_update_service_coverage_info task = new Task_update_service_coverage_info(singletonsHolder);
		task.execute();
	}



	@Override
	public void monitor_device_city_country_info() {
		Task_monitor_device_city_country_info task = new Task_monitor_device_city_country_info(singletonsHolder);
		task.execute();
	}


	@Override
	public void update_service_visual_settings() {

		Task_update_service_visual_settings task = new Task_update_service_visual_settings(singletonsHolder);
		task.execute();
	}


	@Override
	public void update_drivers_info(int serviceId) {

		Task_update_drivers_info task = new Task_update_drivers_info(singletonsHolder, serviceId);
		task.execute();				
	}


	@Override
	public void updateOrderRating(int orderID, double rating, int progressMessageId, IFinishTaskCallback<Object> finishCallback) {
		Task_update_order_rating task = new Task_update_order_rating(singletonsHolder, orderID, rating, progressMessageId, finishCallback);
		task.execute();		
	}


	@Override
	public void upload_user_profile_image(byte[] jpegData, String debugInfo, IFinishTaskCallbackX<Object> finishCallback)
	{
		// The task's result is the Bitmap decoded from jpegData after the upload, or null if the
		// bytes do not decode.
		Task_upload_user_profile_image task = new Task_upload_user_profile_image(singletonsHolder, jpegData, debugInfo, finishCallback);
		task.execute();
	}


	@Override
	public void upload_voice_message(CommonVoiceMessage msg, IFinishTaskCallback<Object> finishCallback) {
		// Building the task already marks msg as upload in progress and saves it, before execute
		// is called.
		Task_upload_voice_message task = new Task_upload_voice_message(singletonsHolder, msg, finishCallback);
		task.execute();		
	}
	
	
	@Override
	public void load_driver_image(String driverImageUrl) {
		Task_load_driver_image task = new Task_load_driver_image(singletonsHolder, driverImageUrl);
		task.execute();		
	}


	@Override
	public void loadDriverMessage(CommonVoiceMessage msg) {
		Task_load_driver_message task = new Task_load_driver_message(singletonsHolder, msg);
		task.execute();
	}


	@Override
	public void acknowledgeDriverMessage(int messageID) {
		Task_acknowledge_driver_message task = new Task_acknowledge_driver_message(singletonsHolder, messageID);
		task.execute();
	}


	@Override
	public void resolve_route(int orderID, SimpleLocation startPos, SimpleLocation endPos) {
		Task_resolve_route task = new Task_resolve_route(singletonsHolder, orderID, startPos, endPos);
		task.execute();		
	}


	@Override
	public void register_voucher(String voucherID, int progressMessageId, IFinishTaskCallback<VoucherUsageBean> finishCallback) {
		Task_register_voucher task = new Task_register_voucher(singletonsHolder, voucherID, progressMessageId, finishCallback);
		task.execute();
	}


	@Override
	public void load_info_for_driver_tracking_code(String trackingCode, IFinishTaskCallbackX<Object> finishCallback) {

		Task_info_for_driver_tracking_code task = new Task_info_for_driver_tracking_code(singletonsHolder, trackingCode, finishCallback);
		task.execute();		
	}


	@Override
	public void dump_env_info() {
		Task_dump_env_info task = new Task_dump_env_info(singletonsHolder);
		task.execute();
	}


	@Override
	public void load_report_last_trips(LocalReportPeriod period, IFinishTaskCallbackX<Object> finishCallback)
	{
		Task_load_report_last_trips task = new Task_load_report_last_trips(singletonsHolder, period, finishCallback);
		task.execute();		
	}


	/**
	 * Not part of ITasksHelper, so it is reachable only through this class or its subclass.
	 */
	public void load_trip_reports_last_month(IFinishTaskCallbackX<Object> finishCallback)
	{
		Task_load_trip_reports_monthly task = new Task_load_trip_reports_monthly(singletonsHolder, finishCallback);
		task.execute();
	}


	public void load_trip_reports_last_year(IFinishTaskCallbackX<Object> finishCallback)
	{
		Task_load_trip_reports_annual task = new Task_load_trip_reports_annual(singletonsHolder, finishCallback);
		task.execute();
	}


  public void open_qr_scan_activity()
  {
	  // The request code is the one processInitialStateAfterLogin later checks for a delayed
	  // external request.
	  MainActivityTmp.getInstance().startProxyActivityForResult(Constants.request_code_scan_qr_code, null);
  }


  public void open_system_share_dialog()
  {
    U.shareText(MainActivityTmp.getInstance());    
  }


  public void do_menu_logout()
  {
	  U.logoutAndExitAppNow(singletonsHolder, "menu - logout");    	  
  }


	@Override
  public void load_driver_lists(IFinishTaskCallbackX<Object> finishCallback)
  {
		Task_load_driver_lists task = new Task_load_driver_lists(singletonsHolder, finishCallback);
		task.execute();
  }


	@Override
  public void update_driver_beloved_status(String driverId, int listCommand, int listType, int reloadMode, IFinishTaskCallbackX<LocalDriverBelovedStatus> finishCallback)
  {
		Task_update_driver_beloved_status task = new Task_update_driver_beloved_status(singletonsHolder, driverId, listCommand, listType, reloadMode, finishCallback);
		task.execute();		
  }


	@Override
  public void load_report_account(int year,
      int month,
      IFinishTaskCallbackX<Object> finishCallback)
  {
	  
		Task_load_report_account task = new Task_load_report_account(singletonsHolder, year, month, finishCallback);
		task.execute();
  }


	@Override
  public void load_report_x_account(LocalReportPeriod period, IFinishTaskCallbackX<Object> finishCallback)
  {
		Task_load_report_x_account task = new Task_load_report_x_account(singletonsHolder, period, finishCallback);
		task.execute();		
  }


	public void load_report_account_init(IFinishTaskCallbackX<Object> finishCallback)
	{
		// Passes -1 for both year and month instead of a real month, leaving
		// Task_load_report_account to decide what that selects.
		load_report_account(-1, -1, finishCallback);		
	}


	public void load_report_x_account_init(IFinishTaskCallbackX<Object> finishCallback)
	{
		LocalReportPeriod period; 
		// A fresh PERIOD_LAST_10 period is computed on every call, so the range follows the
		// current time.
		period = TimeUtils.calcPeriodInfo(LocalReportPeriod.PERIOD_LAST_10);
		load_report_x_account(period, finishCallback);
	}
	

	public void load_report_last_trips_init(IFinishTaskCallbackX<Object> finishCallback)
	{
		LocalReportPeriod period; 
		period = TimeUtils.calcPeriodInfo(LocalReportPeriod.PERIOD_LAST_10);
		load_report_last_trips(period, finishCallback);
	}


  /**
   * Shows the server-pushed text stored under "dialog_in_menu_pos_1" as an external text dialog.
   * If no such text was pushed, it does nothing.
   */
  public void open_server_menu_pos_1()
  {
		Model model = singletonsHolder.model;
		TmpServerExternalTexts1 tmpServerExternalTexts1 = model.getLocalServerConfig().getPushedText("dialog_in_menu_pos_1");
		if (tmpServerExternalTexts1 != null)
		{
			MainActivityTmp.getInstance().getSingletonsHolder().dialogManager.showDialog(null, DialogType.EXTERNAL_TEXT_TYPE_1, tmpServerExternalTexts1);
	  }
  }
}
