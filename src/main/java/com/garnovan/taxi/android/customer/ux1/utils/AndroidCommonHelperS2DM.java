/*
 * Drives the customer app's order state when the S2DM connection reports its initial state, either
 * with no current order or with an existing one. Proxy calls run on the calling thread, while this
 * class only reads or writes the model inside runnables passed to U.postToUIThreadAndWait, using
 * holders to carry values back out. cachedOrderInfo ties the order's creation moment to
 * SystemClock.elapsedRealtime, so ETA offsets can be turned into wall-clock times, and it is
 * stored in preferences under the order id. Both init paths end in syncOrderCache; the old-order
 * path also refreshes order and payment data before handing the state id to gotoOrderState.
 */
package com.garnovan.taxi.android.customer.ux1.utils;

import android.os.SystemClock;

import com.garnovan.core.lib.api.exceptions.EasyTaxiServiceRequestFailed;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.easytaxi.services.mappmodel.client.OrderPaymentInfoBean;
import com.garnovan.easytaxi.services.mappmodel.client.OrderRequestBean;
import com.garnovan.easytaxi.services.mappmodel.client.OrderResponseBean;
import com.garnovan.easytaxi.services.mappmodel.client.v2.AccountBalanceBeanV2;
import com.garnovan.taxi.android.customer.ux1.model.LocalOrderServerInfo;
import com.garnovan.taxi.customer.core_impl.model.LocalDriverInfo;
import com.garnovan.taxi.customer.core_impl.model.StateDialogInfo;
import com.garnovan.taxi.customer.lib.DialogType;
import com.garnovan.taxi.customer.lib.ICommonHelper;

import java.util.Date;

public abstract class AndroidCommonHelperS2DM extends AndroidCommonHelperBase implements ICommonHelper
{
    /**
     * Null until syncOrderCache runs, and reset to null at the start of
     * on_s2dm_init_state_old_order; the time-conversion methods below depend on it.
     */
    protected CachedOrderInfo cachedOrderInfo;
    
    /**
     * Written inside UI runnables by installOrderResponseInModel and refreshOrderFromServer, and
     * read outside them in on_s2dm_init_state_old_order.
     */
    protected SyncedObjectHolder<Boolean> driverCanUseEpaymentHolder = new SyncedObjectHolder<Boolean>();
    protected SyncedObjectHolder<String> debugPaymentInfoHolder= new SyncedObjectHolder<String>();
    
    @Override
    public int on_s2dm_init_state_no_order(final long serverTimeGMT) {
        U.logOrderEvent("[s2dm_helper] on_s2dm_init_state_no_order - enter (" + serverTimeGMT + ")");

        // An anonymous Runnable cannot assign a local variable, so the holder carries the pending
        // order out of the runnable.
        final SyncedObjectHolder<OrderRequestBean> holder = new SyncedObjectHolder<OrderRequestBean>();
        U.postToUIThreadAndWait(new Runnable() {
            @Override
            public void run() {
                holder.set(model.getOrderToSendOnceOnS2DMConnect());
            }
        });
        OrderRequestBean orderToCreate = holder.get();
        
        int orderId;
        
        // When no order is queued, no server call is made and -101 is returned; any negative id
        // means there is no current order.
        if (orderToCreate == null) {
            U.logOrderEvent("[s2dm_helper] on_s2dm_init_state_no_order - (orderToCreate == null)");
            orderId = -101;
        } else {
            boolean wasCreate409detected = false;
            
            try {
                U.logOrderEvent("[s2dm_helper] on_s2dm_init_state_no_order - call proxiCreateOrder - orderToCreate: " + orderToCreate);
                // Any failure other than an HTTP 409 is rethrown. In that case the pending order
                // is not yet cleared, because the clear below runs only after this block.
                proxy.proxiCreateOrder(orderToCreate);
                U.logOrderEvent("[s2dm_helper] on_s2dm_init_state_no_order - call proxiCreateOrder - done");
            } catch (EasyTaxiServiceRequestFailed e) {
                if (e.getResponseCode() != 409) {
                    U.logOrderEvent("[s2dm_helper] on_s2dm_init_state_no_order error1 - proxiCreateOrder returns EasyTaxiServiceRequestFailed - e: " + e);
                    throw e;
                } else {
                    U.logOrderEvent("[s2dm_helper] on_s2dm_init_state_no_order error409 - proxiCreateOrder returns EasyTaxiServiceRequestFailed - e: " + e);

                    // A 409 (Conflict) is not fatal; the flag only adds warning logs, and the flow
                    // continues to fetch whatever order the server now has.
                    wasCreate409detected = true;
                }
            }
            
            if (wasCreate409detected) {
                L.warn("  *** wasCreate409detected - try to get order");
            }
            
            U.postToUIThreadAndWait(new Runnable() {
                @Override
                public void run() {
                    model.setOrderToSendOnceOnS2DMConnect(null);
                }
            });
            
            // Returns -103 if the server reports no order. Otherwise it has already installed the
            // response in the model.
            orderId = installOrderFromServerAndGetOrderId();
            
            if (orderId < 0) {
                
                if (wasCreate409detected) {
                    L.warn("  *** wasCreate409detected -  detected (orderId < 0) [" + orderId + "]");
                }
                
                U.logOrderEvent("[s2dm_helper] on_s2dm_init_state_no_order - no current order");
            } else {
                if (wasCreate409detected) {
                    L.warn("  *** wasCreate409detected - found order [" + orderId + "]");
                }

                U.logOrderEvent("[s2dm_helper] on_s2dm_init_state_no_order - new orderId: " + orderId);

                final int orderIdForSync = orderId;
                U.postToUIThreadAndWait(new Runnable() {
                    @Override
                    public void run() {
                        // Passes -1 as the server create time, so syncOrderCache skips aligning it
                        // with the server clock for a newly created order.
                        syncOrderCache(orderIdForSync, -1, serverTimeGMT);
                    }
                });
            }
        }
                    
        return orderId;
    }
    
