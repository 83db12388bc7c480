/*
 * Turns order and connection events into changes to the cached order record, the model, dialogs
 * and the visual state, and exposes a few helpers through ICommonHelper. Most order events share
 * one pattern. Each records a time offset from cachedOrderInfo.createRealtime, saves the record
 * with CachedOrderInfo.saveCachedOrderInfo, pushes it into the model with installInfoInModel and
 * may install a state dialog. All of that happens inside a Runnable given to
 * U.postToUIThreadAndWait, and a gotoOrderState call follows. Events that end the order install a
 * dialog for ZZ_UI_STATE_HOME and then call switch_to_system_exit. Connection callbacks build one
 * status string and redraw it with extra dots as the handshake advances.
 */
package com.garnovan.taxi.android.customer.ux1.utils;

import android.os.SystemClock;

import com.garnovan.core.lib.SimpleLocation;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.easytaxi.services.mappmodel.client.ClientPaymentStatus;
import com.garnovan.taxi.android.customer.ux1.MainActivityTmp;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.model.LocalOrderServerInfo;
import com.garnovan.taxi.android.customer.ux1.states.ClientOrderStateUtils;
import com.garnovan.taxi.android.customer.ux1.voice.CommonVoiceMessage;
import com.garnovan.taxi.customer.core_impl.model.PaymentTypes;
import com.garnovan.taxi.customer.lib.DialogType;
import com.garnovan.taxi.customer.lib.ICommonHelper;

/**
 * The fields used here but not declared in this class (model, cachedOrderInfo, preferencies,
 * dialogManager, tasksHelper, s2dm, context, driverCanUseEpaymentHolder) come from
 * AndroidCommonHelperS2DM or its ancestors. The methods below therefore share one cached order
 * record and one model.
 */
public class AndroidCommonHelper extends AndroidCommonHelperS2DM implements ICommonHelper {
    /**
     * on_s2dm_reconnecting sets this field, and the logon and sync callbacks only read it. Those
     * later callbacks therefore rely on a reconnecting call having come first.
     */
    String savedLastStatus; // use same string for showing dialog and appending dots

    /**
     * Every realtime offset in this class is measured against SystemClock.elapsedRealtime, which
     * counts milliseconds since boot. Changes to the wall clock therefore do not shift the stored
     * offsets.
     */
    @Override
    public long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    @Override
    public void forceNotify() {
        MainActivityTmp.getInstance().doForceNotify();
    }

    @Override
    public float distanceBetween(double orderLatitude, double orderLongitude, double localLatitude, double localLongitude) {
        return U.distanceBetween(orderLatitude, orderLongitude, localLatitude, localLongitude);
    }

    @Override
    public void postToUIThreadAndWait(Runnable r) {
        U.postToUIThreadAndWait(r);
    }

    @Override
    public String getLocalStateIdForServerStateId(String st) {
        return ClientOrderStateUtils.getLocalStateIdForServerStateId(st);
    }

    @Override
    public void gotoOrderState(String orderState) {
        U.goToVisualState(orderState);
    }

    /**
     * The three arguments are strings and are stored exactly as received, without parsing.
     */
    @Override
    public void orderNewDispatch(final String dispatchingAttemptsInfo, final String dispatchingTotalCarsInfo, final String dispatchingNearbyCarsInfo) {
        U.logOrderEvent("[s2dm_helper] orderNewDispatch(" + dispatchingAttemptsInfo + ", " + dispatchingTotalCarsInfo + ", " + dispatchingNearbyCarsInfo + ")");
        U.postToUIThreadAndWait(new Runnable() {
            @Override
            public void run() {
                // When the workaround flag is on and the order was once on the market, nothing in
                // the cache is changed. The method still switches to
                // ZZ_CUSTOMER_STATE_ORDER_DISPATCHING_NEARBY afterwards.
                if (DevConstants.workardoundForOrderOnMarketMessages && model.getLocalOrderServerInfo().wasOnceOrderOnMarket()) {
                    L.warn("(model.getLocalOrderServerInfo().wasOnceOrderOnMarket())");
                } else {
                    // A new nearby dispatch marks the driver position as not real and clears the
                    // market flag. The previous market data then stops being shown.
                    cachedOrderInfo.lastDriverPosIsReal = false;
                    cachedOrderInfo.lastDispatchingIsOnMarket = false;
                    cachedOrderInfo.lastDispatchingMarketTimeout = -1;  // negative value means there is no value
                    cachedOrderInfo.lastDispatchingAttemptsInfo = dispatchingAttemptsInfo;
                    cachedOrderInfo.lastDispatchingTotalCarsInfo = dispatchingTotalCarsInfo;
                    cachedOrderInfo.lastDispatchingNearbyCarsInfo = dispatchingNearbyCarsInfo;
                    // The record is saved before it is installed into the model, so the model
                    // never shows a state that is not in the preferences. The other handlers
                    // follow the same order.
                    CachedOrderInfo.saveCachedOrderInfo(preferencies, cachedOrderInfo);
                    cachedOrderInfo.installInfoInModel(model);
                }
            }
        });
        gotoOrderState("ZZ_CUSTOMER_STATE_ORDER_DISPATCHING_NEARBY");
    }

