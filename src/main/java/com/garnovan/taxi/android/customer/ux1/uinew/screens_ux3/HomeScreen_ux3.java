/*
 * Home screen of the order wizard, where the user picks the start point on the map. A
 * LocAddressSelectionHelper inside the address panel tracks the map position. Each address it
 * reports is stored as the order's first address and drives syncUI, which sets the balloon text
 * and a map selection mode. syncUI also slides the navigation bar, buttons and sliding-fragment
 * handle out while the map moves and back in when it stops. The Favorites and Templates buttons
 * toggle one shared search overlay, and tapping the balloon with a valid address goes on to end
 * point selection.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens_ux3;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garnovan.core.lib.LocAddressBean;
import com.garnovan.core.lib.SimpleLocation;
import com.garnovan.easytaxi.services.mappmodel.POIBean;
import com.garnovan.easytaxi.services.mappmodel.client.OrderTemplateBean;
import com.garnovan.taxi.android.customer.ux1.MainActivityTmp;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.ITasksHelper;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogActionListener;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogManager;
import com.garnovan.taxi.android.customer.ux1.model.LocalOrderRequestInfo;
import com.garnovan.taxi.android.customer.ux1.model.Model;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractUXScreen;
import com.garnovan.taxi.android.customer.ux1.uinew.helpers.loc_address.ILocAddressSelectionHelperParent;
import com.garnovan.taxi.android.customer.ux1.uinew.helpers.loc_address.LocAddressSelectionHelper;
import com.garnovan.taxi.android.customer.ux1.uinew.map.IMapBalloonListener;
import com.garnovan.taxi.android.customer.ux1.uinew.map.IMapComponentWrapper;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.customer.lib.DialogType;

/**
 * The screen shown when the user wants to set the start point of his order.
 * 
 *
 */
public class HomeScreen_ux3 extends	AbstractUXScreen implements ILocAddressSelectionHelperParent, IMapBalloonListener, Common_ux3_universal_search_overlay_parent
{

// set before switching to this screen to request the show animation
	public static boolean performAnimOnShow;

// other member data members
	private boolean wasShowViewCalledOnce;
	/**
	 * True from doAnimOnShow until its delayed task runs; syncUI does nothing while it is set.
	 */
	private boolean isInsideAnimOnShow;

	/**
	 * Kept so that a new slide animation can cancel the one still running.
	 */
	private AnimatorSet lastAnimationSet;
	/**
	 * Collapsed mode last applied to the sliding components: 21 while the map moves, 22 for any
	 * other mode, and 0 after teardown so that the next syncUI always animates.
	 */
	private int lastSelectioMode;
	/**
	 * Mode of the overlay currently shown, or -1 when none is shown; showSearchOverlay compares
	 * against it to choose between closing the overlay and switching its mode.
	 */
	private int lastOverlayMode = -1;

	private View theViewTitleExtension;

	private ViewGroup panelAddressInfo;

// view objects
	private Button buttonCenterOnMap;
	private Button buttonHelp;

	private Button buttonFavorites;
	private Button buttonTemplates;

	/**
	 * A single overlay instance serves both search/favorites and templates; its mode is set again
	 * before each show.
	 */
	private Common_ux3_universal_search_overlay overlayFragment;

// helpers
	private LocAddressSelectionHelper pointSelectionHelper;

	/**
	 * Shared map component from the activity. This screen sets its listener and selection mode on
	 * show and resets both in teardown.
	 */
	private IMapComponentWrapper mapWrapper;

	/**
	 * Field initializers run after the superclass constructor, so singletonsHolder must already be
	 * assigned by the time AbstractUXScreen's constructor returns.
	 */
	private Model model = singletonsHolder.model;
	private ITasksHelper tasksHelper = singletonsHolder.tasksHelper;
	private IDialogManager dialogManager = singletonsHolder.dialogManager;

