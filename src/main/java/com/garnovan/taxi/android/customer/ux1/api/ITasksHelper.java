package com.garnovan.taxi.android.customer.ux1.api;

import com.garnovan.core.lib.SimpleLocation;
import com.garnovan.easytaxi.services.mappmodel.POIBean;
import com.garnovan.easytaxi.services.mappmodel.client.CustomerRegistrationBean;
import com.garnovan.easytaxi.services.mappmodel.client.InvitationBean;
import com.garnovan.easytaxi.services.mappmodel.client.OrderRequestBean;
import com.garnovan.easytaxi.services.mappmodel.client.VoucherUsageBean;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.model.LocalLoginSummary;
import com.garnovan.taxi.android.customer.ux1.model.LocalRegistrationSummary;
import com.garnovan.taxi.android.customer.ux1.model.LocalReportPeriod;
import com.garnovan.taxi.android.customer.ux1.model.OrderTemplatePack;
import com.garnovan.taxi.android.customer.ux1.voice.CommonVoiceMessage;
import com.garnovan.taxi.customer.core_impl.model.LocalDriverBelovedStatus;

/**
 * Various client calls and local logic helpers. Results are delivered by calling callbacks.
 *
 */
public interface ITasksHelper {

	/**
	 * Passes the SingletonsHolder instance.
	 */
	public void init(SingletonsHolder singletonsHolder);
	
	/**
	 * Cancels the just sent order.
	 * 
	 * @param requestReference
	 *            <i>reference object</i>
	 */
	public void cancel_order(Object requestReference, IFinishTaskCallback<Object> callback);

	/**
	 * Changes the user's password.
	 * 
	 * @param newPassword
	 *            new password
	 * @param progressMessageId
	 *            string resource id of the progress message (0 shows no progress dialog)
	 */
	public void change_password(String newPassword, int progressMessageId, IFinishTaskCallback<Object> callback);

	/**
	 * Checks registration status for the given promo code; the summary arrives through
	 * callback.
	 */
	public void check_registration_status(String promoCode, int progressMessageId, IFinishTaskCallback<LocalRegistrationSummary> callback);

	/**
	 * Configures fields needed to place a new order
	 * 
	 * @param startAddress
	 *            ignored by the implementation; the view switches at once
	 */
	public void configureNewOrder(int startAddress);

	/**
	 * Resets the new order configuration.
	 */
	public void configureNewOrderBack();
	
	/**
	 * Creates new POI or updates existing one.
	 * 
	 * @param poiObj
	 *            POI to be stored
	 * @param progressMessageId
	 *            string resource id of the progress message (0 shows no progress dialog)
	 */
	public void create_or_update_address(POIBean poiObj, int progressMessageId, IFinishTaskCallback<Object> callback);

	/**
	 * Creates new order preset or updates existing one.
	 * 
	 * @param tpack
	 *            order preset to be saved
	 * @param progressMessageId
	 *            string resource id of the progress message (0 shows no progress dialog)
	 */
	public void create_or_update_template(OrderTemplatePack tpack, int progressMessageId, IFinishTaskCallback<Object> callback);

	/**
	 * Delete POI specified by <b>addressId</b>.
	 * 
	 * @param addressId
	 *            POI id
	 * @param progressMessageId
	 *            string resource id of the progress message (0 shows no progress dialog)
	 */
	public void delete_address(int addressId, int progressMessageId, IFinishTaskCallback<Object> callback);

	/**
	 * Delete order preset specified by <b>templateId</b>.
	 * 
	 * @param progressMessageId
	 *            string resource id of the progress message (0 shows no progress dialog)
	 */
	public void delete_template(int templateId, int progressMessageId, IFinishTaskCallback<Object> callback);

	/**
	 * Takes no input and delivers no result to the caller.
	 */
	public void dump_env_info();

	/**
	 * Logs user into the client app with an external account.
	 * 
	 * @param email
	 *            e-mail of the external account
	 * @param googleRegistrationResent
	 *            whether the last Google registration was resent
	 * @param accessToken
	 *            access token of the external account (null for Google)
	 * @param provider
	 *            logon provider
	 * @param distributorCode
	 *            distributor code
	 * @param progressMessageId
	 *            string resource id of the progress message (0 shows no progress dialog)
	 */
	public void do_login(String email, boolean googleRegistrationResent, String accessToken, String provider, String distributorCode, int progressMessageId, IFinishTaskCallbackX<LocalLoginSummary> callback);

	/**
	 * Logs user into the client app.
	 * 
	 * @param loginType
	 *            login type
	 * @param username
	 *            login name
	 * @param password
	 *            user password
	 * @param progressMessageId
	 *            string resource id of the progress message (0 shows no progress dialog)
	 */
	public void do_login(String loginType, String username, String password, int progressMessageId, IFinishTaskCallbackX<LocalLoginSummary> callback);