    @Override
    public void orderDispatchOnMarket(final long dispatchingMarketTimeout) {
        U.logOrderEvent("[s2dm_helper] orderDispatchOnMarket()");
        U.postToUIThreadAndWait(new Runnable() {
            @Override
            public void run() {
                cachedOrderInfo.lastDriverPosIsReal = false;
                cachedOrderInfo.lastDispatchingIsOnMarket = true;
                cachedOrderInfo.lastDispatchingMarketTimeout = dispatchingMarketTimeout;
                // Nulling the attempts info means the market view carries no nearby-attempt text.
                // The total and nearby car counts keep their earlier values.
                cachedOrderInfo.lastDispatchingAttemptsInfo = null;
                CachedOrderInfo.saveCachedOrderInfo(preferencies, cachedOrderInfo);
                cachedOrderInfo.installInfoInModel(model);
            }
        });
        gotoOrderState("ZZ_CUSTOMER_STATE_ORDER_DISPATCHING_NEARBY");
    }

    @Override
    public void orderTaxiDispatched() {
        U.postToUIThreadAndWait(new Runnable() {
            @Override
            public void run() {
                U.logOrderEvent("[s2dm_helper] orderTaxiDispatched()");

                // The dispatch time is kept as an offset from order creation, not as an absolute
                // time.
                cachedOrderInfo.taxiDispatchedRealtimeOffset = SystemClock.elapsedRealtime() - cachedOrderInfo.createRealtime;
                logDriverInfo();
                // logDriverInfo runs first. The ETA is then read from the driver info the model
                // already holds, so that info must be filled in before this callback arrives.
                int etaTime = model.getLocalOrderServerInfo().getDispatchedDriverInfo().getOriginalEta();
                if (etaTime >= 0) {
                    // The ETA is treated as seconds. For example, a dispatch offset of 120000 ms
                    // and an ETA of 300 give 120000 + 300 * 1000 = 420000 ms.
                    cachedOrderInfo.taxiETARealtimeOffset = cachedOrderInfo.taxiDispatchedRealtimeOffset + (etaTime * 1000);
                    U.logOrderEvent("[s2dm_helper] taxiETARealtimeOffset - dispatched: " + cachedOrderInfo.taxiETARealtimeOffset);
                } else {
                    U.logOrderEvent("[s2dm_helper] taxiETARealtimeOffset - dispatched: N/A");
                }
                CachedOrderInfo.saveCachedOrderInfo(preferencies, cachedOrderInfo);
                cachedOrderInfo.installInfoInModel(model);

                // The dialog is tied to the driving state that the following gotoOrderState
                // switches to.
                installStateDialog("ZZ_CUSTOMER_STATE_ORDER_DRIVING_TO_CLIENT", DialogType.TAXI_COMFIRMED.name());
            }
        });
        gotoOrderState("ZZ_CUSTOMER_STATE_ORDER_DRIVING_TO_CLIENT");
    }

    @Override
    public void orderOnStart() {
        U.postToUIThreadAndWait(new Runnable() {
            @Override
            public void run() {
                cachedOrderInfo.taxiOnStartRealtimeOffset = SystemClock.elapsedRealtime() - cachedOrderInfo.createRealtime;
                CachedOrderInfo.saveCachedOrderInfo(preferencies, cachedOrderInfo);
                cachedOrderInfo.installInfoInModel(model);

                installStateDialog("ZZ_CUSTOMER_STATE_ORDER_ON_START", DialogType.TAXI_ON_START.name());
            }
        });
        gotoOrderState("ZZ_CUSTOMER_STATE_ORDER_ON_START");
    }

