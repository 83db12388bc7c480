/*
 * Saves a snapshot of one order's progress in an IPreferences store under fixed keys, and later
 * restores it into a Model. saveCachedOrderInfo writes every field. loadCachedOrderInfo reads the
 * fields back only when the stored order id is positive and matches the caller's current order.
 * clearCachedOrderInfo overwrites the store with a fresh default instance. Timer moments are kept
 * as offsets from createRealtime, and installInfoInModel turns each non-negative offset back into
 * an absolute time before resetting the matching Model timer.
 */
package com.garnovan.taxi.android.customer.ux1.utils;

import com.garnovan.core.lib.SimpleLocation;
import com.garnovan.core.lib.api.IPreferences;
import com.garnovan.taxi.android.customer.ux1.model.LocalOrderServerInfo;
import com.garnovan.taxi.android.customer.ux1.model.Model;

public class CachedOrderInfo {
	/**
	 * Preference keys shared by load and save; each field must use the same key in both, or a
	 * saved value is never read back and the load default is used instead.
	 */
	private static final String CACHED_ORDER_INFO_ORDER_ID = "CACHED_ORDER_INFO_ORDER_ID";
	private static final String CACHED_ORDER_INFO_STATE_ID = "CACHED_ORDER_INFO_STATE_ID";
	private static final String CACHED_ORDER_INFO_CREATE_TIME = "CACHED_ORDER_INFO_CREATE_TIME";
	private static final String CACHED_ORDER_INFO_CREATE_REALTIME = "CACHED_ORDER_INFO_CREATE_REALTIME";
	private static final String CACHED_ORDER_INFO_DISPATCHING_START_REALTIME_OFFSET = "CACHED_ORDER_INFO_DISPATCHING_START_REALTIME_OFFSET";
	private static final String CACHED_ORDER_INFO_TAXI_DISPATCHED_REALTIME_OFFSET = "CACHED_ORDER_INFO_TAXI_DISPATCHED_REALTIME_OFFSET";
	private static final String CACHED_ORDER_INFO_TAXI_ETA_REALTIME_OFFSET = "CACHED_ORDER_INFO_TAXI_ETA_REALTIME_OFFSET";
	private static final String CACHED_ORDER_INFO_TAXI_ON_START_REALTIME_OFFSET = "CACHED_ORDER_INFO_TAXI_ON_START_REALTIME_OFFSET";
	private static final String CACHED_ORDER_INFO_TAXI_ON_CHARGING_START_REALTIME_OFFSET = "CACHED_ORDER_INFO_TAXI_ON_CHARGING_START_REALTIME_OFFSET";
	private static final String CACHED_ORDER_INFO_TAXI_TRAVELING_WITH_CLIENT_REALTIME_OFFSET = "CACHED_ORDER_INFO_TAXI_TRAVELING_WITH_CLIENT_REALTIME_OFFSET";
	private static final String CACHED_ORDER_INFO_TAXI_ORDER_ENDED_REALTIME_OFFSET = "CACHED_ORDER_INFO_TAXI_ORDER_ENDED_REALTIME_OFFSET";
	private static final String CACHED_ORDER_INFO_LAST_DISPATCHING_TOTAL_CARS = "CACHED_ORDER_INFO_LAST_DISPATCHING_TOTAL_CARS";
	private static final String CACHED_ORDER_INFO_LAST_DISPATCHING_NEARBY_CARS = "CACHED_ORDER_INFO_LAST_DISPATCHING_NEARBY_CARS";
	private static final String CACHED_ORDER_INFO_LAST_DISPATCHING_IS_ON_MARKET = "CACHED_ORDER_INFO_LAST_DISPATCHING_IS_ON_MARKET";
	private static final String CACHED_ORDER_INFO_LAST_DISPATCHING_MARKET_TIMEOUT = "CACHED_ORDER_INFO_LAST_DISPATCHING_MARKET_TIMEOUT";
	private static final String CACHED_ORDER_INFO_LAST_DISPATCHING_ATTEMPTS = "CACHED_ORDER_INFO_LAST_DISPATCHING_ATTEMPTS";
	private static final String CACHED_ORDER_INFO_IS_ETA_DELAYED = "CACHED_ORDER_INFO_IS_ETA_DELAYED";
	private static final String CACHED_ORDER_INFO_LAST_DRIVER_POS_IS_REAL = "CACHED_ORDER_INFO_LAST_DRIVER_POS_IS_REAL";
	private static final String CACHED_ORDER_INFO_LAST_DRIVER_POS_LATITUDE = "CACHED_ORDER_INFO_LAST_DRIVER_POS_LATITUDE";
	private static final String CACHED_ORDER_INFO_LAST_DRIVER_POS_LONGITUDE = "CACHED_ORDER_INFO_LAST_DRIVER_POS_LONGITUDE";
	