	/**
	 * Registers new user
	 * 
	 * @param registrationRequest
	 *            registration data
	 * @param progressMessageId
	 *            string resource id of the progress message (0 shows no progress dialog)
	 */
	public void do_register(CustomerRegistrationBean registrationRequest, int progressMessageId, IFinishTaskCallback<LocalRegistrationSummary> callback);

	/**
	 * Performs POI search by text
	 * 
	 * @param text
	 *            search text
	 * @param searchMode
	 *            search-by-name mode
	 * @param progressMessageId
	 *            string resource id of the progress message (0 shows no progress dialog)
	 */
	public void do_text_address_search(String text, int searchMode, int progressMessageId, IFinishTaskCallback<Object> callback);

	/**
	 * Registers promotional voucher for the user
	 * 
	 * @param voucherId
	 *            voucher id (identifier)
	 * @param progressMessageId
	 *            string resource id of the progress message (0 shows no progress dialog)
	 */
	public void register_voucher(String voucherId, int progressMessageId, IFinishTaskCallback<VoucherUsageBean> callback);

	/**
	 * Resets password for the user
	 * 
	 * @param email
	 *            e-mail address of the user
	 * @param progressMessageId
	 *            string resource id of the progress message (0 shows no progress dialog)
	 */
	public void reset_password(String email, int progressMessageId, IFinishTaskCallback<Object> callback);

	/**
	 * Sends the specified <b>invitation</b> object to the server
	 * 
	 * @param invitation
	 *            invitation object
	 * @param progressMessageId
	 *            string resource id of the progress message (0 shows no progress dialog)
	 */
	public void send_invitation(InvitationBean invitation, int progressMessageId, IFinishTaskCallback<Object> callback);

	/**
	 * Updates the rating of an order
	 */
	public void updateOrderRating(int orderId, double rating, int progressMessageId, IFinishTaskCallback<Object> callback);

	/**
	 * Takes no input and delivers no result to the caller.
	 */
	public void monitor_device_city_country_info();

	/**
	 * Reloads local driver information.
	 */
	public void update_drivers_info(int serviceId);

	/**
	 * Takes no input and delivers no result to the caller.
	 */
	public void update_service_coverage_info();

	/**
	 * Retrieves service visual settings from server
	 */
	public void update_service_visual_settings();

	/**
	 * Resolves route between the given locations for the order
	 */
	public void resolve_route(int orderId, SimpleLocation fromLoc, SimpleLocation toLoc);

	/**
	 * Loads the driver lists; success or failure arrives through the single onTaskComplete call.
	 */
	public void load_driver_lists(IFinishTaskCallbackX<Object> callback);

	/**
	 * The path is relative, not a full URL; no callback is given, so the caller gets no result
	 * from this call.
	 */
	public void load_driver_image(String imageRelativePath);

	/**
	 * Loads the driver voice message.
	 */
	public void loadDriverMessage(CommonVoiceMessage commonXmlMessage);

	/**
	 * Acknowledges the driver message with the given id
	 */
	public void acknowledgeDriverMessage(int messageID);

	/**
	 * Sends new order
	 */
	public void sendNewOrder(OrderRequestBean newOrderBean);

	/**
	 * Loads trip reports from the server
	 */
	public void load_trip_reports(IFinishTaskCallbackX<Object> callback);

	/**
	 * Loads information for a driver tracking code; the outcome arrives through onTaskComplete
	 * with a success flag.
	 */
	public void load_info_for_driver_tracking_code(String driverTrackingCode, IFinishTaskCallbackX<Object> callback);

	/**
	 * Loads the last-trips report for the given period; the outcome arrives through
	 * onTaskComplete.
	 */
	public void load_report_last_trips(LocalReportPeriod period, IFinishTaskCallbackX<Object> callback);

	/**
	 * Loads the report for the given period; the outcome arrives through onTaskComplete.
	 */
	public void load_report_x_account(LocalReportPeriod period, IFinishTaskCallbackX<Object> callback);

	/**
	 * Loads the account report for the given year and month; the outcome arrives through
	 * onTaskComplete.
	 */
	public void load_report_account(int year, int month, IFinishTaskCallbackX<Object> callback);

	/**
	 * Uploads JPEG image bytes with a debug info text; success or failure arrives through
	 * onTaskComplete.
	 */
	public void upload_user_profile_image(byte[] jpegData, String debugInfo, IFinishTaskCallbackX<Object> callback);

	/**
	 * Uploads a voice message; unlike most uploads here, it reports through the two-method
	 * callback, with separate onComplete and onError.
	 */
	public void upload_voice_message(CommonVoiceMessage message, IFinishTaskCallback<Object> callback);

	/**
	 * Called after login is confirmed
	 */
	public void processInitialStateAfterLogin(String skey);

	/**
	 * Updates the beloved status of a driver
	 */
	public void update_driver_beloved_status(String driverId, int listCommand, int listType, int reloadMode, IFinishTaskCallbackX<LocalDriverBelovedStatus> callback);

	/**
	 * Requests a driver change and returns the result via 'callback'.
	 */
	public void change_driver(Object reference, IFinishTaskCallback<Object> callback);
}