    /**
     * Exceptions from proxiGetOrder are not caught here and propagate to the caller. The returned
     * id is the server's order id, which is not checked for sign.
     */
    private int installOrderFromServerAndGetOrderId() {
        final OrderResponseBean orderResponse = proxy.proxiGetOrder();
        
        int orderId;
        
        if (orderResponse == null) {
            orderId = -103; // order not found
        } else {
            U.postToUIThreadAndWait(new Runnable() {
                @Override
                public void run() {
                    installOrderResponseInModel(orderResponse);
                }
            });
            
            orderId = orderResponse.getOrderID();
        }
        
        return orderId;
    } 
    
    @Override
    public void on_s2dm_init_state_old_order(final String initStateId,
                                             final int orderId,
                                             final long serverOrderCreateTimeGMT,
                                             final long serverTimeGMT) {
        U.logOrderEvent("[s2dm_helper] on_s2dm_init_state_old_order(" + initStateId + " / " + orderId + " / " + serverOrderCreateTimeGMT + " / " + serverTimeGMT + ")");
        
        // Cleared before validation, so if a check below throws,
        // getLocalTimeForRealtimeOffsetAgainstOrderCreated returns -1 until syncOrderCache runs
        // again.
        cachedOrderInfo = null;
        
        // Taken together, the checks pass only a non-empty initStateId with orderId > 0 and
        // serverOrderCreateTimeGMT > 0. Any other input throws RuntimeException, and a null
        // initStateId throws NullPointerException at the first length() call.
        if (orderId > 0 && initStateId.length() == 0) {
            throw new RuntimeException("on_s2dm_init_state_old_order - (orderId > 0 && initStateId.length() == 0) [" + orderId + " / " + initStateId + "]");
        }
        if (orderId <= 0 && initStateId.length() != 0) {
            throw new RuntimeException("on_s2dm_init_state_old_order - (orderId <= 0 && initStateId.length() != 0) [" + orderId + " / " + initStateId + "]");
        }
        if (initStateId.length() == 0) {
            throw new RuntimeException("on_s2dm_init_state_old_order - (initStateId.length() == 0) [" + orderId + " / " + initStateId + "]");
        }
        if (orderId > 0 && serverOrderCreateTimeGMT <= 0) {
            throw new RuntimeException("on_s2dm_init_state_old_order - (orderId > 0 && serverOrderCreateTimeGMT <= 0) [" + orderId + " / " + serverOrderCreateTimeGMT + "]");
        }
        
        U.postToUIThreadAndWait(new Runnable() {
            @Override
            public void run() {
                syncOrderCache(orderId, serverOrderCreateTimeGMT, serverTimeGMT);

                // Must come after syncOrderCache in the same runnable. The model's order id is
                // then replaced, and if it differed from a previous real id (not -1), the old
                // order's local info is reset first so data from two orders never mix.
                syncReconnectDialogs(initStateId);
                
                int oldOrderId = model.getLocalOrderServerInfo().getOrderId();
                if (oldOrderId != -1 && oldOrderId != orderId) {
                    L.warn(" ** detected order id change2 [" + oldOrderId + " / " + orderId + "]");
                    
                    model.resetLocalOrderServerInfo();
                }
                model.getLocalOrderServerInfo().installOrderId(orderId);
            }
        });
        
        U.postToUIThreadAndWait(new Runnable() {
            @Override
            public void run() {
                model.setOrderToSendOnceOnS2DMConnect(null); // Clear the pending order request
            }
        });

        // The order refresh comes before the payment refresh and the driver log, so
        // driverCanUseEpaymentHolder and the driver info reflect this order when they are read
        // below.
        refreshOrderFromServer();
        refreshOrderPaymentInfoFromServer();
        
        U.postToUIThreadAndWait(new Runnable() {
            @Override
            public void run() {
                logDriverInfo();
            }
        });
        
        String theStateId = initStateId;
        
        // Only a warning is logged here; theStateId is still initStateId when passed to
        // gotoOrderState.
        if (!driverCanUseEpaymentHolder.get() && initStateId.equals("ZZ_CUSTOMER_STATE_ORDER_EL_PAYMENT_CONFIRM_WAITING")) {
            L.warn("(!driverCanUseEpaymentHolder.get() && initStateId.equals(States.CUSTOMER_STATE_ORDER_EL_PAYMENT_CONFIRM_WAITING))");
        }
        
        U.postToUIThreadAndWait(new Runnable() {
            @Override
            public void run() {
                refreshETAFromOrder();
            }
        });

        gotoOrderState(theStateId);
    }

