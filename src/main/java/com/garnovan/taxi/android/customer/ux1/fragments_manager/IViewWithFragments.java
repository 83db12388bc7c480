/*
 * Contract for a screen host: init with the shared singletons first, then supply the root view,
 * react to state changes and forward the back key.
 */
package com.garnovan.taxi.android.customer.ux1.fragments_manager;

import android.content.Context;
import android.view.View;

import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;

public interface IViewWithFragments {

	View getView(Context ctx);

	// Regular state tracking
	void xonStateRefresh(String prevStateId, String newStateId);

	void onHardwareBackKey();

	// Initialization
	void init(SingletonsHolder singletonsHolder);
}
