/*
 * Keeps an ordered list of screen fragments and drives them from state changes. Each refresh first
 * refreshes the map and the dialogs. It then tears down fragments hidden in the new state and
 * shows and refreshes the ones visible in it. The header is updated only when the state id or the
 * out-of-service flag changed. init must run before any refresh, because refresh uses the dialog
 * manager that init stores. The back key goes to the first visible fragment in list order that
 * consumes hardware keys.
 */
package com.garnovan.taxi.android.customer.ux1.fragments_manager;

import com.garnovan.taxi.android.customer.ux1.MainActivityTmp;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogManager;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.android.lib.ui.IFragment;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class AbstractViewWithFragments implements IViewWithFragments {

	/**
	 * List order sets the order in which fragments are synced and decides which fragment gets the
	 * back key first.
	 */
	protected ArrayList<IFragment> fragments = new ArrayList<IFragment>();
	protected IDialogManager dialogManager;

	protected SingletonsHolder singletonsHolder;

	@Override
	public void init(SingletonsHolder theSingletonsHolder) {

		singletonsHolder = theSingletonsHolder;

		dialogManager = singletonsHolder.dialogManager;
	}

	protected abstract void reinitFragments();

	/**
	 * Visible fragments are torn down before the list is replaced, so their views leave the hosts;
	 * reinitFragments then fills the new, empty list.
	 */
	protected void onLanguageChangedImpl() {
		for (IFragment fragment : fragments) {
			if (fragment.isVisible()) {
				fragment.teardown();
			}
		}

		fragments = new ArrayList<IFragment>();

		reinitFragments();
	}

	/**
	 * Starts false, so a first refresh with an unchanged state id but out of service still updates
	 * the header.
	 */
	private boolean prevOutOfService;

	@Override
	public void xonStateRefresh(String prevStateId, String newStateId) {

		MainActivityTmp.getMapWrapper().refresh();
		dialogManager.refresh();

		// First, tear down and show fragments for the new state

		syncFragments(prevStateId, newStateId);

		// Then, update the state name when the state or out-of-service flag changed

		boolean isOutOfService = U.isOutOfService(singletonsHolder.model);

		// prevStateId must be non-null, as equals is called on it.
		if(!prevStateId.equals(newStateId) || this.prevOutOfService != isOutOfService) {
			this.prevOutOfService = isOutOfService;
			showNotificationAndSetStateName(newStateId, isOutOfService);
		}
	}

	private void syncFragments(String prevStateId, String newStateId) {

		// first, tear down all fragments who shouldn't be shown any more

		Iterator<IFragment> iterator;

		// All teardowns run in this first pass, so every hidden fragment is gone before any
		// fragment is shown.
		iterator = fragments.iterator();
		while (iterator.hasNext()) {
			IFragment next = iterator.next();
			boolean isVisibleInNewState = next.isVisible(newStateId);

			if(!isVisibleInNewState && next.isVisible()) {
				next.teardown();
			}
		}

		// second, show all fragments that should be shown

		iterator = fragments.iterator();
		while (iterator.hasNext()) {
			IFragment next = iterator.next();
			boolean isVisibleInNewState = next.isVisible(newStateId);

			if(isVisibleInNewState) {
				if(!next.isVisible()) {
					next.showView();
				}
				// Refresh runs for every fragment visible in the new state, whether it was just
				// shown or was already showing.
				next.refresh();
			}
		}
	}

	/**
	 * Default only plays the state sound; subclasses override it to also set the header.
	 */
	protected void showNotificationAndSetStateName(String stateId, boolean isOutOfService) {
		singletonsHolder.playSound.playSoundByState();
	}

	@Override
	public void onHardwareBackKey() {

		for (IFragment fragment : fragments) {

			if(!fragment.isVisible()) continue;

			if(!(fragment instanceof IKeyConsumerFragment)) continue;

			IKeyConsumerFragment keyfragment = (IKeyConsumerFragment) fragment;

			// A visible key consumer that returns false is skipped and the search goes on; if none
			// accepts, the key is ignored here.
			if(!keyfragment.consumeHardwareKeys()) continue;

			keyfragment.onHardwareBackKey();

			break;

		}
	}
}