    private void refreshETAFromOrder() { // Only when the ETA changed by more than 3 seconds
        // A non-positive offset leaves the cache untouched. Precondition: cachedOrderInfo is
        // non-null, which holds here because syncOrderCache ran earlier in this method. Example:
        // cached 120000 and new 125000 give a difference of 5000, so the value is stored and
        // saved; new 122000 gives 2000, which is ignored.
        long originalAtaDiff = model.getLocalOrderServerInfo().getDispatchedDriverInfo().getOriginalAtaDiff();
        boolean shouldRefresh = originalAtaDiff > 0;
        
        if (shouldRefresh) {
            long newTaxiETARealtimeOffset = originalAtaDiff;

            long diffBetweenEtas = newTaxiETARealtimeOffset - cachedOrderInfo.taxiETARealtimeOffset;
            if (diffBetweenEtas > 3000 || diffBetweenEtas < -3000) {
                // When the cached offset is not yet positive, the update still happens, just
                // without the warning logs.
                if (cachedOrderInfo.taxiETARealtimeOffset > 0) {
                    L.warn("[ddiffBetweenEtas] ** diffBetweenEtas: " + diffBetweenEtas);
                    L.warn("[ddiffBetweenEtas] old1: " + cachedOrderInfo.taxiETARealtimeOffset);
                    L.warn("[ddiffBetweenEtas] old2: " + (new Date(getLocalTimeForRealtimeOffsetAgainstOrderCreated(cachedOrderInfo.taxiETARealtimeOffset))));
                    L.warn("[ddiffBetweenEtas] new1: " + (newTaxiETARealtimeOffset));
                    L.warn("[ddiffBetweenEtas] new2: " + (new Date(getLocalTimeForRealtimeOffsetAgainstOrderCreated(newTaxiETARealtimeOffset))));
                }
                
                cachedOrderInfo.taxiETARealtimeOffset = newTaxiETARealtimeOffset;
                
                CachedOrderInfo.saveCachedOrderInfo(preferencies, cachedOrderInfo);
                
                cachedOrderInfo.installInfoInModel(model);
                
                U.logOrderEvent("[s2dm_helper] taxiETARealtimeOffset - refresh: " + cachedOrderInfo.taxiETARealtimeOffset);
            }
        }
    }

    @Override
    public long getLocalTimeForRealtimeOffsetAgainstOrderCreated(long realtimeOffset) {
        long result;
        if (cachedOrderInfo == null) {
            result = -1;
        } else {
            long diff = SystemClock.elapsedRealtime() - cachedOrderInfo.createRealtime;
            long createTime = System.currentTimeMillis() - diff;
            result = createTime + realtimeOffset;            
        }

        return result;
    }
    
    @Override
    public long getRealtimeOffsetAgainstOrderCreated() {
        long offset = SystemClock.elapsedRealtime() - cachedOrderInfo.createRealtime;
        return offset;
    }
    
