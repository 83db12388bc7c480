/*
 * Collects per-order state as the client talks to the server: order id, pickup and drop-off
 * points, the assigned driver, route, taxi position, dispatching progress, payment results and
 * balance. installOrderResponse is the main entry. It checks the id, rebuilds the addresses and
 * points, may start a route calculation, then replaces or keeps the dispatched driver and reparses
 * its capabilities. The other setters store values pushed by the rest of the model. Many accessors
 * insist on the UI thread through Model.checkIsInUIThread. Once the order id is set it is fixed,
 * and a response for another id throws.
 */
package com.garnovan.taxi.android.customer.ux1.model;

import com.garnovan.core.lib.Route;
import com.garnovan.core.lib.SimpleLocation;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.easytaxi.services.mappmodel.LocationBean;
import com.garnovan.easytaxi.services.mappmodel.POIBean;
import com.garnovan.easytaxi.services.mappmodel.client.ClientPaymentStatus;
import com.garnovan.easytaxi.services.mappmodel.client.DriverInfoBean;
import com.garnovan.easytaxi.services.mappmodel.client.OrderPaymentInfoBean;
import com.garnovan.easytaxi.services.mappmodel.client.OrderResponseBean;
import com.garnovan.easytaxi.services.mappmodel.client.v2.AccountBalanceBeanV2;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.TaxiCustomerApplication;
import com.garnovan.taxi.android.customer.ux1.states.ClientOrderStateUtils;
import com.garnovan.taxi.customer.core_impl.model.LocalDriverInfo;
import com.garnovan.taxi.customer.core_impl.model.PaymentTypes;

/** локальное описание заказа, которое формируется по мере общения с сервером
 * 
 */
public class LocalOrderServerInfo {
	/**
	 * Mode codes kept in endOrderScreenMode through setTripEndScreenMode.
	 */
	public static final int TRIP_ENDED_SCREEN_MODE_CANCEL_EL_PAYMENT=1;
	public static final int TRIP_ENDED_SCREEN_MODE_END_TRIP=0;
	public static final int TRIP_ENDED_SCREEN_MODE_ERROR=2;
	
	private ClientPaymentStatus paymentStatus;
	private PaymentTypes paymentType;
	private long actualTotalPayment;
	private long actualEPayment;
	private long actualCashPayment;
	private int endOrderScreenMode;
	private int delayToDisplayInDialog;
	/**
	 * -1 means no order yet. While it is -1, installOrderId and installOrderResponse accept any
	 * id; after that they accept only the same id.
	 */
	private int orderId=-1;
	private OrderResponseBean orderResponse;
	private POIBean firstPOI;
	private POIBean secondPOI;
	private String addressFrom;
	private String addressTo;
	private SimpleLocation taxiPosition;
	/**
	 * Counts calls to setTaxiPosition while the debug offset is on. It is never reset, so the
	 * offset shrinks over the object's lifetime.
	 */
	private int damageTaxiPositionCounter;
	/**
	 * Starts as the no-driver instance, so the first ID comparison in recalcDriverParameters
	 * compares against "" instead of dereferencing null.
	 */
	private LocalOrderDispatchedDriverInfo dispatchedDriver = new LocalOrderDispatchedDriverInfo();
	
	private Route route;
	
	private boolean isOrderOnMarket;
	private boolean wasOnceOrderOnMarket;
	
	/**
	 * The dispatching counters are kept as strings, exactly as passed to setDispatchingInfo.
	 */
	private String dispatchingAttempts;
	private String dispatchingTotalCars;
	private String dispatchingNearbyCars;
	
	private OrderPaymentInfoBean orderPaymentInfo;
	private AccountBalanceBeanV2 accountBalance;
	
	private boolean isTaxiInDelay;
	
	private boolean wasChangeDriverRequestedOnce;
	/**
	 * Starts true, so no near notification fires until the taxi has first been measured more than
	 * 600 away from the pickup point.
	 */
	private boolean wasTaxiNearNotificationPlayed=true;
	private int wasTaxiNearNotificationPlayedCounter;
	
	public int getOrderId() {
		return this.orderId;
		}
	public POIBean getFirstPOI() {
		return firstPOI;
		}
	public POIBean getSecondPOI() {
		return secondPOI;
		}
	public String getAddressFrom() {
		return addressFrom;
		}
	public String getAddressTo() {
		return addressTo;
		}
	public Route getRoute() {
		Model.checkIsInUIThread();
		return route;
		}
	public void setRoute(Route aroute) {
		Model.checkIsInUIThread();
		route=aroute;
		}
	