    @Override
    public void orderNewDriverPosition(final SimpleLocation tp) {
        U.postToUIThreadAndWait(new Runnable() {
            @Override
            public void run() {
                cachedOrderInfo.lastDriverPosIsReal = true;
                // Coordinates are narrowed to float for the saved record, while the model receives
                // the full-precision SimpleLocation.
                cachedOrderInfo.lastDriverPosLatitude = (float) tp.getLatitude();
                cachedOrderInfo.lastDriverPosLongitude = (float) tp.getLongitude();
                CachedOrderInfo.saveCachedOrderInfo(preferencies, cachedOrderInfo);
                cachedOrderInfo.installInfoInModel(model);

                // The position is set on the model after installInfoInModel, so it is not
                // overwritten by the cached float values.
                model.getLocalOrderServerInfo().setTaxiPosition(tp);
            }
        });
    }

    /**
     * Only a dialog and the charging-start offset are recorded here. The visual state stays as it
     * is because there is no gotoOrderState call.
     */
    @Override
    public void orderPingCustomer() {
        U.postToUIThreadAndWait(new Runnable() {
            @Override
            public void run() {
                cachedOrderInfo.taxiOnChargingStartRealtimeOffset = SystemClock.elapsedRealtime() - cachedOrderInfo.createRealtime;

                CachedOrderInfo.saveCachedOrderInfo(preferencies, cachedOrderInfo);
                cachedOrderInfo.installInfoInModel(model);

                installStateDialog("ZZ_CUSTOMER_STATE_ORDER_ON_START", DialogType.TAXI_WAIT_CLIENT_PING.name());
            }
        });
    }

    @Override
    public void orderNoClient() {
        U.logOrderEvent("[s2dm_helper] orderNoClient()");
        U.postToUIThreadAndWait(new Runnable() {
            @Override
            public void run() {
                // The dialog is installed before switch_to_system_exit changes state, so it is
                // already in place when the exit state is entered.
                installStateDialog("ZZ_UI_STATE_HOME", DialogType.TAXI_WAIT_CLIENT_NO_CLIENT.name());
            }
        });
        switch_to_system_exit();
    }

    @Override
    public void orderDelay(final int delay) {
        U.postToUIThreadAndWait(new Runnable() {
            @Override
            public void run() {
                cachedOrderInfo.taxiIsETADelayed = true;
                // The delay is taken as minutes and counted from now, not from the original ETA.
                // For example, a delay of 5 at an offset of 600000 ms gives 600000 + 5 * 60 * 1000
                // = 900000 ms.
                cachedOrderInfo.taxiETARealtimeOffset = SystemClock.elapsedRealtime() - cachedOrderInfo.createRealtime + (delay * 60 * 1000);
                U.logOrderEvent("[s2dm_helper] taxiETARealtimeOffset - delay: " + cachedOrderInfo.taxiETARealtimeOffset);
                CachedOrderInfo.saveCachedOrderInfo(preferencies, cachedOrderInfo);
                cachedOrderInfo.installInfoInModel(model);

                // The raw minute value is also passed to the model so that the TAXI_DELAY dialog
                // can show it.
                model.getLocalOrderServerInfo().setOrderTaxiDelayToDisplayInDialog(delay);
                installStateDialog("ZZ_CUSTOMER_STATE_ORDER_DRIVING_TO_CLIENT", DialogType.TAXI_DELAY.name());
            }
        });
    }

    @Override
    public void orderInTravelling() {
        U.postToUIThreadAndWait(new Runnable() {
            @Override
            public void run() {
                cachedOrderInfo.taxiTravelingWithClientRealtimeOffset = SystemClock.elapsedRealtime() - cachedOrderInfo.createRealtime;
                CachedOrderInfo.saveCachedOrderInfo(preferencies, cachedOrderInfo);
                cachedOrderInfo.installInfoInModel(model);
            }
        });
        gotoOrderState("ZZ_CUSTOMER_STATE_ORDER_TRAVELLING");
    }

    @Override
    public void orderNewVoiceMessageFromDriver(final int messageId, final String driverUsername) {
        // The message timestamp is computed before the Runnable is posted, so it reflects when the
        // callback arrived.
        final CommonVoiceMessage mes = new CommonVoiceMessage(messageId, driverUsername, SystemClock.elapsedRealtime() - cachedOrderInfo.createRealtime);

        U.postToUIThreadAndWait(new Runnable() {
            @Override
            public void run() {
                model.addVoiceMessage(mes);
                tasksHelper.loadDriverMessage(mes);
            }
        });
    }

