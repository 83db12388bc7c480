/*
 * Holds the customer app's screen-side state, either in plain fields (discovery mode and
 * timestamps, an async-operation counter, service detection status, device location, voice message
 * panel and adapter) or as keyed values stored through the context_getAttribute and
 * context_setAttribute methods inherited from ModelCore. Keyed values are cast back to their type
 * on each read, and many getters create a default, store it and return it, so later reads get that
 * same object until a setter or reset replaces it. Other getters just return whatever was stored,
 * possibly null. Most accessors call checkIsInUIThread, which only logs a warning and never stops
 * the call.
 */
package com.garnovan.taxi.android.customer.ux1.model;

import com.garnovan.core.lib.ILocalServiceCoverageInfo;
import com.garnovan.core.lib.LocSourceBean;
import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.OmgApplication;
import com.garnovan.taxi.android.customer.ux1.TaxiCustomerApplication;
import com.garnovan.taxi.android.customer.ux1.voice.CommonVoiceMessage;
import com.garnovan.taxi.android.customer.ux1.voice.CommonVoiceMessagesAdapter;
import com.garnovan.taxi.android.utils.UA;
import com.garnovan.taxi.customer.core_impl.model.LocalAccountBalanceInfo;
import com.garnovan.taxi.customer.core_impl.model.LocalDriversBelovedLists;
import com.garnovan.taxi.customer.core_impl.model.LocalTransactionReportInfo;
import com.garnovan.taxi.customer.core_impl.model.LocalTripHistoryReport;
import com.garnovan.taxi.customer.core_impl.model.LocalTripStatisticsInfo;
import com.garnovan.taxi.customer.core_impl.model.ModelCore;

public class Model extends ModelCore {

	/**
	 * Keys into the inherited attribute store; each getter and setter below reads or writes the
	 * value under one of them and casts it to a fixed type.
	 */
	public static final String EXTERNAL_DELAYED_REQUEST = "EXTERNAL_DELAYED_REQUEST";

	public static final String LOCAL_COVERAGE_INFO = "LOCAL_COVERAGE_INFO";

	public static final String VISUAL_SETTINGS_RESOURCES_UPDATE_COUNTER = "VISUAL_SETTINGS_RESOURCES_UPDATE_COUNTER";

	public static final String LOCAL_NEARBY_STATS = "LOCAL_NEARBY_STATS";

	public static final String LOCAL_ORDER_REQUEST_INFO = "LOCAL_ORDER_REQUEST_INFO";
	
	public static final String LOCAL_ORDER_SERVER_INFO = "LOCAL_ORDER_SERVER_INFO";
	
	public static final String LOCAL_CITY_COUNTRY_INFO = "LOCAL_CITY_COUNTRY_INFO";

	public static final String LOCAL_ACCOUNT_BALANCE_INFO = "LOCAL_ACCOUNT_BALANCE_INFO";
	
	public static final String LOCAL_ACCOUNT_TRIP_STATS_INFO = "LOCAL_ACCOUNT_TRIP_STATS_INFO";
	
	public static final String LOCAL_ACCOUNT_TRANSACTIONS_STATISTICS = "LOCAL_ACCOUNT_TRANSACTIONS_STATISTICS";

	public static final String LOCAL_ACCOUNT_TRANSACTIONS_REPORT_INFO = "LOCAL_ACCOUNT_TRANSACTIONS_REPORT_INFO";

	public static final String LOCAL_TRIP_HISTORY_REPORT = "LOCAL_TRIP_HISTORY_REPORT";
	
	public static final String LOCAL_REPORT_INFO = "LOCAL_REPORT_INFO";

	/**
	 * This key holds the LocalDriversBelovedLists value, not a LocalReportInfo.
	 */
	public static final String LOCAL_REPORT_DRIVERS_INFO = "LOCAL_REPORT_DRIVERS_INFO";
	
	public static final String LOCAL_SERVER_CONFIG = "LOCAL_SERVER_CONFIG";

	/**
	 * Private key, so the stored FindPOIRequestData is reached only through the two methods below.
	 */
	private static final String TMP_FIND_POI_REQUEST_DATA = "TMP_FIND_POI_REQUEST_DATA";

	/**
	 * Lazily creates an empty FindPOIRequestData and stores it, so repeated calls hand back the
	 * same mutable instance until the setter replaces it.
	 */
	public FindPOIRequestData getSelectedFindPOIRequestData() {
		FindPOIRequestData item = (FindPOIRequestData) context_getAttribute(TMP_FIND_POI_REQUEST_DATA);
		if (item == null) {
			item = new FindPOIRequestData();
			setSelectedFindPOIRequestData(item);
		}
		return item;
	}

	public void setSelectedFindPOIRequestData(FindPOIRequestData item) {
		context_setAttribute(TMP_FIND_POI_REQUEST_DATA, item);
	}