    private void syncOrderCache(final int orderId, final long serverOrderCreateTimeGMT, final long serverTimeGMT) {

        // Reuses the entry stored for this order id, so timing survives a reconnect. A fresh entry
        // is created only when nothing is stored.
        cachedOrderInfo = CachedOrderInfo.loadCachedOrderInfo(preferencies, orderId);
        
        if (cachedOrderInfo == null) {
            cachedOrderInfo = new CachedOrderInfo();

            cachedOrderInfo.orderId = orderId;

            cachedOrderInfo.createTime = System.currentTimeMillis();
            cachedOrderInfo.createRealtime = SystemClock.elapsedRealtime();

            // Computed from a second elapsedRealtime read, so this is zero or a few milliseconds.
            cachedOrderInfo.dispatchingStartRealtimeOffset = SystemClock.elapsedRealtime() - cachedOrderInfo.createRealtime;
        }
        
        // Align the local create time with the server's order age
        if (serverOrderCreateTimeGMT > 0) {
            // diff0 is the order's age on the server's clock; a negative age is clamped to 0.
            // Example: server time 1000090000 and create time 1000000000 give 90000; with
            // elapsedRealtime 500000 the new createRealtime is 410000, and against a cached 499990
            // the shift of -89990 exceeds 3000, so it is applied.
            long diff0 = serverTimeGMT - serverOrderCreateTimeGMT;
            if (diff0 < 0) {
                L.warn("(diff0 < 0) [" + serverTimeGMT + " / " + serverOrderCreateTimeGMT + "]");
                diff0 = 0;
            }
            
            long newCreateRealtime = SystemClock.elapsedRealtime() - diff0;
            
            long diffcc = newCreateRealtime - cachedOrderInfo.createRealtime;
            if (diffcc > 3000 || diffcc < -3000) {
                // Only createRealtime moves; createTime keeps its stored value. Shifts within 3
                // seconds are ignored so repeated reconnects do not jitter the value.
                cachedOrderInfo.createRealtime = newCreateRealtime;
               
               if (DevConstants.dumpNetworkTraffic) {
                   L.log("  adjust order createRealtime based on server time info - diff: " + diff0 + ", createRealtime: " + cachedOrderInfo.createRealtime + " (" + serverTimeGMT + " / " + serverOrderCreateTimeGMT + ") (" + SystemClock.elapsedRealtime() + " / " + cachedOrderInfo.createRealtime + ")");
               }
            }
        }

        if (cachedOrderInfo.dispatchingStartRealtimeOffset < 0) { // should not happen
            L.warn("(cachedOrderInfo.dispatchingStartRealtimeOffset < 0)");
            cachedOrderInfo.dispatchingStartRealtimeOffset = SystemClock.elapsedRealtime() - cachedOrderInfo.createRealtime;
        }
                
        // The entry is saved before being installed in the model, so the stored copy matches what
        // the model shows.
        CachedOrderInfo.saveCachedOrderInfo(preferencies, cachedOrderInfo);
        
        cachedOrderInfo.installInfoInModel(model);
        
        model.getLocalOrderServerInfo().setTripEndScreenMode(LocalOrderServerInfo.TRIP_ENDED_SCREEN_MODE_END_TRIP);
    }
    
    private void syncReconnectDialogs(String newStateId) {
        // Only these two states set a reconnect dialog; any other state leaves the model's current
        // state dialog info as it is.
        if (newStateId.equals("ZZ_CUSTOMER_STATE_ORDER_DRIVING_TO_CLIENT")) {
            installStateDialog("ZZ_CUSTOMER_STATE_ORDER_DRIVING_TO_CLIENT", DialogType.RECONNECT_TAXI_COMFIRMED.name());
        } else if (newStateId.equals("ZZ_CUSTOMER_STATE_ORDER_ON_START")) {
            installStateDialog("ZZ_CUSTOMER_STATE_ORDER_ON_START", DialogType.RECONNECT_TAXI_ON_START.name());
        }
    }
    
    /**
     * Replaces whatever state dialog info the model held with this state and dialog type pair.
     */
    protected void installStateDialog(String stateId, String dialogType) {
        StateDialogInfo data = new StateDialogInfo(stateId, dialogType);
        model.setStateDialogInfo(data);
    }

