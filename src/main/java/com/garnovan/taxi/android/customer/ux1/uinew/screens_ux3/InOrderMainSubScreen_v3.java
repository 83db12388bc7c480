/*
 * Drives the button panel of an order in progress, with center-on-map, cancel-order and
 * change-driver buttons. Each refresh recomputes their visibility from the model's current state
 * id, its async-operation counter and whether a player panel is displayed. One shared listener
 * routes clicks: cancel and change-driver go to the parent InOrderFragment, and centering goes to
 * the map wrapper. The cancel button is re-evaluated only when the state id differs from the last
 * synced one, so callers that change other inputs must call invalidateUI before refresh.
 * createView must run before refresh, because refresh dereferences the buttons.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens_ux3;

import android.view.View;
import android.widget.Button;

import com.garnovan.core.lib.api_impl.timers.TimerDefinition;
import com.garnovan.taxi.android.customer.ux1.MainActivityTmp;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.uinew.map.IMapComponentWrapper;
import com.garnovan.taxi.android.customer.ux1.uinew.map.MapComponentWrapperImpl;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.in_order.DragAndDropableAbstractFragment;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.in_order.InOrderFragment;

public class InOrderMainSubScreen_v3 extends DragAndDropableAbstractFragment {

	private InOrderFragment parent;
	private IMapComponentWrapper mapWrapper = MainActivityTmp.getMapWrapper();

	// UI
	private Button buttonCenterOnMap;
	private Button buttonCancelOrder;
	private Button buttonChangeDriver;
	private View panelButtons;

	private boolean isSomePlayerPanelDisplayed;

	/**
	 * One listener instance is shared by all three buttons, and implonClick tells them apart by
	 * view identity.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			implonClick(v);
		}
	};

	public InOrderMainSubScreen_v3(SingletonsHolder theSingletonsHolder, InOrderFragment parent) {
		super(theSingletonsHolder, R.layout.screen_in_order_page_1_buttons);
		this.parent = parent;
	}

	@Override
	protected void createView() {
		super.createView();

		panelButtons = findViewById(R.id.panelButtons);
		buttonCenterOnMap = (Button) findViewById(R.id.buttonCenterOnMap);
		buttonCancelOrder = (Button) findViewById(R.id.buttonCancelOrder);
		buttonChangeDriver = (Button) findViewById(R.id.buttonChangeDriver);

		buttonCenterOnMap.setOnClickListener(clickListener);
		buttonCancelOrder.setOnClickListener(clickListener);
		buttonChangeDriver.setOnClickListener(clickListener);
	}

	//---------------------------------------
	@Override
	public void teardown() {
		super.teardown();

		// Clearing the cached id forces the next syncOtherButtons call to recompute the cancel
		// button instead of returning early.
		isSomePlayerPanelDisplayed = false;
		lastButtonSyncStateId = "";
	}

	@Override
	public void refresh() {
		super.refresh();

		// Both sync methods must run before the panel check below, because that check reads the
		// visibilities they set.
		syncOtherButtons();
		syncChangeDriverButton();

		// the button panel is shown only while at least one of its buttons is visible
		boolean b = ((buttonChangeDriver.getVisibility() != View.GONE) || (buttonCancelOrder.getVisibility() != View.GONE));
		panelButtons.setVisibility((b) ? View.VISIBLE : View.GONE);

		// Unlike the other two buttons, center-on-map does not affect panel visibility; it is
		// hidden only while a player panel is displayed.
		buttonCenterOnMap.setVisibility((!isSomePlayerPanelDisplayed) ? View.VISIBLE : View.GONE);
	}

	//---------------------------------------

	private String lastButtonSyncStateId = "unknown";

	/**
	 * Drops the cached state id so the next refresh re-evaluates the cancel button even if the
	 * state has not changed.
	 */
	public void invalidateUI() {
		lastButtonSyncStateId = "";
	}

	/**
	 * This method is not cached like syncOtherButtons, because the timer value changes within a
	 * single state and must be checked on every refresh.
	 */
	private void syncChangeDriverButton() {
		boolean b = false;

		String stateId = model.getCurrentStateId();
		if (stateId.equals("ZZ_CUSTOMER_STATE_ORDER_DRIVING_TO_CLIENT")) {
			TimerDefinition changeDriverTimer = model.getTaxiDispatchedTimer();
			if (changeDriverTimer != null) {
				final long SECONDS_COUNT = 60L;
				// The button shows only in the driving-to-client state while the dispatched timer
				// reads below 60: a reading of 45 shows it, 60 hides it, and a null timer hides
				// it.
				if (changeDriverTimer.getTimerLong() < SECONDS_COUNT) {
					b = true;
				}
			}
		}

		// Any pending async operation or a displayed player panel overrides the state rules and
		// hides the button.
		if (model.getInAsyncOperation() > 0) {
			b = false;
		}
		if (isSomePlayerPanelDisplayed) {
			b = false;
		}
		buttonChangeDriver.setVisibility((b) ? View.VISIBLE : View.GONE);
	}

	private void syncOtherButtons() {
		String stateId = model.getCurrentStateId();

		// An unchanged state id returns early and keeps the current cancel visibility, so a change
		// of the async counter alone takes effect only after invalidateUI.
		if (!lastButtonSyncStateId.equals(stateId)) {
			lastButtonSyncStateId = stateId;
		}
		else {
			return;
		}

		boolean b = false;
		// Cancel is offered while dispatching nearby, driving to the client or on start;
		// travelling and all other states leave it hidden.
		if (lastButtonSyncStateId.equals("ZZ_CUSTOMER_STATE_ORDER_DISPATCHING_NEARBY")) {
			b = true;
		}
		else if (lastButtonSyncStateId.equals("ZZ_CUSTOMER_STATE_ORDER_DRIVING_TO_CLIENT")) {
			b = true;
		}
		else if (lastButtonSyncStateId.equals("ZZ_CUSTOMER_STATE_ORDER_ON_START")) {
			b = true;
		}
		else if (lastButtonSyncStateId.equals("ZZ_CUSTOMER_STATE_ORDER_TRAVELLING")) {
		}

		if (model.getInAsyncOperation() > 0) {
			b = false;
		}
		if (isSomePlayerPanelDisplayed) {
			b = false;
		}
		buttonCancelOrder.setVisibility((b) ? View.VISIBLE : View.GONE);
	}

	//---------------------------------------

	void setPlayerDisplayed(boolean isSomePlayerPanelDisplayed) {
		// The check acts only on a real change, then invalidates the cache so the cancel button
		// picks up the new flag on the immediate refresh.
		if (this.isSomePlayerPanelDisplayed != isSomePlayerPanelDisplayed) {
			this.isSomePlayerPanelDisplayed = isSomePlayerPanelDisplayed;
			invalidateUI();
			refresh();
		}
	}

	//---------------------------------------
	private void implonClick(View v) {
		// The map wrapper is cast to its implementation class to reach centerMapOnGPSPosition.
		if (v == buttonCenterOnMap) {
			((MapComponentWrapperImpl) mapWrapper).centerMapOnGPSPosition();
		}
		else if (v == buttonCancelOrder) {
			parent.onCancelOrderButton();
		}
		else if (v == buttonChangeDriver) {
			parent.onChangeDriverButton();
		}
	}

}