	/**
	 * Example: with orderId -1, installOrderId(42) stores 42. A later installOrderId(42) changes
	 * nothing, and installOrderId(43) logs and throws RuntimeException.
	 */
	public void installOrderId(int aorderId) {
		Model.checkIsInUIThread();
		if ((this.orderId==-1) || (this.orderId==aorderId))
				this.orderId=aorderId;
		else
			{
			L.warn("LocalOrderServerInfo.installOrderResponse - bad ids ["+this.orderId+" / "+aorderId+"]");
			throw new RuntimeException(
					"LocalOrderServerInfo.installOrderResponse - bad ids ["+this.orderId+" / "+aorderId+"]");
			}
		}

	/**
	 * The id check runs before any state changes, so a mismatched response leaves the object
	 * untouched. A response with a null order id fails with a NullPointerException. Order matters
	 * afterwards: the points are rebuilt before the driver is recalculated.
	 */
	public void installOrderResponse(OrderResponseBean aor) {
		Model.checkIsInUIThread();
		if ((this.orderId==-1) || (this.orderId==aor.getOrderID().intValue()))
				this.orderResponse=aor;
		else
			{
			L.warn("LocalOrderServerInfo.installOrderResponse - bad ids ["+this.orderId+" / "+aor.getOrderID()+"]");
			throw new RuntimeException(
					"LocalOrderServerInfo.installOrderResponse - bad ids ["+this.orderId+" / "+aor.getOrderID()+"]");
			}
		// When orderId was -1, this adopts the response's id.
		this.orderId=orderResponse.getOrderID();
		recalcOrderParameters();
		recalcDriverParameters();
		}
	
	/**
	 * All four derived fields are cleared first, so a response without a start or end leaves them
	 * null instead of stale.
	 */
	private void recalcOrderParameters() {
		firstPOI=null;
		secondPOI=null;
		addressFrom=null;
		addressTo=null;
		if (orderResponse.getRequest().getStart()!=null)
			{
			addressFrom=orderResponse.getRequest().getStartAddressResolved();
			firstPOI=locationBeanToPOIBean(orderResponse.getRequest().getStart(),orderResponse.getRequest().getStartAddressResolved());
			}
		if (orderResponse.getRequest().getEnd()!=null)
			{
			addressTo=orderResponse.getRequest().getEndAddressResolved();
			secondPOI=locationBeanToPOIBean(orderResponse.getRequest().getEnd(),orderResponse.getRequest().getEndAddressResolved());
			}
		
		/** если обе точки есть, а маршрута ещё нет - то запустим асинхр расчёт маршрута */
		if (this.route==null && firstPOI!=null && secondPOI!=null)
			{
			SimpleLocation start=new SimpleLocation(
					firstPOI.getLocation().getLatitude(),
					firstPOI.getLocation().getLongitude());
			SimpleLocation end=new SimpleLocation(
					secondPOI.getLocation().getLatitude(),
					secondPOI.getLocation().getLongitude());
					
			// route changes here only through setRoute. Until a route is stored, each response
			// that has both points starts another request, keyed by orderId.
			TaxiCustomerApplication.getSingletonsHolder().tasksHelper.resolve_route(orderId,start,end);
			}
		
		}


	/**
	 * Driver info is dropped unless the server state maps to a local state that has a dispatched
	 * driver; in that case the no-driver instance replaces the current one. A new driver object is
	 * built only when the personal ID changes. A kept object therefore keeps its loaded picture,
	 * and also the ETA and car from the response that created it.
	 */
	private void recalcDriverParameters() {
		DriverInfoBean ddb=orderResponse.getDriverInfo();
		
		String localStateId = ClientOrderStateUtils
				.getLocalStateIdForServerStateId(orderResponse.getOrderState());
		if (!ClientOrderStateUtils.stateHasDispatchedDriver(localStateId)) ddb=null;
		
		if (ddb==null) {
			dispatchedDriver=new LocalOrderDispatchedDriverInfo();
			}
		else {
		 // A null incoming ID never equals the stored one, so it always builds a new instance.
		 if (!dispatchedDriver.getDriverPersonalID().equals(ddb.getDriverPersonalID())) {
			 dispatchedDriver=new LocalOrderDispatchedDriverInfo(ddb,orderResponse);
		 	}
		 }
		
		// Capabilities are reparsed on every response, even when the driver object is kept. A
		// missing list becomes null, which clears both flags.
		String capabilities=(orderResponse!=null && orderResponse.getDriverCapabilities()!=null)?
				 orderResponse.getDriverCapabilities().trim():null;
				 
		dispatchedDriver.recalcDriverCapabilities(capabilities);
		}
	
	private POIBean locationBeanToPOIBean(LocationBean aloc,String address) {
		POIBean answ=new POIBean();
		answ.setLocation(aloc);
		answ.setAddress(address);
		
		return answ;
		}