    @Override
    public void orderFailToDispatch() {
        U.logOrderEvent("[s2dm_helper] orderFailToDispatch()");
        U.postToUIThreadAndWait(new Runnable() {
            @Override
            public void run() {
                // show the dialog only while the order is still being dispatched
                if ("ZZ_CUSTOMER_STATE_ORDER_DISPATCHING_NEARBY".equals(model.getCurrentStateId())) {
                    installStateDialog("ZZ_UI_STATE_HOME", DialogType.NO_FREE_DRIVERS.name());
                }
            }
        });
        // switch_to_system_exit runs whatever the current state is, even when no dialog was
        // installed.
        switch_to_system_exit();
    }

    @Override
    public void orderCancelByDriver(final int reason) {
        U.logOrderEvent("[s2dm_helper] orderCancelByDriver(" + reason + ")");
        U.postToUIThreadAndWait(new Runnable() {
            @Override
            public void run() {
                // Reasons 0, 1 and 2 each map to their own cancel dialog, and any other value,
                // negative ones included, gets the generic driver-cancel dialog.
                switch (reason) {
                    case 0:
                        installStateDialog("ZZ_UI_STATE_HOME", DialogType.TAXI_CANCELED_BY_DRIVER_POLICE_CHECK.name());
                        break;

                    case 1:
                        installStateDialog("ZZ_UI_STATE_HOME", DialogType.TAXI_CANCELED_BY_DRIVER_TRAFFIC_JAM.name());
                        break;

                    case 2:
                        installStateDialog("ZZ_UI_STATE_HOME", DialogType.TAXI_CANCELED_BY_DRIVER_CAR_PROBLEM.name());
                        break;

                    default:
                        installStateDialog("ZZ_UI_STATE_HOME", DialogType.TAXI_CANCELED_BY_DRIVER.name());
                        break;
                }
            }
        });

        switch_to_system_exit();
    }

    @Override
    public void orderEndTrip() {
        U.postToUIThreadAndWait(new Runnable() {
            @Override
            public void run() {
                model.getLocalOrderServerInfo().setTripEndScreenMode(LocalOrderServerInfo.TRIP_ENDED_SCREEN_MODE_END_TRIP);
                // A null payment status marks the normal end of a trip, as distinct from the error
                // path, which stores a status.
                model.getLocalOrderServerInfo().setOrderPaymentStatus(null);
            }
        });
        gotoOrderState("ZZ_CUSTOMER_STATE_ORDER_PAYMENT_WAITING");
    }

    @Override
    public void orderRequestElectronicPayment() {
        // driverCanUseEpaymentHolder is set to false in switch_to_s2dm_machine. Until something
        // sets it back to true, this and the other e-payment callbacks only log a warning and
        // change nothing.
        if (driverCanUseEpaymentHolder.get()) {
            gotoOrderState("ZZ_CUSTOMER_STATE_ORDER_EL_PAYMENT_CONFIRM_WAITING");
        } else {
            L.warn("unexpected call to orderRequestElectronicPayment()");
        }
    }

    @Override
    public void orderErrorDuringElectronicPayment(String paymentStatus) {
        if (driverCanUseEpaymentHolder.get()) {
            // ClientPaymentStatus.valueOf throws for a name that is not a constant, or for null,
            // before any model change or state switch happens.
            final ClientPaymentStatus status = ClientPaymentStatus.valueOf(paymentStatus);
            U.postToUIThreadAndWait(new Runnable() {
                @Override
                public void run() {
                    model.getLocalOrderServerInfo().setTripEndScreenMode(LocalOrderServerInfo.TRIP_ENDED_SCREEN_MODE_ERROR);
                    model.getLocalOrderServerInfo().setOrderPaymentStatus(status);
                }
            });
            // Only an invalid confirmation code goes back to the confirm-waiting state. Every
            // other status falls through to payment waiting, with the error mode and status
            // already stored.
            if (status == ClientPaymentStatus.INVALID_CONFIRMATION_CODE) { // this is entering code error -- можно попробовать еще
                gotoOrderState("ZZ_CUSTOMER_STATE_ORDER_EL_PAYMENT_CONFIRM_WAITING"); // возвращаемся и можно еще раз ввести код
            } else {
                gotoOrderState("ZZ_CUSTOMER_STATE_ORDER_PAYMENT_WAITING");
            }
        } else {
            L.warn("unexpected call to orderErrorDuringElectronicPayment()");
        }
    }