	/**
	 * Kept as a plain field rather than in the attribute store; it reads 0 until set.
	 */
	private int discoveryMode;

	public void setDiscoveryMode(int mode) {
		checkIsInUIThread();
		discoveryMode = mode;
	}

	public int getDiscoveryMode() {
		checkIsInUIThread();
		return discoveryMode;
	}

	/**
	 * Reads 0 until set; the same holds for the startup time below.
	 */
	private long discoveryModeInitRealtime;

	public void setDiscoveryModeInitRealtime(long time) {
		checkIsInUIThread();
		discoveryModeInitRealtime = time;
	}

	public long getDiscoveryModeInitRealtime() {
		checkIsInUIThread();
		return discoveryModeInitRealtime;
	}

	private long discoveryModeAppStartupRealtime;

	public void setDiscoveryModeAppStartupRealtime(long time) {
		checkIsInUIThread();
		discoveryModeAppStartupRealtime = time;
	}

	public long getDiscoveryModeAppStartupRealtime() {
		checkIsInUIThread();
		return discoveryModeAppStartupRealtime;
	}

	
	
	/**
	 * Callers bracket async work with incInAsyncOperation and decInAsyncOperation; neither checks
	 * the value, so each dec must pair with an earlier inc, and setInAsyncOperation can force any
	 * count, such as back to 0.
	 */
	private int inAsyncOperationCounter; 

	public int getInAsyncOperation() {
		checkIsInUIThread();
		return inAsyncOperationCounter;
	}

	public void setInAsyncOperation(int count) {
		checkIsInUIThread();
		this.inAsyncOperationCounter = count;
	}

	public void incInAsyncOperation() {
		checkIsInUIThread();
		inAsyncOperationCounter++;
	}

	public void decInAsyncOperation() {
		checkIsInUIThread();
		inAsyncOperationCounter--;
	}

	
	
	/**
	 * Status codes for the global services detection; the setter accepts any int, not only these
	 * four.
	 */
	public static final int GLOBAL_SERVICES_STATUS_WAITING = 101;
	public static final int GLOBAL_SERVICES_STATUS_LOADING = 102;
	public static final int GLOBAL_SERVICES_STATUS_LOADED = 103;
	public static final int GLOBAL_SERVICES_STATUS_ERROR = 104;
	
	
	/**
	 * Starts at WAITING (101) until the first setGlobalServicesDetectionStatus call.
	 */
	private int globalServicesDetectionStatus = GLOBAL_SERVICES_STATUS_WAITING;

	
	
	public int getGlobalServicesDetectionStatus() {
		checkIsInUIThread();
		return globalServicesDetectionStatus;
	}

	public void setGlobalServicesDetectionStatus(int status) {
		checkIsInUIThread();
		globalServicesDetectionStatus = status;
	}

	/**
	 * Null until setDeviceLocationLsb is called.
	 */
	private LocSourceBean deviceLocationLsb;
	
	public void setDeviceLocationLsb(LocSourceBean lsb) {
		checkIsInUIThread();
		deviceLocationLsb = lsb;
	}

	public LocSourceBean getDeviceLocationLsb() {
		checkIsInUIThread();
		return deviceLocationLsb;
	}

	/**
	 * Defaults to false.
	 */
	private boolean useLKLLsbForServiceDetection;

	public void setUseLKLLsbForServiceDetection(boolean use) {
		checkIsInUIThread();
		useLKLLsbForServiceDetection = use;
	}

	public boolean getUseLKLLsbForServiceDetection() {
		checkIsInUIThread();
		return useLKLLsbForServiceDetection;
	}

	/**
	 * Logs a warning with a new Throwable so the log shows the calling stack, then returns; an
	 * off-thread caller still goes ahead, so this reports misuse but does not prevent it.
	 */
	public static void checkIsInUIThread() {
		if (!UA.isMainUIThread()) {
			L.warn("(!U.isMainUIThread()) ", new Throwable());
		}
	}

	/**
	 * Overridden so that every keyed read and write on this object, including those made by
	 * ModelCore through these methods, passes through the thread check first.
	 */
	@Override
	protected void context_setAttribute(Object key, Object val) {
		Model.checkIsInUIThread();
		super.context_setAttribute(key, val);
	}
	
	@Override
	protected Object context_getAttribute(Object key) {
		Model.checkIsInUIThread();
		return super.context_getAttribute(key);
	}

	/**
	 * Drops the stored server-side order info, so the next getLocalOrderServerInfo returns a fresh
	 * empty object for the new order.
	 */
	public void cleanupOnSendNewOrderFromUI() {
		checkIsInUIThread();
		resetLocalOrderServerInfo();
	}