	// ----------------------------------------- DISPATCHING ------------------------------------------------------------------------------
	public boolean wasOnceOrderOnMarket() {
		Model.checkIsInUIThread();
		return wasOnceOrderOnMarket;
	}
	public boolean isOrderOnMarket() {
		Model.checkIsInUIThread();
		return isOrderOnMarket;
		}
	public String getDispatchingAttempts() {
		Model.checkIsInUIThread();
		return this.dispatchingAttempts;
		}
	public String getDispatchingTotalCars() {
		Model.checkIsInUIThread();
		return this.dispatchingTotalCars;
		}
	public String getDispatchingNearbyCars() {
		Model.checkIsInUIThread();
		return this.dispatchingNearbyCars;
		}
	/** aorderOnMarketTimeoutMillis не используется */
	public void setDispatchingInfo(
			boolean aisOrderOnMarket,long aorderOnMarketTimeoutMillis,
			String adispatchingAttempts,String adispatchingTotalCars,String adispatchingNearbyCars) {
		// wasOnceOrderOnMarket latches: it becomes true the first time the order is reported on
		// the market, and a later false report does not clear it.
		Model.checkIsInUIThread();
		isOrderOnMarket=aisOrderOnMarket;
		dispatchingAttempts=adispatchingAttempts;
		dispatchingTotalCars=adispatchingTotalCars;
		dispatchingNearbyCars=adispatchingNearbyCars;
		if (isOrderOnMarket) wasOnceOrderOnMarket=true;
		}
	
	public void setTaxiInDelay(boolean aisTaxiInDelay) {
		Model.checkIsInUIThread();
		isTaxiInDelay=aisTaxiInDelay;
		}
	public boolean isTaxiInDelay() {
		Model.checkIsInUIThread();
		return isTaxiInDelay;
		}
	
	public void setChangeDriverRequestedOnce(boolean awasChangeDriverRequestedOnce) {
		Model.checkIsInUIThread();
		wasChangeDriverRequestedOnce=awasChangeDriverRequestedOnce;
		}
	public boolean wasChangeDriverRequestedOnce() {
		Model.checkIsInUIThread();
		return wasChangeDriverRequestedOnce;
		}

	
	// ----------------------------------- TAXI POSITION ----------------------------------------------------
	public SimpleLocation getTaxiPosition() {
		Model.checkIsInUIThread();
		return taxiPosition;
		}
	/** при DevConstants.damageTaxiPosition позиция смещается на убывающую с каждым вызовом величину (для отладки) */
	public void setTaxiPosition(SimpleLocation ataxiPosition) {
		Model.checkIsInUIThread();

		// Debug offset example: the first call gives counter 1, coeff 6 and factor (15-6)/15 =
		// 0.6. Latitude then shifts by 0.00132 and longitude by 0.00264. From the tenth call coeff
		// caps at 15 and the offset is zero. A null position is stored unchanged.
		if (DevConstants.damageTaxiPosition && ataxiPosition!=null)
			{
			damageTaxiPositionCounter++;
		 	double latOffset=0.0022;
		 	double longOffset=0.0044;
		 	int numberOfSteps=15;
		 	int coeff=damageTaxiPositionCounter+5;
		 	if (coeff>numberOfSteps) coeff=numberOfSteps;
		 	// The float cast keeps the factor fractional; integer division would give 0 at every
		 	// step.
		 	double dddcoeff=(float)(numberOfSteps-coeff)/numberOfSteps;
		 	latOffset=latOffset*dddcoeff;
		 	longOffset=longOffset*dddcoeff;
		 	
		 	ataxiPosition=new SimpleLocation(ataxiPosition.latitude+latOffset,ataxiPosition.longitude+longOffset);
			}
		taxiPosition=ataxiPosition;
		
		}

	


	// ------------------------------ ENDING THE ORDER --------------------------------------------------

	public void setActualPaymentInfo(
			PaymentTypes apaymentType,
			long aactualTotalPayment, long aactualEPayment, long aactualCashPayment) {
		Model.checkIsInUIThread();
		this.paymentType=apaymentType;
		this.actualTotalPayment=aactualTotalPayment;
		this.actualEPayment=aactualEPayment;
		this.actualCashPayment=aactualCashPayment;
		}
	public PaymentTypes getOrderPaymentType() {
		Model.checkIsInUIThread();
		return paymentType;
		}
	public void setOrderPaymentStatus(ClientPaymentStatus aps) {
		Model.checkIsInUIThread();
		paymentStatus=aps;
		}
	public ClientPaymentStatus getOrderPaymentStatus() {
		Model.checkIsInUIThread();
		return paymentStatus;
		}


	/**
	 * one of TRIP_ENDED_SCREEN_MODE_* values; by default TRIP_ENDED_SCREEN_MODE_END_TRIP
	 */ 
	public int getTripEndScreenMode() {
		Model.checkIsInUIThread();
		return endOrderScreenMode;
		}
	