    @Override
    public void orderCancelElectronicPayment() {
        if (driverCanUseEpaymentHolder.get()) {
            U.postToUIThreadAndWait(new Runnable() {
                @Override
                public void run() {
                    // The payment status is cleared, and the end screen mode alone tells the
                    // payment-waiting screen that e-payment was cancelled.
                    model.getLocalOrderServerInfo().setTripEndScreenMode(LocalOrderServerInfo.TRIP_ENDED_SCREEN_MODE_CANCEL_EL_PAYMENT);
                    model.getLocalOrderServerInfo().setOrderPaymentStatus(null);
                }
            });
            gotoOrderState("ZZ_CUSTOMER_STATE_ORDER_PAYMENT_WAITING");
        } else {
            L.warn("unexpected call to orderCancelElectronicPayment()");
        }
    }

    @Override
    public void orderPaymentConfirm(final PaymentTypes paymentType,
                                    final long actualTotalPayment, final long actualEPayment, final long actualCashPayment) {
        // The log line is built before the model is updated, so getDebugPaymentInfo reports the
        // payment info as it was before this confirmation.
        U.logOrderEvent("[s2dm_helper] orderPaymentConfirm(" + paymentType + ", "
                + actualTotalPayment + ", " + actualEPayment + ", " + actualCashPayment + "), payment info: " + getDebugPaymentInfo());
        U.postToUIThreadAndWait(new Runnable() {
            @Override
            public void run() {
                model.getLocalOrderServerInfo().setActualPaymentInfo(paymentType, actualTotalPayment, actualEPayment, actualCashPayment);

                // A surcharge dialog appears only for an electronic payment with a cash part. For
                // example, ELECTRONIC with a total of 500, e-payment 400 and cash 100 shows
                // EPAYMENT_CASH_SURCHARGE, and cash 0 shows TAXI_DRIVER_RATE. Any other payment
                // type always gets the rating dialog.
                if (paymentType == PaymentTypes.ELECTRONIC && actualCashPayment != 0) {
                    installStateDialog("ZZ_UI_STATE_HOME", DialogType.EPAYMENT_CASH_SURCHARGE.name());
                } else {
                    installStateDialog("ZZ_UI_STATE_HOME", DialogType.TAXI_DRIVER_RATE.name());
                }
            }
        });
        // The order ends after the dialog is chosen. Like the other terminal events, this leads to
        // ZZ_CUSTOMER_STATE_ORDER_SYSTEM_EXIT.
        switch_to_system_exit();

    }

    @Override
    public void orderCancelByUser() {
        U.logOrderEvent("[s2dm_helper] orderCancelByUser()");
        U.postToUIThreadAndWait(new Runnable() {
            @Override
            public void run() {
                installStateDialog("ZZ_UI_STATE_HOME", DialogType.TAXI_CANCELED_BY_USER.name());
            }
        });
        switch_to_system_exit();
    }

    @Override
    public void orderErrorDuringStart() {
        U.logOrderEvent("[s2dm_helper] orderErrorDuringStart()");
        U.postToUIThreadAndWait(new Runnable() {
            @Override
            public void run() {
                installStateDialog("ZZ_UI_STATE_HOME", DialogType.ERROR_DURING_S2DM_STARTUP_SYNC.name());
            }
        });
        switch_to_system_exit();
    }

    @Override
    public void orderInternalError() {
        U.logOrderEvent("[s2dm_helper] orderInternalError()");
        U.postToUIThreadAndWait(new Runnable() {
            @Override
            public void run() {
                installStateDialog("ZZ_UI_STATE_HOME", DialogType.TAXI_INTERNAL_ERROR.name());
            }
        });
        switch_to_system_exit();
    }

    @Override
    public void forceLogout() {
        U.logOrderEvent("[s2dm_helper] forceLogout()");
        U.postToUIThreadAndWait(new Runnable() {
            @Override
            public void run() {
                installStateDialog("ZZ_UI_STATE_HOME", DialogType.TAXI_FORCE_LOGOUT.name());
            }
        });
        switch_to_system_exit();
    }

