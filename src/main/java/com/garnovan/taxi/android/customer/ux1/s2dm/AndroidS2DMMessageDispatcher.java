/*
 * Wires the shared order-message dispatcher to the given helper and service, and plays a keyed
 * sound plus a vibration when an order is dispatched to the market.
 */
package com.garnovan.taxi.android.customer.ux1.s2dm;

import com.garnovan.core.lib.api.s2dm.S2DMService;
import com.garnovan.taxi.android.customer.ux1.utils.PlaySound;
import com.garnovan.taxi.customer.core_impl.S2DMMessageDispatcher;
import com.garnovan.taxi.customer.lib.ICommonHelper;

public class AndroidS2DMMessageDispatcher  extends S2DMMessageDispatcher {

    public AndroidS2DMMessageDispatcher(ICommonHelper commonHelper, S2DMService s2dm) {
        // The constructor assigns the inherited fields directly, so both should be supplied
        // non-null.
        this.commonHelper = commonHelper;
        this.s2dm = s2dm;
    }

    @Override
    protected void playAudioNotificationForOrderOnMarket() {
        PlaySound.playSoundByKey("ZZ_CUSTOMER_STATE_ORDER_DISPATCHING_MARKET");
        PlaySound.vibrate();
    }

}