	/**
	 * -1 means no order. Load treats any stored id of zero or below as absent, so saving a default
	 * instance makes the next load return null.
	 */
	public int orderId = -1;
	public String orderStateId;
	public long createTime = -1;
	/**
	 * Base moment for every realtime offset below; installInfoInModel adds each offset to this
	 * value.
	 */
	public long createRealtime = -1;
	/**
	 * Each offset defaults to -1, meaning the stage has not been reached; installInfoInModel
	 * resets a timer only when its offset is zero or more.
	 */
	public long dispatchingStartRealtimeOffset = -1;
	public long taxiDispatchedRealtimeOffset = -1;
	public long taxiETARealtimeOffset = -1;
	public long taxiOnStartRealtimeOffset = -1;
	public long taxiOnChargingStartRealtimeOffset = -1;
	public long taxiTravelingWithClientRealtimeOffset = -1;
	public long taxiTripEndedRealtimeOffset = -1;
	public boolean lastDispatchingIsOnMarket;
	/**
	 * A new instance holds 0 here, but a load with the key missing yields -1.
	 */
	public long lastDispatchingMarketTimeout;
	public String lastDispatchingAttemptsInfo;
	public String lastDispatchingTotalCarsInfo;
	public String lastDispatchingNearbyCarsInfo;
	public boolean taxiIsETADelayed = false;
	public boolean lastDriverPosIsReal = false;
	/**
	 * Coordinates are used only when lastDriverPosIsReal is true; the -1 defaults are never turned
	 * into a position.
	 */
	public float lastDriverPosLatitude = -1;
	public float lastDriverPosLongitude = -1;
	
	/**
	 * Synchronized on the class. Returns null when no order is stored. When another order's data
	 * is stored, it also wipes the store. Example: stored id 42 and current 43 gives a reset store
	 * (id -1) and null; stored 42 and current 42 gives a populated instance.
	 */
	public static synchronized CachedOrderInfo loadCachedOrderInfo(IPreferences iPrefs, int currentOrderId) {
		// A missing key yields -1, which falls into the "absent" branch below.
		int actualOrderId = iPrefs.getInt(CACHED_ORDER_INFO_ORDER_ID, -1);
		if (actualOrderId <= 0) {
			return null;
		}
		// Data from a different order is overwritten with defaults, so it can never be restored
		// into the current order later.
		if (actualOrderId != currentOrderId) {
			CachedOrderInfo cachedOrderInfo = new CachedOrderInfo();
			saveCachedOrderInfo(iPrefs, cachedOrderInfo);
			return null;
		}
		// Each missing key falls back to the same default as the field initializer, except the
		// market timeout, which falls back to -1.
		CachedOrderInfo cachedOrderInfo = new CachedOrderInfo();
		cachedOrderInfo.orderId = actualOrderId;
		cachedOrderInfo.orderStateId = iPrefs.getString(CACHED_ORDER_INFO_STATE_ID, null);
		cachedOrderInfo.createTime = iPrefs.getLong(CACHED_ORDER_INFO_CREATE_TIME, -1);
		cachedOrderInfo.createRealtime = iPrefs.getLong(CACHED_ORDER_INFO_CREATE_REALTIME, -1);
		cachedOrderInfo.dispatchingStartRealtimeOffset = iPrefs.getLong(CACHED_ORDER_INFO_DISPATCHING_START_REALTIME_OFFSET, -1);
		cachedOrderInfo.taxiDispatchedRealtimeOffset = iPrefs.getLong(CACHED_ORDER_INFO_TAXI_DISPATCHED_REALTIME_OFFSET, -1);
		cachedOrderInfo.taxiETARealtimeOffset = iPrefs.getLong(CACHED_ORDER_INFO_TAXI_ETA_REALTIME_OFFSET, -1);
                cachedOrderInfo.taxiOnStartRealtimeOffset = iPrefs.getLong(CACHED_ORDER_INFO_TAXI_ON_START_REALTIME_OFFSET, -1);
		cachedOrderInfo.taxiOnChargingStartRealtimeOffset = iPrefs.getLong(CACHED_ORDER_INFO_TAXI_ON_CHARGING_START_REALTIME_OFFSET, -1);
		cachedOrderInfo.taxiTravelingWithClientRealtimeOffset = iPrefs.getLong(CACHED_ORDER_INFO_TAXI_TRAVELING_WITH_CLIENT_REALTIME_OFFSET, -1);
		cachedOrderInfo.taxiTripEndedRealtimeOffset = iPrefs.getLong(CACHED_ORDER_INFO_TAXI_ORDER_ENDED_REALTIME_OFFSET, -1);
		cachedOrderInfo.lastDispatchingIsOnMarket = iPrefs.getBoolean(CACHED_ORDER_INFO_LAST_DISPATCHING_IS_ON_MARKET, false);
		cachedOrderInfo.lastDispatchingMarketTimeout = iPrefs.getLong(CACHED_ORDER_INFO_LAST_DISPATCHING_MARKET_TIMEOUT, -1);
		cachedOrderInfo.lastDispatchingAttemptsInfo = iPrefs.getString(CACHED_ORDER_INFO_LAST_DISPATCHING_ATTEMPTS, null);
		cachedOrderInfo.lastDispatchingTotalCarsInfo = iPrefs.getString(CACHED_ORDER_INFO_LAST_DISPATCHING_TOTAL_CARS, null);
		cachedOrderInfo.lastDispatchingNearbyCarsInfo = iPrefs.getString(CACHED_ORDER_INFO_LAST_DISPATCHING_NEARBY_CARS, null);
		cachedOrderInfo.taxiIsETADelayed = iPrefs.getBoolean(CACHED_ORDER_INFO_IS_ETA_DELAYED, false);
		cachedOrderInfo.lastDriverPosIsReal = iPrefs.getBoolean(CACHED_ORDER_INFO_LAST_DRIVER_POS_IS_REAL, false);
		cachedOrderInfo.lastDriverPosLatitude = iPrefs.getFloat(CACHED_ORDER_INFO_LAST_DRIVER_POS_LATITUDE, -1);
		cachedOrderInfo.lastDriverPosLongitude = iPrefs.getFloat(CACHED_ORDER_INFO_LAST_DRIVER_POS_LONGITUDE, -1);
		return cachedOrderInfo;
	}