    @Override
    public void on_s2dm_reconnecting(final int retryCount) {
        U.postToUIThreadAndWait(new Runnable() {
            @Override
            public void run() {
                // A retry count of 1 shows the plain connecting text. Higher counts show the
                // reconnecting text with the count, so a count of 3 gives "<reconnecting> (3)
                // ...".
                if (retryCount == 1) {
                    savedLastStatus = context.getResources().getString(R.string.info_s2dm_connecting) + " ...";
                } else {
                    savedLastStatus = context.getResources().getString(R.string.info_s2dm_reconnecting) + " (" + retryCount + ") ...";
                }
                dialogManager.showS2DMProgress(savedLastStatus);
            }
        });
    }

    @Override
    public void on_s2dm_sending_logon(int retryCount) {
        U.logOrderEvent("[s2dm_helper]");
        U.logOrderEvent("[s2dm_helper] network socket connected (" + retryCount + ") - sending logon");
        U.postToUIThreadAndWait(new Runnable() {
            @Override
            public void run() {
                // The dot is appended to a new string, and savedLastStatus is left unchanged. Dots
                // therefore do not pile up across repeated logon calls.
                dialogManager.showS2DMProgress(savedLastStatus + ".");
            }
        });
    }

    @Override
    public void on_s2dm_syncing_state() {
        U.postToUIThreadAndWait(new Runnable() {
            @Override
            public void run() {
                // This shows two dots after the saved text, one more than the logon step.
                dialogManager.showS2DMProgress(savedLastStatus + "..");
            }
        });
    }

    @Override
    public void on_s2dm_connected() {
        U.logOrderEvent("[s2dm_helper] on_s2dm_connected()");
        U.postToUIThreadAndWait(new Runnable() {
            @Override
            public void run() {
                dialogManager.dismissS2DMProgress();
            }
        });
    }

    @Override
    public void on_s2dm_disconnected() {
        U.postToUIThreadAndWait(new Runnable() {
            @Override
            public void run() {
                // The model is cleaned up before the progress dialog is closed and the home state
                // is entered.
                model.cleanupAfterS2DMDisconnect();
                // The dismiss call is guarded, so a disconnect with no progress dialog on screen
                // does nothing to the dialog.
                if (dialogManager.isS2DMProgressShowing()) {
                    dialogManager.dismissS2DMProgress();
                }
            }
        });
        gotoOrderState("ZZ_UI_STATE_HOME");
    }

    @Override
    public void switch_to_s2dm_machine() {
        U.logOrderEvent("[s2dm_helper] switch_to_s2dm_machine()");

        // E-payment is turned off at every new connection, which makes the e-payment callbacks
        // warn and return until something re-enables it.
        driverCanUseEpaymentHolder.set(false);
        // The connecting timer restarts from the current elapsed realtime, the same reset that
        // switch_to_system_exit performs.
        model.resetConnectingTimer(elapsedRealtime());
        // The enter state is set before s2dm_connect, so any connection callback arrives after the
        // state has switched. The stored username and password are passed as they are.
        gotoOrderState("ZZ_CUSTOMER_STATE_ORDER_SYSTEM_ENTER");
        s2dm.s2dm_connect(preferencies.getCustomerUsername(), preferencies.getCustomerPassword());
    }

    @Override
    public void on_s2dm_no_order() {
        U.logOrderEvent("[s2dm_helper] on_s2dm_no_order()");
        U.flushOrderWorkflowLogger();
        U.dumpEnvInfo();
        // This path skips the connecting-timer reset done by switch_to_system_exit, though it ends
        // in the same exit state.
        gotoOrderState("ZZ_CUSTOMER_STATE_ORDER_SYSTEM_EXIT");
    }

    /**
     * This is the shared tail of every order-ending callback. It flushes the workflow log, dumps
     * environment info, resets the connecting timer and then enters
     * ZZ_CUSTOMER_STATE_ORDER_SYSTEM_EXIT.
     */
    private void switch_to_system_exit() {
        U.logOrderEvent("[s2dm_helper] switch_to_system_exit()");
        U.flushOrderWorkflowLogger();
        U.dumpEnvInfo();

        U.postToUIThreadAndWait(new Runnable() {
            @Override
            public void run() {
                // Unlike the direct reset in switch_to_s2dm_machine, this timer reset is done
                // inside the posted Runnable.
                model.resetConnectingTimer(elapsedRealtime());
            }
        });
        gotoOrderState("ZZ_CUSTOMER_STATE_ORDER_SYSTEM_EXIT");
    }

    @Override
    public void logOrderEvent(String st) {
        U.logOrderEvent(st);
    }

}