	public void setTripEndScreenMode(int amode) {
		Model.checkIsInUIThread();
		this.endOrderScreenMode=amode;
		}

	public void setOrderTaxiDelayToDisplayInDialog(int aorderTaxiDelay) {
		Model.checkIsInUIThread();
		this.delayToDisplayInDialog=aorderTaxiDelay;
		}
	public int getOrderTaxiDelayToDisplayInDialog() {
		Model.checkIsInUIThread();
		return delayToDisplayInDialog;
		}

	/**
	 * Returns the current object itself, not a copy, and does not check the thread.
	 */
	public LocalOrderDispatchedDriverInfo getDispatchedDriverInfo() {
		return this.dispatchedDriver;
		} 
	
	/**
	 * Swaps in the no-driver instance, dropping its picture and capability flags. The next
	 * installOrderResponse may build a driver again.
	 */
	public void resetDispatchedDriver() {
		this.dispatchedDriver=new LocalOrderDispatchedDriverInfo();
		} 
	
	// ---------- делегирование к dispatchedDriver ---------------------------------------
	public void setDriverPicture(Object apicture) {
		this.dispatchedDriver.setDriverPicture(apicture);
		}
	public String getDriverPictureUrl() {
		return this.dispatchedDriver.getDriverPictureUrl();
		}
	public Object getDriverPicture() {
		return this.dispatchedDriver.getDriverPicture();
		}
	
	public boolean driverHasVoiceCapabilities() {
		return this.dispatchedDriver.driverHasVoiceCapabilities();
		}
	public boolean driverCanUseEpayment() {
		return this.dispatchedDriver.driverCanUseEpayment();
		}
	
	public String driverOriginalCapabilities() {
		return this.dispatchedDriver.driverOriginalCapabilities();
		}
	
	public LocalDriverInfo getLocalDriverInfo() {
		return dispatchedDriver.getLocalDriverInfo();
		}

	
	// -------------------------------------------- BALANCE ------------------------------------------------------------
	public void setPaymentInfo(OrderPaymentInfoBean aorderPaymentInfo,
			AccountBalanceBeanV2 aaccountBalance) {
		Model.checkIsInUIThread();
		this.orderPaymentInfo=aorderPaymentInfo;
		this.accountBalance=aaccountBalance;
		}
	public OrderPaymentInfoBean getOrderPaymentInfo() {
		Model.checkIsInUIThread();
		return orderPaymentInfo;
		}
	public AccountBalanceBeanV2 getAccountBalance() {
		Model.checkIsInUIThread();
		return accountBalance;
		}

	
	/**
	 * The actual payment amounts stay 0 until setActualPaymentInfo is called.
	 */
	public long getActualTotalPayment() {
		Model.checkIsInUIThread();
		return actualTotalPayment;
		}
	public long getActualEPayment() {
		Model.checkIsInUIThread();
		return actualEPayment;
		}
	public long getActualCashPayment() {
		Model.checkIsInUIThread();
		return actualCashPayment;
		}
	
	
	/** возвращает текст уведомления, когда такси приблизилось к точке подачи ближе 300;
	 * уведомление снова возможно после удаления дальше 600 */
	public String checkTaxiNearNotification(SingletonsHolder sh) {
		// Example of the hysteresis: at distance 700 the flag clears. At 250 the method returns
		// "notification [counter: 1]" once, and further calls at 250 or 400 return null until the
		// taxi passes 600 again. A null taxi position, pickup point or location returns null and
		// leaves the flag unchanged.
		Model.checkIsInUIThread();
		String answ=null;
		if (this.taxiPosition==null) return answ;
		
		if (this.firstPOI==null) {
			L.warn("(firstPOI == null) in checkTaxiNearNotification");
			return answ;
			}
		LocationBean loc=this.firstPOI.getLocation();
		if (loc==null) {
			L.warn("(loc == null) in checkTaxiNearNotification");
			return answ;
			}
		
		float d=sh.commonHelper.distanceBetween(this.taxiPosition.getLatitude(), this.taxiPosition.getLongitude(), 
				loc.getLatitude(), loc.getLongitude());
		if (d>600) this.wasTaxiNearNotificationPlayed=false;
		if (!this.wasTaxiNearNotificationPlayed && d<300) {
			this.wasTaxiNearNotificationPlayed=true;
			wasTaxiNearNotificationPlayedCounter++;
			answ="notification [counter: "+wasTaxiNearNotificationPlayedCounter+"]";
			}
			
		return answ;
		}
	/**
	 * Null before any response is installed; otherwise the price converted to a string by
	 * concatenation.
	 */
	public String getOrderResponsePrice() {
		return orderResponse==null?null:""+orderResponse.getPrice();
		}

}
