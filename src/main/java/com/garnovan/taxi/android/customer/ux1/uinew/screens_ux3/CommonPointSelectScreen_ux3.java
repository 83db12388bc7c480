/*
 * Shared base for screens where the user picks a point by moving the map under a balloon. A
 * LocAddressSelectionHelper tracks the address and calls doSyncWithLocAddressComponent, which
 * drives syncUI. syncUI sets the balloon text and the map force-selection mode, and through
 * setForceSelectionMode it animates the navigation bar and the centre button out of the screen or
 * back in. A search overlay toggled from the favourites button reports picks back through the
 * overlay-parent callbacks. Subclasses decide what confirm and cancel mean in onPointSelected and
 * onPointSelectCanceled.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens_ux3;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garnovan.core.lib.LocAddressBean;
import com.garnovan.core.lib.ResolveLocAddressRequest;
import com.garnovan.easytaxi.services.mappmodel.POIBean;
import com.garnovan.taxi.android.customer.ux1.MainActivityTmp;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.ITasksHelper;
import com.garnovan.taxi.android.customer.ux1.model.Model;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractUXScreen;
import com.garnovan.taxi.android.customer.ux1.uinew.helpers.loc_address.ILocAddressSelectionHelperParent;
import com.garnovan.taxi.android.customer.ux1.uinew.helpers.loc_address.LocAddressSelectionHelper;
import com.garnovan.taxi.android.customer.ux1.uinew.map.IMapBalloonListener;
import com.garnovan.taxi.android.customer.ux1.uinew.map.IMapComponentWrapper;
import com.garnovan.taxi.android.customer.ux1.utils.U;

public abstract class CommonPointSelectScreen_ux3 extends AbstractUXScreen
		implements
			ILocAddressSelectionHelperParent,
			IMapBalloonListener,
			Common_ux3_universal_search_overlay_parent
{

	protected IMapComponentWrapper mapWrapper;
	protected Button buttonBack;
	protected Button buttonCenterOnMap;
	protected Button buttonFavorites;

	protected View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v)
		{
			implonClick(v);
		}
	};

	protected String textNoAddress;
	/**
	 * These initialisers run after the superclass constructor returns, so they read
	 * singletonsHolder as that constructor left it.
	 */
	protected Model model = singletonsHolder.model;
	protected ITasksHelper tasksHelper = singletonsHolder.tasksHelper;
	protected LocAddressSelectionHelper pointSelectionHelper;
	private AnimatorSet lastAnimationSet;
	/**
	 * Holds the last mode the animation reacted to, kept only as phase 1 or phase 2. A value of 0
	 * means no state yet; teardown restores 0 so the next sync animates again.
	 */
	private int lastSelectioMode;
	protected Common_ux3_universal_search_overlay overlayFragment;
	protected View.OnTouchListener touchListener = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event)
		{
			return implonTouch(v, event);
		};
	};
	protected int overlayMode;

	private ViewGroup panelAddressInfo;
	private View theViewTitleExtension;
	protected int mapForceModePhase1;
	protected int mapForceModePhase2;
	protected int mapForceModePhase3;

	public CommonPointSelectScreen_ux3(SingletonsHolder theSingletonsHolder)
	{
		super(theSingletonsHolder, R.layout.screen_ux3_common_select_point);
	}

	protected void createView()
	{
		super.createView();

		mapWrapper = MainActivityTmp.getMapWrapper();
		buttonCenterOnMap = (Button) findViewById(R.id.buttonCenterOnMap);
		buttonFavorites = (Button) findViewById(R.id.buttonFavorites);
		buttonCenterOnMap.setOnClickListener(clickListener);
		buttonFavorites.setOnClickListener(clickListener);

		pointSelectionHelper = new LocAddressSelectionHelper(singletonsHolder, this, LocAddressSelectionHelper.MODE_SELECT_POI_UX1);
		theViewTitleExtension = pointSelectionHelper.getView();
		panelAddressInfo = (ViewGroup) findViewById(R.id.panelAddressInfo);
		panelAddressInfo.addView(theViewTitleExtension);

		buttonBack = (Button) findViewById(R.id.buttonBack);
		buttonBack.setOnClickListener(clickListener);

		ViewGroup panelHostOverlay = (ViewGroup) findViewById(R.id.panelHostOverlay);
		// The overlay is built with the current overlayMode. AddressSelectScreen_ux3 replaces that
		// value through setOverlayMode each time it is shown.
		overlayFragment = new Common_ux3_universal_search_overlay(singletonsHolder, this, overlayMode, ResolveLocAddressRequest.SEARCH_BY_NAME_MODE_ORDER_END_POINT);
		overlayFragment.setHost(panelHostOverlay);
	}

	@Override
	public void showView()
	{
		super.showView();

		textNoAddress = application.getString(R.string.baloon_no_address_common);
		// Each show starts in phase 1, the map-moving mode, until syncUI chooses another phase.
		mapWrapper.setForceSelectionMode(mapForceModePhase1);
		mapWrapper.setMapBalloonListener(this);
	}

	public void teardown()
	{
		super.teardown();

		// Mode 0 and a null listener detach this screen from the shared map wrapper. The 1 ms
		// reset animation then puts the moved components back in place.
		mapWrapper.setForceSelectionMode(0);
		mapWrapper.setMapBalloonListener(null);
		doAnimResetComponents();
		lastSelectioMode = 0;

		pointSelectionHelper.onTeardown();
	}

	@Override
	public void refresh()
	{
		super.refresh();

		syncUI();
	}

	@Override
	public void onHardwareBackKey()
	{
		doOnBack();
	}

	void doOnBack()
	{
		// Back first closes an open overlay and restores the search icon on the favourites button.
		// Only when the overlay is closed does back cancel the whole selection.
		if (overlayFragment.isVisible())
		{
			buttonFavorites.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_ux3_top_search_sel, 0, 0, 0);
			overlayFragment.teardown();
		}
		else
		{
			onPointSelectCanceled();
		}
	}

	protected void implonClick(View v)
	{
		if (v == buttonBack)
		{
			doOnBack();
		}
		else if (v == buttonCenterOnMap)
		{
			pointSelectionHelper.centerMapOnGPSPosition();
		}
		else if (v == buttonFavorites)
		{
			showSearchOverlay();
		}
	}

	@Override
	public void doSyncWithLocAddressComponent()
	{
		syncUI();
	}

	protected void syncUI()
	{
		// While the address text is being edited, the balloon, the button and the map mode are
		// left untouched.
		if (!pointSelectionHelper.inAddressEditMode())
		{
			boolean isInfoOk = pointSelectionHelper.isCurrentLabOk1();
			boolean isMapMoving = pointSelectionHelper.isMapMoving();

			buttonFavorites.setEnabled(isInfoOk);

			LocAddressBean lab = pointSelectionHelper.getCurrentLocAddressBean1();
			// A valid address gives phase 3 with the street text, a moving map gives phase 1 with
			// a waiting text, and any other state gives phase 2 with a verifying text. An address
			// made only of coordinates is shown as the generic no-address text.
			int forceSelectionMode = mapForceModePhase3;
			if (isInfoOk)
			{
				String text = lab.getStreetNameAndNumber();
				if (U.isAddressFromCoordinates(text))
				{
					text = textNoAddress;
				}
				mapWrapper.setBaloonText(text);
			}
			else if (isMapMoving)
			{
				forceSelectionMode = mapForceModePhase1;
				mapWrapper.setBaloonText(application.getString(R.string.baloon_waiting));
			}
			else
			{
				forceSelectionMode = mapForceModePhase2;
				mapWrapper.setBaloonText(application.getString(R.string.baloon_verifying));
			}
			setForceSelectionMode(forceSelectionMode);
		}
	}

	private void setForceSelectionMode(int forceSelectionMode)
	{
		mapWrapper.setForceSelectionMode(forceSelectionMode);

		// animation
		do
		{
			if (forceSelectionMode != mapForceModePhase1)
			{
				forceSelectionMode = mapForceModePhase2;
			}

			if (lastSelectioMode == forceSelectionMode)
				break;

			lastSelectioMode = forceSelectionMode;
			if (lastSelectioMode == mapForceModePhase1)
			{
				doAnimMoveComponentsOutOfScreen();
			}
			else
			{
				doAnimMoveComponentsBackInScreen();
			}

		}
		while (false);
	}

	private void doAnimMoveComponentsOutOfScreen()
	{
		startAnimationSet(500, true);
	}

	private void doAnimMoveComponentsBackInScreen()
	{
		startAnimationSet(500, false);
	}

	private void doAnimResetComponents()
	{
		startAnimationSet(1, false);
	}

	private void startAnimationSet(int duration, boolean isAnimOut)
	{
		// The running set is cancelled first, so an earlier animation cannot keep moving the same
		// views.
		if (lastAnimationSet != null)
		{
			lastAnimationSet.cancel();
			lastAnimationSet = null;
		}
		lastAnimationSet = prepareAnimatorSet(duration, isAnimOut);
		if (lastAnimationSet != null)
		{
			lastAnimationSet.start();
		}
	}

	private AnimatorSet prepareAnimatorSet(int duration, boolean isAnimOut)
	{
		AnimatorSet set = new AnimatorSet();

		ObjectAnimator dummyAnim = U.buildAnimator(findViewById(R.id.panelCommonSelectPointNavigationBar), 0,
				duration, isAnimOut);

		ObjectAnimator buttonAnim = U.buildAnimator(findViewById(R.id.buttonCenterOnMap), 3, duration, isAnimOut);

		// The navigation bar and the centre button move together with the same duration and
		// direction.
		set.playTogether(dummyAnim, buttonAnim);
		return set;
	}

	private boolean implonTouch(View v, MotionEvent event)
	{
		// A press (ACTION_DOWN) toggles the search overlay and consumes the event. Every other
		// action returns false.
		boolean result = true;

		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN :
			{
				showSearchOverlay();

				break;
			}

			default :
			{
				result = false;
				break;
			}
		}
		return result;
	}

	@Override
	public void onBaloonClicked()
	{
		onPointSelected();
	}

	@Override
	public void onUniversalSearchObjectSelected(Object o)
	{
		// A POI becomes a favourite, while an address bean replaces the current address and
		// resyncs the map and the UI. Any other type, such as an order template, is not applied.
		// In every case doOnBack then closes the overlay.
		if (o instanceof POIBean)
		{
			pointSelectionHelper.setFavorite((POIBean) o);
		}
		else if (o instanceof LocAddressBean)
		{
			pointSelectionHelper.setLab1((LocAddressBean) o);
			pointSelectionHelper.doInitialLabMapSync();
			this.syncUI();
		}
		doOnBack();
	}

	@Override
	public void onUniversalSearchCanceled()
	{
		doOnBack();
	}

	public void showSearchOverlay()
	{
		// The overlay opens only with a valid current address, which it is given to display. If
		// the overlay is already open, the same action closes it.
		if (pointSelectionHelper.isCurrentLabOk1())
		{
			if (overlayFragment.isVisible())
			{
				doOnBack();
			}
			else
			{
				LocAddressBean lab = pointSelectionHelper.getCurrentLocAddressBean1();
				buttonFavorites.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_ux3_top_hide_sel, 0, 0, 0);
				overlayFragment.setLab(lab);
				overlayFragment.showView();
			}
		}
	}

	protected abstract void onPointSelected();

	protected abstract void onPointSelectCanceled();

}
