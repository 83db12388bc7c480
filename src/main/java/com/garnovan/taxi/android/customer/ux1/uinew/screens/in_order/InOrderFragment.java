/*
 * Hosts the screen shown during an active order and switches its content between a drag-and-drop
 * action panel and a voice messaging panel, which share one host panel. showView starts on the
 * action panel, and syncVoiceFragments, run again on every refresh, moves to the voice panel when
 * voice messaging is available and the model's panel flag is set. Cancel-order and change-driver
 * go through a confirmation dialog, raise the model's async-operation counter, and start a task
 * with a fresh id. The callbacks lower the counter, except a successful cancel under the new
 * workflow, which leaves it raised here. Each counter change clears the action panel's button
 * cache and forces a notify so the buttons re-sync.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.in_order;

import android.annotation.SuppressLint;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.customer.ux1.MainActivityTmp;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallback;
import com.garnovan.taxi.android.customer.ux1.api.ITasksHelper;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogActionListener;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogManager;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractUXScreen;
import com.garnovan.taxi.android.customer.ux1.uinew.screens_ux3.InOrderMainSubScreen_v3;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.android.customer.ux1.voice.CommonVoiceMessage;
import com.garnovan.taxi.android.customer.ux1.voice.CommonVoiceMessagesAdapterListener;
import com.garnovan.taxi.customer.lib.DialogType;

public class InOrderFragment extends AbstractUXScreen {
	/**
	 * Identity token of the newest request. Change-driver callbacks compare it by reference, so a
	 * reply to an older request is only logged; teardown resets it to null.
	 */
	private Object lastAsyncTaskId;
	
	/**
	 * Holds either the v3 or the older main sub-screen, chosen in createView by
	 * DevConstants.env_is_ux3. invalidateUImainSubScreen casts using the same flag, so the two
	 * must stay in step.
	 */
	private AbstractUXScreen mainSubScreen;
	private InOrderVoiceSubScreen voiceSubScreen;

	
	public InOrderFragment(SingletonsHolder theSingletonsHolder) {
		super(theSingletonsHolder, R.layout.screen_in_order);
		
		// only this states use this screen
		visibleStates.add("ZZ_CUSTOMER_STATE_ORDER_DISPATCHING_NEARBY");
		visibleStates.add("ZZ_CUSTOMER_STATE_ORDER_DRIVING_TO_CLIENT");
		visibleStates.add("ZZ_CUSTOMER_STATE_ORDER_ON_START");
		visibleStates.add("ZZ_CUSTOMER_STATE_ORDER_TRAVELLING");
	}
	
	@Override
	protected void createView() {
		super.createView();
		
		// Fills the parent and sits below headerLayout, so the screen takes the whole area under
		// the header.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, R.id.headerLayout);
		view.setLayoutParams(params);

		setupCommonNavigationBar(NAVBAR_IN_ORDER_SCREEN);

		if (DevConstants.env_is_ux3) 
			mainSubScreen = new InOrderMainSubScreen_v3(singletonsHolder, this);
		else
			mainSubScreen = new InOrderMainSubScreen(singletonsHolder, this);
		
		voiceSubScreen = new InOrderVoiceSubScreen(singletonsHolder, this);
		
		// bind views to screens
		ViewGroup panelHostMainInOrderUI = (ViewGroup)findViewById(R.id.panelHostMainInOrderUI);
		// Both sub-screens get the same host panel; showSubfragment keeps only one of them visible
		// by tearing down the other before showing it.
		mainSubScreen.setHosts(panelHostMainInOrderUI, hostPanelNavigation);
		voiceSubScreen.setHosts(panelHostMainInOrderUI, hostPanelNavigation);
	}
	
	@Override
	public void showView() {
		super.showView();
		
		// Sets the counter to zero instead of decrementing it, which clears the increment a cancel
		// request leaves behind when its success callback does not lower it.
		if (DevConstants.useNewCanceledByUserWorkflowX)
			// asyncinfo: cancel_order order state
			model.setInAsyncOperation(0);
		
		if (DevConstants.env_is_ux1)
			MainActivityTmp.getMapWrapper().setAutoFollowUserWhenCenterButtonIsClicked(true);
		
		// The listener is set here and cleared in teardown, so incoming voice messages reach this
		// screen only while it is shown.
		model.getVoiceMessagesAdapter().setListener(adapterListener);
		// Starts on the main panel; syncVoiceFragments can switch to the voice panel straight away
		// if the model says it is displayed.
		showSubfragment(0);
		syncVoiceFragments();
	}

	@Override
	public void refresh() {
		super.refresh();
		
		syncVoiceFragments();

		// Only the visible sub-screen is refreshed, because the hidden one has already been torn
		// down by showSubfragment.
		if (mainSubScreen.isVisible()) mainSubScreen.refresh();
		if (voiceSubScreen.isVisible()) voiceSubScreen.refresh();
	}
	
	@Override
	public void teardown() {
		super.teardown();
		
		model.getVoiceMessagesAdapter().setListener(null);
		
		if (mainSubScreen.isVisible()) mainSubScreen.teardown();
		if (voiceSubScreen.isVisible()) voiceSubScreen.teardown();
		
		lastAsyncTaskId = null;
	}


	/**
	 * Passes each incoming voice message to the voice sub-screen and sets the panel flag. The next
	 * refresh then switches to the voice panel if voice messaging is available.
	 */
	@SuppressLint("HandlerLeak")
	private CommonVoiceMessagesAdapterListener adapterListener = new CommonVoiceMessagesAdapterListener() {
		@Override
		public void onNewIncomingMessage(CommonVoiceMessage mes) {
			implonNewIncomingMessage(mes);
		}
	};
	
	
	
	
	
	/**
	 * Both conditions are needed. For example, if the panel flag is true but messaging is
	 * unavailable, this still picks position 0, the main panel.
	 */
	private void syncVoiceFragments() {
		boolean isVoiceFragmentShown = U.isVoiceMessagingAvailable(model) && model.getVoiceMessagesPanelDisplayed();
		
		showSubfragment(isVoiceFragmentShown ? 1 : 0);
	}
	
	/**
	 * Position 0 selects the main panel and any other value selects the voice panel. The outgoing
	 * sub-screen is torn down first, and the visibility checks make a repeated call with the same
	 * position a no-op.
	 */
	private void showSubfragment(int pos) {
		if (pos == 0) {
			if (voiceSubScreen.isVisible()) 
				voiceSubScreen.teardown();
			
			if (!mainSubScreen.isVisible()) 
				mainSubScreen.showView();
		}
		else {
			if (mainSubScreen.isVisible()) 
				mainSubScreen.teardown();
			
			if (!voiceSubScreen.isVisible()) 
				voiceSubScreen.showView();
		}
	}
	
	
	
	
	
	
	
	
	
	
	
	
	/**
	 * Any action other than ACTION_BACK counts as confirmation in both dialog handlers.
	 */
	private IDialogActionListener change_driver_dialogListener = new IDialogActionListener() {
		@Override
		public void onDialogAction(ActionType action, Object...objects) {
			change_driver_onDialogAction(action);
		}
	};
	
	private IDialogActionListener cancel_order_dialogListener = new IDialogActionListener() {
		@Override
		public void onDialogAction(ActionType action, Object...objects) {
			cancel_order_onDialogAction(action);
		}
	};

	/**
	 * Cancel callbacks ignore taskId, so every reply is acted on, whether or not a newer request
	 * was started.
	 */
	IFinishTaskCallback<Object> cancel_order_taskCallback = new IFinishTaskCallback<Object>() {
		@Override
		public void onError(Object taskId, Throwable x) {
			cancel_order_implonTaskCallbackError(taskId, x);
		}
		@Override
		public void onComplete(Object taskId, Object value) {
			cancel_order_implonTaskCallbackComplete(taskId, value);
		}
	};

	IFinishTaskCallback<Object> change_driver_taskCallback = new IFinishTaskCallback<Object>() {
		@Override
		public void onError(Object taskId, Throwable x) {
			change_driver_implonTaskCallbackError(taskId, x);
		}
		@Override
		public void onComplete(Object taskId, Object value) {
			change_driver_implonTaskCallbackComplete(taskId, value);
		}
	};
	
	/**
	 * Field initializers run after the super constructor, so singletonsHolder is already set when
	 * these two fields read it.
	 */
	private IDialogManager dialogManager = singletonsHolder.dialogManager;
	private ITasksHelper tasksHelper = singletonsHolder.tasksHelper;
	

	private void showDialogCancelOrderConfirm() {
		dialogManager.showDialog(cancel_order_dialogListener, DialogType.USER_CONFIRM_CANCEL_ORDER);
	}
	

	/**
	 * The counter is raised before the request starts so buttons hide at once. A new Object gives
	 * each request a unique identity for the reference check.
	 */
	private void cancel_order_onDialogAction(IDialogActionListener.ActionType action) {
		if (action != IDialogActionListener.ActionType.ACTION_BACK) {
			incInAsyncOperation();
			lastAsyncTaskId = new Object();
			singletonsHolder.commonHelper.logOrderEvent("[in_order] cancel_order - request");
			tasksHelper.cancel_order(lastAsyncTaskId, cancel_order_taskCallback);
		}
	}
	
	


	
	private void showDialogChangeDriverConfirm() {
		dialogManager.showDialog(change_driver_dialogListener, DialogType.USER_CONFIRM_CHANGE_DRIVER);
	}
	
	private void change_driver_onDialogAction(IDialogActionListener.ActionType action) {
		if (action != IDialogActionListener.ActionType.ACTION_BACK) {
			// The flag is set before the request, so syncChangeDriverButton hides the button for
			// the rest of the order even if the request then fails.
			model.getLocalOrderServerInfo().setChangeDriverRequestedOnce(true);
			incInAsyncOperation();
			lastAsyncTaskId = new Object();
			singletonsHolder.commonHelper.logOrderEvent("[in_order] change_driver - request");
			tasksHelper.change_driver(lastAsyncTaskId, change_driver_taskCallback);
		}
	}
	
	

	/**
	 * Always lowers the counter and shows the error, with no check on the task id.
	 */
	private void cancel_order_implonTaskCallbackError(Object taskId, Throwable x) {
		decInAsyncOperation();
		singletonsHolder.commonHelper.logOrderEvent("[in_order] cancel_order - got error");
		dialogManager.showStandardErrorDialog(x);
	}
	
	private void cancel_order_implonTaskCallbackComplete(Object taskId, Object value) {
		singletonsHolder.commonHelper.logOrderEvent("[in_order] cancel_order - request ok");
		if (DevConstants.useNewCanceledByUserWorkflowX) {
			// decInAsyncOperation this will be done after s2dm "cancel" received (see is s2dm processing)
			L.warn("[in order screen] cancel_order_implonTaskCallbackComplete - waiting for s2dm cancel");
		} else {
			L.warn("[in order screen] cancel_order_implonTaskCallbackComplete - old workflow");
			// old workflow
			decInAsyncOperation();
		}
	}
	
	
	
	private void change_driver_implonTaskCallbackError(Object taskId, Throwable x) {
		decInAsyncOperation();
		
		// The ids are distinct Objects, so a mismatch means a newer request has replaced this one.
		// The counter is still lowered because every request raised it once.
		if (lastAsyncTaskId != taskId) {
			// too old, but it's ok, just log
			L.warn("(lastAsyncTaskId != taskId) [" + lastAsyncTaskId + " / " + taskId + "]",  new Throwable());
		}
		else {
			singletonsHolder.commonHelper.logOrderEvent("[in_order] change_driver - got error");
			dialogManager.showStandardErrorDialog(x);
		}
	}
	
	
	private void change_driver_implonTaskCallbackComplete(Object taskId, Object value) {
		decInAsyncOperation();
		
		if (lastAsyncTaskId != taskId) {
			// too old, but it's ok, just log
			L.warn("(lastAsyncTaskId != taskId) [" + lastAsyncTaskId + " / " + taskId + "]",  new Throwable());
		}
		else {
			singletonsHolder.commonHelper.logOrderEvent("[in_order] change_driver - request ok");
		}
	}
	
	
	
	public void onCancelOrderButton() {
		showDialogCancelOrderConfirm();
	}
	
	public void onChangeDriverButton() {
		showDialogChangeDriverConfirm();
	}

	
	/**
	 * Paired with incInAsyncOperation. Clearing the button cache makes syncOtherButtons recompute
	 * on the next refresh even when the state id has not changed.
	 */
	private void decInAsyncOperation() {
		model.decInAsyncOperation();
		invalidateUImainSubScreen();
		U.forceNotify();
	}
	
	private void incInAsyncOperation() {
		model.incInAsyncOperation();
		invalidateUImainSubScreen();
		U.forceNotify();
	}
	
	private void invalidateUImainSubScreen() {
		if (DevConstants.env_is_ux3) 
			((InOrderMainSubScreen_v3)mainSubScreen).invalidateUI();
		else
			((InOrderMainSubScreen)mainSubScreen).invalidateUI();
	}
	
	
	
	
	
	
	/**
	 * Back only closes the voice panel; the negated flag is always false here. When the panel is
	 * already hidden, nothing happens in this method.
	 */
	@Override
	public void onHardwareBackKey() {
		boolean isVoicePanelVisible = model.getVoiceMessagesPanelDisplayed();
		if (isVoicePanelVisible) {
			model.setVoiceMessagesPanelDisplayed(!isVoicePanelVisible);
			U.forceNotify();
		}
	}
	
	
	/**
	 * The flag set here takes effect on the next refresh, when syncVoiceFragments reads it.
	 */
	private void implonNewIncomingMessage(CommonVoiceMessage mes) {
		voiceSubScreen.implonNewIncomingMessage(mes);
		model.setVoiceMessagesPanelDisplayed(true);
	}

}
