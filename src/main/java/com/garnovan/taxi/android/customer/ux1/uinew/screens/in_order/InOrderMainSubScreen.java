/*
 * Drag-and-drop action panel for the in-order screen. It registers cancel, change-driver and
 * call-operator buttons, sets their visibility from the order state, the async counter and the
 * player flag, and forwards drops to the parent screen. The change-driver button is recomputed on
 * every refresh. The other buttons are recomputed only when the state id differs from a cached
 * value, which invalidateUI, teardown and setPlayerDisplayed clear to force a redo.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.in_order;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovan.core.lib.api_impl.timers.TimerDefinition;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.model.Model;

public class InOrderMainSubScreen extends DragAndDropableAbstractFragment {
	private Model model;
	private InOrderFragment parent;
	
	private boolean isSomePlayerPanelDisplayed;
	/**
	 * Cache key for syncOtherButtons; clearing it makes the next refresh lay out the buttons
	 * again.
	 */
	private String lastButtonSyncStateId = "";
	
	
	public InOrderMainSubScreen(SingletonsHolder theSingletonsHolder, InOrderFragment parentFragment) {
		super(theSingletonsHolder, R.layout.order_drag_and_drop_area_fragment);
		this.parent = parentFragment;
		
		model = singletonsHolder.model;
		
		// Routes drops on the drag area to implonDragToActionArea.
		action = actionListener;
	}
	
	@Override
	protected void createView() {
		super.createView();

		dragAnDropButtons.put(R.id.imgBtnOrderDragMenuCancelOrder, new DragAnDropButtonsDefinition(R.drawable.icon_action_terminate, R.string.drag_and_drop_cancel_order));
		dragAnDropButtons.put(R.id.imgBtnOrderDragMenuChangeDriver, new DragAnDropButtonsDefinition(R.drawable.icon_action_change_driver, R.string.drag_and_drop_change_driver));
			
		// Registered, but syncOtherButtons always hides it.
		dragAnDropButtons.put(R.id.imgBtnOrderDragMenuCallOperator, new DragAnDropButtonsDefinition(R.drawable.icon_action_callcenter, R.string.drag_and_drop_call_operator));
		
		dragAndDropArea = (TextView)view.findViewById(R.id.txtOrderDragMenuCenter);
		marker = (ImageView)view.findViewById(R.id.marker);
		initTouchListeners();
	}

	@Override
	public void teardown() {
		super.teardown();
		
		isSomePlayerPanelDisplayed = false;
		lastButtonSyncStateId = "";
	}

	@Override
	public void refresh() {
		super.refresh();
		syncChangeDriverButton();
		syncOtherButtons();
	}
	
	void setParent(InOrderFragment parentFragment) {
		this.parent = parentFragment;	
	}
	
	void invalidateUI() {
		lastButtonSyncStateId = "";	
	}

	private void syncChangeDriverButton() {
		String stateId = model.getCurrentStateId();

		boolean isChangeDriverVisible = false;
			
		// Only while the driver is on the way. For example, a timer value of 45 shows the button
		// and 60 hides it; once a change has been requested, it stays hidden.
		if(stateId.equals("ZZ_CUSTOMER_STATE_ORDER_DRIVING_TO_CLIENT")) {
			// show when auto changer timer will be triggered 
			
			TimerDefinition changeDriverTimer = model.getTaxiDispatchedTimer();

			if(changeDriverTimer!=null && changeDriverTimer.getTimerLong()<60)
				isChangeDriverVisible = true;
			
			if (model.getLocalOrderServerInfo().wasChangeDriverRequestedOnce()) {
				isChangeDriverVisible = false;
			}
		}

		// Overrides the state rule: the button hides while any request is pending or a player
		// panel is shown.
		if (model.getInAsyncOperation() > 0 || isSomePlayerPanelDisplayed) 
			isChangeDriverVisible = false;
		
		view.findViewById(R.id.imgBtnOrderDragMenuChangeDriver).setVisibility(isChangeDriverVisible ? View.VISIBLE : View.GONE);
	}
	
	private void syncOtherButtons() {
		String stateId = model.getCurrentStateId();
		
		// Skipped when the state is unchanged, so a counter change reaches the cancel button only
		// after the parent's invalidateUI clears the cache.
		if (!lastButtonSyncStateId.equals(stateId)) {
			lastButtonSyncStateId = stateId;
			
			boolean isCancelVisible = false;
	
			// Cancel is offered in three of the four states; travelling leaves it false.
			if(lastButtonSyncStateId.equals("ZZ_CUSTOMER_STATE_ORDER_DISPATCHING_NEARBY")) {
				isCancelVisible = true;
			}
			else if (lastButtonSyncStateId.equals("ZZ_CUSTOMER_STATE_ORDER_DRIVING_TO_CLIENT")) {
				isCancelVisible = true;
			}
			else if (lastButtonSyncStateId.equals("ZZ_CUSTOMER_STATE_ORDER_ON_START")) {
				isCancelVisible = true;
			}
			else if (lastButtonSyncStateId.equals("ZZ_CUSTOMER_STATE_ORDER_TRAVELLING")) {
				// cancel is not available while travelling
			}

			if (model.getInAsyncOperation() > 0 || isSomePlayerPanelDisplayed) 
				isCancelVisible = false;
			
			view.findViewById(R.id.imgBtnOrderDragMenuChangePosition).setVisibility(View.GONE);
			view.findViewById(R.id.imgBtnOrderDragMenuCallOperator).setVisibility(View.GONE);
			view.findViewById(R.id.imgBtnOrderDragMenuCancelOrder).setVisibility(isCancelVisible ? View.VISIBLE : View.GONE);
			
			setDefault();
		}
	}
	
	/**
	 * Acts only on a real change, then clears the cache and refreshes so both button groups
	 * re-sync at once.
	 */
	void setPlayerDisplayed(boolean isPlayerPanelDisplayed) {
		if (this.isSomePlayerPanelDisplayed != isPlayerPanelDisplayed) {
			this.isSomePlayerPanelDisplayed = isPlayerPanelDisplayed;
			
			invalidateUI();
			refresh();
		}
	}
	
	
	
	
	
	
	
	
	private OnDragToActionArea actionListener = new OnDragToActionArea() {
		@Override
		public void onDragToActionArea(int ID) {
			implonDragToActionArea(ID);
		}
	};
	
	/**
	 * Drops on any other button id are ignored.
	 */
	private void implonDragToActionArea(int ID) {
		if (ID == R.id.imgBtnOrderDragMenuCancelOrder) {
			parent.onCancelOrderButton();
		} else if (ID == R.id.imgBtnOrderDragMenuChangeDriver) {
			parent.onChangeDriverButton();
		}
	} 
	
	
	
}