	/**
	 * Writes all twenty fields under the keys load reads, including null string fields as they
	 * stand; nothing is written for a key that has no field.
	 */
	public static void saveCachedOrderInfo(IPreferences iPrefs, CachedOrderInfo cachedOrderInfo) {
		iPrefs.putInt(CACHED_ORDER_INFO_ORDER_ID, cachedOrderInfo.orderId);
		iPrefs.putString(CACHED_ORDER_INFO_STATE_ID, cachedOrderInfo.orderStateId);
		iPrefs.putLong(CACHED_ORDER_INFO_CREATE_TIME, cachedOrderInfo.createTime);
		iPrefs.putLong(CACHED_ORDER_INFO_CREATE_REALTIME, cachedOrderInfo.createRealtime);
		iPrefs.putLong(CACHED_ORDER_INFO_DISPATCHING_START_REALTIME_OFFSET, cachedOrderInfo.dispatchingStartRealtimeOffset);
		iPrefs.putLong(CACHED_ORDER_INFO_TAXI_DISPATCHED_REALTIME_OFFSET, cachedOrderInfo.taxiDispatchedRealtimeOffset);
		iPrefs.putLong(CACHED_ORDER_INFO_TAXI_ETA_REALTIME_OFFSET, cachedOrderInfo.taxiETARealtimeOffset);
                iPrefs.putLong(CACHED_ORDER_INFO_TAXI_ON_START_REALTIME_OFFSET, cachedOrderInfo.taxiOnStartRealtimeOffset);
		iPrefs.putLong(CACHED_ORDER_INFO_TAXI_ON_CHARGING_START_REALTIME_OFFSET, cachedOrderInfo.taxiOnChargingStartRealtimeOffset);
		iPrefs.putLong(CACHED_ORDER_INFO_TAXI_TRAVELING_WITH_CLIENT_REALTIME_OFFSET, cachedOrderInfo.taxiTravelingWithClientRealtimeOffset);
		iPrefs.putLong(CACHED_ORDER_INFO_TAXI_ORDER_ENDED_REALTIME_OFFSET, cachedOrderInfo.taxiTripEndedRealtimeOffset);
		iPrefs.putBoolean(CACHED_ORDER_INFO_LAST_DISPATCHING_IS_ON_MARKET, cachedOrderInfo.lastDispatchingIsOnMarket);
		iPrefs.putLong(CACHED_ORDER_INFO_LAST_DISPATCHING_MARKET_TIMEOUT, cachedOrderInfo.lastDispatchingMarketTimeout);
		iPrefs.putString(CACHED_ORDER_INFO_LAST_DISPATCHING_ATTEMPTS, cachedOrderInfo.lastDispatchingAttemptsInfo);
		iPrefs.putString(CACHED_ORDER_INFO_LAST_DISPATCHING_TOTAL_CARS, cachedOrderInfo.lastDispatchingTotalCarsInfo);
		iPrefs.putString(CACHED_ORDER_INFO_LAST_DISPATCHING_NEARBY_CARS, cachedOrderInfo.lastDispatchingNearbyCarsInfo);
		iPrefs.putBoolean(CACHED_ORDER_INFO_IS_ETA_DELAYED, cachedOrderInfo.taxiIsETADelayed);
		iPrefs.putBoolean(CACHED_ORDER_INFO_LAST_DRIVER_POS_IS_REAL, cachedOrderInfo.lastDriverPosIsReal);
		iPrefs.putFloat(CACHED_ORDER_INFO_LAST_DRIVER_POS_LATITUDE, cachedOrderInfo.lastDriverPosLatitude);
		iPrefs.putFloat(CACHED_ORDER_INFO_LAST_DRIVER_POS_LONGITUDE, cachedOrderInfo.lastDriverPosLongitude);
	}