    @Override
    public void refreshOrderPaymentInfoFromServer() { 
        try {
            U.postToUIThreadAndWait(new Runnable() {
                @Override
                public void run() {
                    model.getLocalOrderServerInfo().setPaymentInfo(null, null); // First set null in order to indicate no info is available at the moment
                }
            });

            // Both server calls run outside the UI runnables. If either call throws, the catch
            // only logs, and the model keeps the null payment info set above.
            final OrderPaymentInfoBean orderPaymentInfo = proxy.proxiGetOrderPaymentInfo();
            final AccountBalanceBeanV2 accountBalance = proxy.proxiAccountBalancev2();

            U.postToUIThreadAndWait(new Runnable() {
                @Override
                public void run() {
                    model.getLocalOrderServerInfo().setPaymentInfo(orderPaymentInfo, accountBalance);
                }
            });
            
        } catch (Throwable x) {
            L.warn("x in refreshOrderPaymentInfoFromServer", x);
        }
    }

    @Override
    public void refreshOrderFromServer() {
        try {
            final OrderResponseBean orderResponse = proxy.proxiGetOrder();
            
            // A null response leaves the model unchanged.
            if (orderResponse != null) {
                U.postToUIThreadAndWait(new Runnable() {
                   @Override
                   public void run() {
                        installOrderResponseInModel(orderResponse);
                   }
                });
            }
        } catch (Throwable x) {
            L.warn("x in refreshOrderFromServer", x); 
            
            driverCanUseEpaymentHolder.set(true); // Somehow just set it to true
        }
    }
    
    private void installOrderResponseInModel(OrderResponseBean orderResponse) {
        int oldOrderId = model.getLocalOrderServerInfo().getOrderId();
        // -1 is treated as "no order installed yet", so only a switch between two real ids resets
        // the local order info.
        if (oldOrderId != -1 && oldOrderId != orderResponse.getOrderID()) {
            L.warn(" ** detected order id change [" + oldOrderId + " / " + orderResponse.getOrderID() + "]");
            
            model.resetLocalOrderServerInfo();
        }
        model.getLocalOrderServerInfo().installOrderResponse(orderResponse);
        
        // Copied into the holder so code outside the UI runnables can read the driver's e-payment
        // capability.
        driverCanUseEpaymentHolder.set(model.getLocalOrderServerInfo().driverCanUseEpayment());
        
        model.setSavedOrderForRetry(orderResponse.getRequest()); // Store this order for possible failure retry
        
        // Runs last so its debug string uses the order id and price just installed.
        calcPaymentInfo();
    }
    
    private void calcPaymentInfo() {
        try {
            String info = "[id: " + model.getLocalOrderServerInfo().getOrderId() + ", price: " + model.getLocalOrderServerInfo().getOrderResponsePrice() + "]";
            
            // On failure the holder keeps its previous string, and the exception is only logged.
            debugPaymentInfoHolder.set(info);
            
        } catch (Throwable x) {
            L.warn("x in calcPaymentInfo", x);
        }
    }
    
    public String getDebugPaymentInfo() {
        return debugPaymentInfoHolder.get();
    }

    protected void logDriverInfo() {
        // Both strings stay null when the model has no driver info, so the log lines then show
        // "null". Call this inside a UI runnable, as on_s2dm_init_state_old_order does, since it
        // reads the model.
        String driverInfost = null;
        String driverParamsst = null;
        
        LocalDriverInfo driverInfo = model.getLocalOrderServerInfo().getLocalDriverInfo();
        String carNumber = model.getLocalOrderServerInfo().getDispatchedDriverInfo().getCarRegistrationNumber();
        
        if (driverInfo != null) {
            driverInfost = "[id: " + driverInfo.getDriverPersonalID() + 
                              ", alias: " + driverInfo.getDriverAlias() + 
                              ", name: " + driverInfo.getDriverName() + 
                              ", imageURL: " + driverInfo.getImageURL() + 
                              ", rating: " + driverInfo.getAverageRating() + 
                              ", votes: " + driverInfo.getVotesCount() + 
                              ", company: " + driverInfo.getTaxiCompanyName() + 
                              ", carNumber: " + carNumber +
                              "]";

            driverParamsst = "[" +
                             "belovedStatus: " + driverInfo.getBelovedStatus() + 
                             ", favCounters: " + driverInfo.getFavCounters() + 
                             ", hasVoice: " + model.getLocalOrderServerInfo().driverHasVoiceCapabilities() +
                             ", canUseEpayment: " + model.getLocalOrderServerInfo().driverCanUseEpayment() + 
                             ", isELPaymentSupported: " + driverInfo.isELPaymentSupported() +
                             ", capabilities: " + model.getLocalOrderServerInfo().driverOriginalCapabilities() +
                             "]";
        }

        U.logOrderEvent("[s2dm_helper] driverInfo: " + driverInfost);
        U.logOrderEvent("[s2dm_helper] driverParams: " + driverParamsst);
    }
}