	/**
	 * Calls removeAllTimers, discards the order request info, hides the voice panel flag and
	 * empties the voice message list; clearVoiceMessagesAdapter creates the adapter first if none
	 * exists yet.
	 */
	public void cleanupAfterS2DMDisconnect() {
		checkIsInUIThread();
		removeAllTimers();
		resetLocalOrderRequestInfo();
		setVoiceMessagesPanelDisplayed(false);
		clearVoiceMessagesAdapter();
	}

	/**
	 * Plain flag with no thread check, unlike the fields above.
	 */
	private boolean isVoiceMessagesPanelDisplayed;

	public boolean getVoiceMessagesPanelDisplayed() {
		return isVoiceMessagesPanelDisplayed;
	}

	public void setVoiceMessagesPanelDisplayed(boolean isDisplayed) {
		isVoiceMessagesPanelDisplayed = isDisplayed;
	}
	
	private CommonVoiceMessagesAdapter voiceMessagesAdapter;

	/**
	 * Creates the adapter once, with the application context and the tasks and common helpers from
	 * the singletons holder; every adapter method below calls this first, so voiceMessagesAdapter
	 * is never null when used.
	 */
	private void ensureAdapter() {
		if (voiceMessagesAdapter == null) {
			voiceMessagesAdapter = new CommonVoiceMessagesAdapter(OmgApplication.getContext());
			voiceMessagesAdapter.init(TaxiCustomerApplication.getSingletonsHolder().tasksHelper, TaxiCustomerApplication.getSingletonsHolder().commonHelper);
		}
	}
	
	public void addVoiceMessage(CommonVoiceMessage mes) {
		ensureAdapter();
		voiceMessagesAdapter.add(mes);
	}
	
	public void updateVoiceMessage(CommonVoiceMessage mes) {
		ensureAdapter();
		voiceMessagesAdapter.updateItem(mes);
	}
	
	public void clearVoiceMessagesAdapter() {
		ensureAdapter();
		voiceMessagesAdapter.clear();
	}
	
	public CommonVoiceMessagesAdapter getVoiceMessagesAdapter() {
		ensureAdapter();
		return voiceMessagesAdapter;
	}
	
	/**
	 * Falls back to LocalCityCountryInfo.getDefaultObject() and stores it, so later reads return
	 * that stored value rather than asking for a default again.
	 */
	public LocalCityCountryInfo getLocalCityCountryInfo(){
		LocalCityCountryInfo data = (LocalCityCountryInfo) context_getAttribute(LOCAL_CITY_COUNTRY_INFO);
		if (data == null) {
			data = LocalCityCountryInfo.getDefaultObject();
			setLocalCityCountryInfo(data);
		}
		return data;
	}

	public void setLocalCityCountryInfo(LocalCityCountryInfo data) {
		context_setAttribute(LOCAL_CITY_COUNTRY_INFO, data);
	}

	/**
	 * Returns the interface type but stores and casts to the concrete LocalServiceCoverageInfo, so
	 * anything else put under LOCAL_COVERAGE_INFO would make this cast throw.
	 */
	@Override
	public ILocalServiceCoverageInfo getLocalServiceCoverageInfo() {
		LocalServiceCoverageInfo data = (LocalServiceCoverageInfo) context_getAttribute(LOCAL_COVERAGE_INFO);
		if (data == null) {
			data = new LocalServiceCoverageInfo();
			setLocalServiceCoverageInfo(data);
		}
		return data;
	}

	public void setLocalServiceCoverageInfo(LocalServiceCoverageInfo data) {
		context_setAttribute(LOCAL_COVERAGE_INFO, data);
	}

	/**
	 * Stored boxed as an Integer and unboxed on return; a missing value becomes 0 and is stored.
	 * Nothing here increments it, so callers read the value and set the next one themselves.
	 */
	public int getVisualSettingsResourcesUpdateCounter(){
		Integer data = (Integer) context_getAttribute(VISUAL_SETTINGS_RESOURCES_UPDATE_COUNTER);
		if (data == null) {
			data = Integer.valueOf(0);
			setVisualSettingsResourcesUpdateCounter(data);
		}
		return data;
	}

	public void setVisualSettingsResourcesUpdateCounter(Integer data) {
		context_setAttribute(VISUAL_SETTINGS_RESOURCES_UPDATE_COUNTER, data);
	}

	/**
	 * No setter exists for this key, so the default is stored directly through
	 * context_setAttribute.
	 */
	public LocalNearbyStatsInfo getLocalNearbyStats(){
		LocalNearbyStatsInfo data = (LocalNearbyStatsInfo) context_getAttribute(LOCAL_NEARBY_STATS);
		if (data == null) {
			data = new LocalNearbyStatsInfo();
			context_setAttribute(LOCAL_NEARBY_STATS, data);
		}
		return data;
	}