	/**
	 * Clears by saving a default instance rather than removing keys; the stored orderId of -1
	 * makes the next load return null.
	 */
	public static void clearCachedOrderInfo(IPreferences iPrefs) {
		CachedOrderInfo cachedOrderInfo = new CachedOrderInfo();
		saveCachedOrderInfo(iPrefs, cachedOrderInfo);
	}

	/**
	 * Pushes the cached state into the model. The taxi position, dispatching info and ETA delay
	 * flag are always set, while each timer is reset only when its offset is zero or more.
	 * Example: createRealtime 1,000,000 and taxiDispatchedRealtimeOffset 45,000 give
	 * resetTaxiDispatchedTimer(1,045,000).
	 */
	public void installInfoInModel(Model model) {
		// taxi position
		if (lastDriverPosIsReal) {
			// Setting null in the else branch clears any position the model still holds from
			// before.
			SimpleLocation taxiPosition = new SimpleLocation(lastDriverPosLatitude, lastDriverPosLongitude);
			model.getLocalOrderServerInfo().setTaxiPosition(taxiPosition);
		} else {
			model.getLocalOrderServerInfo().setTaxiPosition(null);
		}
		// dispatching info
		LocalOrderServerInfo localOrderServerInfo = model.getLocalOrderServerInfo();
		localOrderServerInfo.setDispatchingInfo(lastDispatchingIsOnMarket, lastDispatchingMarketTimeout, lastDispatchingAttemptsInfo, lastDispatchingTotalCarsInfo,
				lastDispatchingNearbyCarsInfo);
		// reset dispatching timer if necessary
		if (dispatchingStartRealtimeOffset >= 0) {
			model.resetDispatchingTimer(createRealtime + dispatchingStartRealtimeOffset);
		}
		// reset taxi dispatched timer if necessary
		if (taxiDispatchedRealtimeOffset >= 0) {
			model.resetTaxiDispatchedTimer(createRealtime + taxiDispatchedRealtimeOffset);
		}
		// apply eta delay
		model.getLocalOrderServerInfo().setTaxiInDelay(taxiIsETADelayed);
		// reset eta timer if necessary
		if (taxiETARealtimeOffset >= 0) {
			model.resetETATimer(createRealtime + taxiETARealtimeOffset);
		}
		// reset waiting for client timer if necessary
                if (taxiOnStartRealtimeOffset >= 0) {
                    // Adds 180,000 ms to the on-start moment. Example: createRealtime 1,000,000
                    // and offset 300,000 give 1,480,000.
                    model.resetWaitingClientTimer(createRealtime + taxiOnStartRealtimeOffset + (3 * 60000)); // on start realtime + 3 min
                }
		// reset waiting for charging timer if necessary
		if (taxiOnChargingStartRealtimeOffset >= 0) {
			model.resetWaitingChargingTimer(createRealtime + taxiOnChargingStartRealtimeOffset);
		}
		// reset trip timer if necessary
		if (taxiTravelingWithClientRealtimeOffset >= 0) {
			model.resetTripTimer(createRealtime + taxiTravelingWithClientRealtimeOffset);
		}
	}
}