	/**
	 * All four buttons share this listener; implonClick tells them apart by comparing references.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			implonClick(v);
		}
	};

	private IDialogActionListener dialogActionListener_exit = new IDialogActionListener()
	{
		@Override
		public void onDialogAction(ActionType action, Object... data)
		{
			exit_implonDialogDone(action);
		}
	};




// constructor
	public HomeScreen_ux3(SingletonsHolder theSingletonsHolder)
	{
		super(theSingletonsHolder, R.layout.screen_ux3_common_select_point);
		visibleStates.add("ZZ_UI_STATE_HOME");
	}




	@Override
	protected void createView()
	{
		super.createView();

		mapWrapper = MainActivityTmp.getMapWrapper();

		// The common select-point layout is adjusted for the home screen: templates and help are
		// shown and back is hidden.
		findViewById(R.id.buttonTemplates).setVisibility(View.VISIBLE);
		findViewById(R.id.buttonBack).setVisibility(View.GONE);
		findViewById(R.id.buttonHelp).setVisibility(View.VISIBLE);

		buttonHelp = (Button)findViewById(R.id.buttonHelp);
		buttonFavorites = (Button)findViewById(R.id.buttonFavorites);
		buttonTemplates = (Button)findViewById(R.id.buttonTemplates);

		buttonCenterOnMap = (Button)findViewById(R.id.buttonCenterOnMap);

		buttonHelp.setOnClickListener(clickListener);
		buttonFavorites.setOnClickListener(clickListener);
		buttonTemplates.setOnClickListener(clickListener);
		buttonCenterOnMap.setOnClickListener(clickListener);

		// The helper's view goes into the address panel, and the helper reports back through this
		// screen as its ILocAddressSelectionHelperParent.
		pointSelectionHelper = new LocAddressSelectionHelper(singletonsHolder, this, LocAddressSelectionHelper.MODE_SELECT_POI_UX1);
		theViewTitleExtension = pointSelectionHelper.getView();
		panelAddressInfo = (ViewGroup)findViewById(R.id.panelAddressInfo);
		panelAddressInfo.addView(theViewTitleExtension);

		ViewGroup panelHostOverlay = (ViewGroup)findViewById(R.id.panelHostOverlay);
		// Created in templates mode, but showSearchOverlay replaces the mode before every show.
		overlayFragment = new Common_ux3_universal_search_overlay(singletonsHolder, this, 
				UniversalSearchListConstants.OVERLAY_MODE_TEMPLATES, 
				201);
		overlayFragment.setHost(panelHostOverlay);
	}




	@Override
	public void showView()
	{
		super.showView();

		// Starts in mode 21, the same value syncUI picks while the map is moving.
		mapWrapper.setForceSelectionMode(21);
		mapWrapper.setMapBalloonListener(this);

		((TextView)findViewById(R.id.textViewScreenName)).setText(R.string.screen_ux3_home_title);

		pointSelectionHelper.onShowView();

		// The first show centres the map on the GPS position. Later shows restore the stored start
		// address, or fall back to GPS when none is stored.
		if(!wasShowViewCalledOnce)
		{
			wasShowViewCalledOnce = true;
			pointSelectionHelper.centerMapOnGPSPosition();
		}
		else
		{
			LocalOrderRequestInfo localRequest = model.getLocalOrderRequestInfo();
			if(localRequest.getFirstLab() != null)
			{
				pointSelectionHelper.setLab1(localRequest.getFirstLab());
				pointSelectionHelper.doInitialLabMapSync();
			}
			else
			{
				pointSelectionHelper.centerMapOnGPSPosition();
			}
		}
		
		// The flag is read and cleared before animating, so the animation runs only for the show
		// that requested it, such as a return from cancelling end point selection.
		boolean doAnim = performAnimOnShow;
		performAnimOnShow = false;
		if(doAnim)
		{
			doAnimOnShow();
		}
	}




	@Override
	public void teardown()
	{
		super.teardown();

		// A null listener and mode 0 detach this screen from the shared map before another screen
		// takes it over.
		mapWrapper.setMapBalloonListener(null);
		mapWrapper.setForceSelectionMode(0);

		pointSelectionHelper.onTeardown();
		
		// Snaps the sliding components back in with a 1 ms animation, and clearing
		// lastSelectioMode makes the next syncUI reapply the slide.
		doAnimResetComponents();
		lastSelectioMode = 0;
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




	/**
	 * Back first closes the overlay when it is open, restoring both button icons, the title, help
	 * and the sliding panel. Only when no overlay is shown does it ask whether to exit.
	 */
	void doOnBack()
	{
		if (overlayFragment.isVisible())
		{
			// Resetting to -1 makes the next overlay button press open the overlay rather than
			// close it.
			lastOverlayMode = -1; // must reset the last overlay mode
			buttonFavorites.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_ux3_top_search_sel, 0, 0, 0);
			buttonTemplates.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_ux3_top_templates_sel, 0, 0, 0);
			((TextView) findViewById(R.id.textViewScreenName)).setText(R.string.screen_ux3_home_title);
			overlayFragment.teardown();
			updateViewsOnOverlayChange(false);
		}
		else
		{
			dialogManager.showDialog(dialogActionListener_exit, DialogType.HOME_SCREEN_CONFIRM_EXIT);
		}
	}




	private void exit_implonDialogDone(IDialogActionListener.ActionType action)
	{
		// Any dialog action other than ACTION_BACK exits the app.
		if(action == IDialogActionListener.ActionType.ACTION_BACK)
		{
			// stay...
		}
		else
		{
			U.exit(singletonsHolder.activityContext, 0, "home - confirm exit");
		}
	}

	// event handlers
	private void implonClick(View v)
	{
		if (v == buttonCenterOnMap)
		{
			pointSelectionHelper.centerMapOnGPSPosition();
		}
		else if (v == buttonHelp)
		{
			U.goToVisualState("ZZ_UI_STATE_HELP");
		}
		else if (v == buttonFavorites)
		{
			showSearchOverlay(UniversalSearchListConstants.OVERLAY_MODE_SEARCH_AND_FAVS);
		}
		else if (v == buttonTemplates)
		{
			showSearchOverlay(UniversalSearchListConstants.OVERLAY_MODE_TEMPLATES);
		}
	}




	/**
	 * Called by the location address component when the user finished selecting the location address.
	 */
	@Override
	public void doSyncWithLocAddressComponent()
	{
		saveCurrentLabIfOk();
		syncUI();
	}


	

	/**
	 * Stores a valid address as the order's first address and records its coordinates as the
	 * model's stats centre; an invalid address leaves both unchanged.
	 */
	private void saveCurrentLabIfOk()
	{
		if(pointSelectionHelper.isCurrentLabOk1())
		{
			LocAddressBean lab = pointSelectionHelper.getCurrentLocAddressBean1();
			model.getLocalOrderRequestInfo().setFirstLab(lab);
			model.setStatsCenterPos(new SimpleLocation(lab.getLatitude(), lab.getLongitude()));
		}
	}




	private void syncUI()
	{
		// While the show animation runs nothing is updated; the delayed task in doAnimOnShow calls
		// syncUI again afterwards.
		if(!isInsideAnimOnShow)
		{

			// When no taxi process is available, only the balloon text changes; buttons and
			// selection mode keep their previous state.
			if (!U.isTaxiProcessAvailable(model))
			{
				mapWrapper.setBaloonText(application.getString(R.string.baloon_out_of_service));
			}
			else
			{
				boolean isInfoOk = pointSelectionHelper.isCurrentLabOk1();
				boolean isMapMoving = pointSelectionHelper.isMapMoving();

				// Favorites and templates need a valid start address, and showSearchOverlay also
				// refuses to open without one.
				buttonFavorites.setEnabled(isInfoOk);
				buttonTemplates.setEnabled(isInfoOk);

				LocAddressBean lab = pointSelectionHelper.getCurrentLocAddressBean1();

				// The mode comes from the helper's state: a valid address gives 23 with its street
				// text, a moving map gives 21 with the waiting text, and anything else gives 22
				// with the verifying text.
				int forceSelectionMode = 23;

				if (isInfoOk)
				{
					String text = lab.getStreetNameAndNumber();
					// An address built only from coordinates shows a generic start-point text
					// instead of the raw value.
					if(U.isAddressFromCoordinates(text))
					{
						text = application.getString(R.string.baloon_no_address_start_point);
					}
					
					mapWrapper.setBaloonText(text);
				}
				else if (isMapMoving)
				{
					forceSelectionMode = 21;
					mapWrapper.setBaloonText(application.getString(R.string.baloon_waiting));
				}
				else
				{
					forceSelectionMode = 22;
					mapWrapper.setBaloonText(application.getString(R.string.baloon_verifying));
				}
				setForceSelectionMode(forceSelectionMode);
			}
		}
	}




	/**
	 * Applies the exact mode to the map, then animates only when the collapsed state changes.
	 * Example: 21 then 23 slides the components out and then back in, while 22 then 23 both
	 * collapse to 22, so nothing moves.
	 */
	private void setForceSelectionMode(int m)
	{
		mapWrapper.setForceSelectionMode(m);

		// only the moving mode (21) moves the components out; all other modes count as one
		if(m != 21)
		{
			m = 22;
		}
		if(lastSelectioMode != m)
		{
			lastSelectioMode = m;
			if(lastSelectioMode == 21)
			{
				doAnimMoveComponentsOutOfScreen();
			}
			else
			{
				doAnimMoveComponentsBackInScreen();
			}
		}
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




	/**
	 * Cancels the running set before starting a new one, so two sets never drive the same views at
	 * once. A null set means there is no sliding panel in the host, and nothing runs.
	 */
	private void startAnimationSet(int animationLengthInMillis, boolean isAnimOut)
	{
		if(lastAnimationSet != null)
		{
			lastAnimationSet.cancel();
			lastAnimationSet = null;
		}
		
		lastAnimationSet = prepareAnimatorSet(animationLengthInMillis, isAnimOut);
		
		if(lastAnimationSet != null)
		{
			lastAnimationSet.start();
		}
	}

	
	
	
	/**
	 * Looks up the sliding panel in the host rather than in this screen's view, and returns null
	 * when it is absent. The four animators differ only in the second argument passed to
	 * U.buildAnimator; they share duration and direction and play together.
	 */
	private AnimatorSet prepareAnimatorSet(int animationLengthInMillis, boolean isAnimOut)
	{
// fragment components all have the same animation
		View panelWholeSlidingFragment = host.findViewById(R.id.panelWholeSlidingFragment);
		if(panelWholeSlidingFragment == null) // no sliding fragment panel in the host
		{
			return null;
		}
		else
		{
			View panelSlidingFragmentHandle = panelWholeSlidingFragment.findViewById(R.id.handle);
			
			AnimatorSet toRet = new AnimatorSet();
			
			ObjectAnimator anim1 = U.buildAnimator(findViewById(R.id.panelCommonSelectPointNavigationBar), 0, animationLengthInMillis, isAnimOut);
			ObjectAnimator anim3 = U.buildAnimator(findViewById(R.id.buttonHelp), 2, animationLengthInMillis, isAnimOut);
			ObjectAnimator anim4 = U.buildAnimator(findViewById(R.id.buttonCenterOnMap), 3, animationLengthInMillis, isAnimOut);
			
			ObjectAnimator anim9 = U.buildAnimator(panelSlidingFragmentHandle, 1, animationLengthInMillis, isAnimOut);
			
			toRet.playTogether(anim1, anim3, anim4, anim9);
			
			return toRet;
		}
	}
	
	

	/**
	 * Both template POIs must be found in the model. If either lookup returns null, nothing
	 * changes. Otherwise both order addresses are replaced and the flow goes straight to order
	 * configuration, skipping end point selection.
	 */
	private void onTemplateSelected(OrderTemplateBean templateObject)
	{
		LocalOrderRequestInfo localRequest = model.getLocalOrderRequestInfo();
		
		POIBean poiStart = model.getPOIByID(templateObject.getStartPoiID());
		POIBean poiEnd = model.getPOIByID(templateObject.getEndPoiID());

		if ((poiStart != null) && (poiEnd != null))
		{
			localRequest.setFirstLab(U.createFromPOI(poiStart));
			localRequest.setSecondLab(U.createFromPOI(poiEnd));

			U.goToVisualState("ZZ_UI_STATE_CONFIGURE_ORDER");
		}
	}




	@Override
	public void onUniversalSearchObjectSelected(Object objData)
	{
		// A template fills the whole order, a favorite POI is handed to the helper, and a plain
		// address moves the helper and map and then resyncs. In every case, including an object of
		// another type, doOnBack follows and closes the overlay while it is visible.
		if (objData instanceof OrderTemplateBean)
		{
			onTemplateSelected((OrderTemplateBean)objData);
		}
		else if (objData instanceof POIBean)
		{
			POIBean favorite = (POIBean)objData;
        	pointSelectionHelper.setFavorite(favorite);
		}
		else if (objData instanceof LocAddressBean)
		{
			LocAddressBean lab = (LocAddressBean)objData;
			pointSelectionHelper.setLab1(lab);
			pointSelectionHelper.doInitialLabMapSync();
			syncUI();
		}
		doOnBack();
	}




	@Override
	public void onUniversalSearchCanceled()
	{
		doOnBack();
	}




	/**
	 * Does nothing without a valid address. Pressing the button of the mode already shown closes
	 * the overlay. Example: with templates open and Favorites pressed, the modes differ, so
	 * doOnBack resets lastOverlayMode to -1, then the overlay reopens in search-and-favourites
	 * mode with the current address.
	 */
	public void showSearchOverlay(int mode)
	{
		if(pointSelectionHelper.isCurrentLabOk1())
		{
			if(overlayFragment.isVisible())
			{
				if(lastOverlayMode == mode)
				{
					doOnBack();
					return;
				}
				else
				{
					doOnBack();
				}
			}
			lastOverlayMode = mode;
			// Only the templates mode retitles the screen; doOnBack restores the home title.
			if(lastOverlayMode == UniversalSearchListConstants.OVERLAY_MODE_TEMPLATES)
			{
				buttonTemplates.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_ux3_top_hide_sel, 0, 0, 0);
				((TextView)findViewById(R.id.textViewScreenName)).setText(R.string.screen_ux3_home_title_templates_overlay);
			}
			else
			{
				buttonFavorites.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_ux3_top_hide_sel, 0, 0, 0);
			}
			
			LocAddressBean lab = pointSelectionHelper.getCurrentLocAddressBean1();
			// Mode and address are set before showView, so the overlay opens with the current
			// start point.
			overlayFragment.setOverlayMode(mode);
			overlayFragment.setLab(lab);
			overlayFragment.showView();
			updateViewsOnOverlayChange(true);
		}
	}




	@Override
	public void onBaloonClicked()
	{
		// Moving on to end point selection needs an available taxi process and a valid start
		// address; otherwise the tap is ignored.
		if (U.isTaxiProcessAvailable(model))
		{
			boolean isInfoOk = pointSelectionHelper.isCurrentLabOk1();
			if (isInfoOk)
			{
				U.goToVisualState("ZZ_UI_STATE_WIZARD_SELECT_ORDER_END_POINT");
			}
		}
	}




	/**
	 * Hides help and the sliding panel while the overlay is shown and restores them afterwards;
	 * the panel is looked up in the host and may be missing.
	 */
	private void updateViewsOnOverlayChange(boolean isOverlayVisible)
	{
		if(isOverlayVisible)
		{
			buttonHelp.setVisibility(View.INVISIBLE);
			View panelWholeSlidingFragment = host.findViewById(R.id.panelWholeSlidingFragment);
			if(panelWholeSlidingFragment != null)
			{
				panelWholeSlidingFragment.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			buttonHelp.setVisibility(View.VISIBLE);
			View panelWholeSlidingFragment = host.findViewById(R.id.panelWholeSlidingFragment);
			if(panelWholeSlidingFragment != null)
			{
				panelWholeSlidingFragment.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Builds the balloon text the same way syncUI does, but applies temporary mode 20 and blocks
	 * touch. syncUI stays skipped until the task posted for TmpNavigationHack.tmpAnimateMillis
	 * clears isInsideAnimOnShow and calls it.
	 */
	protected void doAnimOnShow()
	{
		isInsideAnimOnShow = true;
		MainActivityTmp.getInstance().enabledTouchInterceptor(true);
		
		
// prep
		boolean isInfoOk = pointSelectionHelper.isCurrentLabOk1();
		LocAddressBean lab = pointSelectionHelper.getCurrentLocAddressBean1();

		String text = "";
		if(isInfoOk)
		{
			text = lab.getStreetNameAndNumber();
			if(U.isAddressFromCoordinates(text))
			{
				text = application.getString(R.string.baloon_no_address_start_point);
			}
		}

		mapWrapper.setBaloonText(text);
		
// temp select mode
		mapWrapper.setForceSelectionMode(20);
		
// reset mode
		U.postToUIThreadDelayed(new Runnable()
							{
								@Override
								public void run()
								{
									// Touch is re-enabled before the flag is cleared, and syncUI
									// then replaces mode 20 with the mode derived from the
									// helper's state.
									MainActivityTmp.getInstance().enabledTouchInterceptor(false);
									isInsideAnimOnShow = false;
									syncUI();
								} 
							}, TmpNavigationHack.tmpAnimateMillis);
	}
	
}