	/**
	 * Stores null rather than an empty object; the next getLocalOrderRequestInfo then sees null
	 * and creates a fresh one.
	 */
	public void resetLocalOrderRequestInfo() {
		context_setAttribute(LOCAL_ORDER_REQUEST_INFO, null);
	}
	
	public LocalOrderRequestInfo getLocalOrderRequestInfo() {
		LocalOrderRequestInfo data = (LocalOrderRequestInfo) context_getAttribute(LOCAL_ORDER_REQUEST_INFO);
		if (data == null) {
			data = new LocalOrderRequestInfo();
			context_setAttribute(LOCAL_ORDER_REQUEST_INFO, data);
		}
		return data;
	}

	public void resetLocalOrderServerInfo() {
		context_setAttribute(LOCAL_ORDER_SERVER_INFO, null);
	}

	public LocalOrderServerInfo getLocalOrderServerInfo() {
		LocalOrderServerInfo data = (LocalOrderServerInfo) context_getAttribute(LOCAL_ORDER_SERVER_INFO);
		if (data == null) {
			data = new LocalOrderServerInfo();
			context_setAttribute(LOCAL_ORDER_SERVER_INFO, data);
		}
		return data;
	}

	/**
	 * Returns the stored request only when its requestCode matches; for example, with a request
	 * stored under code 5, asking for 7 returns null and the stored request stays in place.
	 */
	public ExternalDelayedRequest getExternalDelayedRequest(int requestCode) {
		ExternalDelayedRequest data = getExternalDelayedRequest();
		if (data != null) {
			if (data.requestCode == requestCode) {
				// stored request matches the requested code
			} else {
				data = null;
			}
		}
		return data;
	}
	
	public void setExternalDelayedRequest(ExternalDelayedRequest data) {
		context_setAttribute(EXTERNAL_DELAYED_REQUEST, data);
	}
	
	/**
	 * Returns null when nothing has been stored.
	 */
	public ExternalDelayedRequest getExternalDelayedRequest() {
		return (ExternalDelayedRequest) context_getAttribute(EXTERNAL_DELAYED_REQUEST);
	}
	
	/**
	 * From here on the getters have no lazy default and return null until the matching setter has
	 * been called.
	 */
	public void setLocalAccountBalanceInfo(LocalAccountBalanceInfo data) {
		context_setAttribute(LOCAL_ACCOUNT_BALANCE_INFO, data);
	}
	public LocalAccountBalanceInfo getLocalAccountBalanceInfo() {
		return (LocalAccountBalanceInfo) context_getAttribute(LOCAL_ACCOUNT_BALANCE_INFO);
	}

	public void setLocalTripStatisticsInfo(LocalTripStatisticsInfo data){
		context_setAttribute(LOCAL_ACCOUNT_TRIP_STATS_INFO, data);
	}
	public LocalTripStatisticsInfo getLocalTripStatisticsInfo(){
		return (LocalTripStatisticsInfo) context_getAttribute(LOCAL_ACCOUNT_TRIP_STATS_INFO);
	}

	public void setLocalTransactionReportInfo(LocalTransactionReportInfo data){
		context_setAttribute(LOCAL_ACCOUNT_TRANSACTIONS_REPORT_INFO, data);
	}
	public LocalTransactionReportInfo getLocalTransactionReportInfo(){
		return (LocalTransactionReportInfo) context_getAttribute(LOCAL_ACCOUNT_TRANSACTIONS_REPORT_INFO);
	}

	public void setLocalTripHistoryReport(LocalTripHistoryReport data){
		context_setAttribute(LOCAL_TRIP_HISTORY_REPORT, data);
	}
	public LocalTripHistoryReport getLocalTripHistoryReport(){
		return (LocalTripHistoryReport) context_getAttribute(LOCAL_TRIP_HISTORY_REPORT);
	}
	public void setLocalReportInfo(LocalReportInfo data){
		context_setAttribute(LOCAL_REPORT_INFO, data);	
	}
	public LocalReportInfo getLocalReportInfo(){
		return (LocalReportInfo) context_getAttribute(LOCAL_REPORT_INFO);
	}

	public void setLocalServerConfig(LocalServerConfig data){
		context_setAttribute(LOCAL_SERVER_CONFIG, data);
	}

	public LocalServerConfig getLocalServerConfig(){
		return (LocalServerConfig) context_getAttribute(LOCAL_SERVER_CONFIG);
	}
	
	/**
	 * Stored under LOCAL_REPORT_DRIVERS_INFO; getLocalDriversBelovedLists reads the same key.
	 */
	public void setLocalDriversBelovedLists(LocalDriversBelovedLists data) {
		context_setAttribute(LOCAL_REPORT_DRIVERS_INFO, data);
	}
	
	public LocalDriversBelovedLists getLocalDriversBelovedLists(){
		return (LocalDriversBelovedLists) context_getAttribute(LOCAL_REPORT_DRIVERS_INFO);
	}
}
