/*
 * Keeps two address lines, a start at index 0 and a destination at index 1, with one of them
 * selected by helperId, and ties them to the shared map. Map-centre changes from the secondary
 * navigation listener are turned into location-to-address requests, and text typed into a line is
 * turned into address-to-location requests. Both go through the resolve provider, whose callback
 * onResolveDone updates the UI on the UI thread. Address edit mode disables the map while a line
 * is edited and can roll that line back on cancel. Nearly every state change ends with
 * parent.doSyncWithLocAddressComponent(), and onShowView must be called before onTeardown so the
 * listener is registered and then removed.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.helpers.loc_address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.garnovan.core.lib.LocAddressBean;
import com.garnovan.core.lib.ResolveLocAddressParams;
import com.garnovan.core.lib.ResolveLocAddressRequest;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.easytaxi.services.mappmodel.POIBean;
import com.garnovan.easytaxi.services.mappmodel.client.OrderTemplateBean;
import com.garnovan.taxi.android.customer.ux1.MainActivityTmp;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.model.Model;
import com.garnovan.taxi.android.customer.ux1.uinew.map.IMapComponentWrapper;
import com.garnovan.taxi.android.customer.ux1.uinew.map.MapComponentWrapperImpl;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.android.lib.map.IMapComponent;
import com.garnovan.taxi.android.lib.map.MapLatLng;
import com.garnovan.taxi.android.lib.map.MapNavigationListener;
import com.garnovan.taxi.android.lib.resolver_v2.IAddressLocResolveListener;
import com.garnovan.taxi.android.lib.resolver_v2.IAddressLocResolveProvider;

public class LocAddressSelectionHelper
		implements IAddressLocResolveListener, IAddressLineHelperParent {
	
	private IAddressLocResolveProvider resolveManager;
	
	private Context ctx;
	
	private ViewGroup view;
	
	private TabHost tabHost;
	
	private SingletonsHolder singletonsHolder;
	
	/**
	 * Always holds exactly two lines, and the code reaches the unselected one as 1-helperId, so
	 * helperId must stay 0 or 1 once the constructor has run.
	 */
	private IAddressLineHelper[] helpers;

	/**
	 * Both map references are read from MainActivityTmp's static getters when the instance is
	 * created, so they must already exist by then.
	 */
	private IMapComponentWrapper mapWrapper =
			MainActivityTmp.getMapWrapper();
	
	private IMapComponent mapComponent =
			MainActivityTmp.getMapComponent();
	
	private int helperId = -1;
	
	private Model model;
	
	private ILocAddressSelectionHelperParent parent;
	
	/**
	 * One of the MODE_ constants; the code here branches only on MODE_CONFIGURE_ORDER, which
	 * selects and shows the second line, and MODE_UPDATE_TEMPLATE, which uses tabs instead of
	 * panelExtra.
	 */
	private int selectMode;
	
	/**
	 * Registered in onShowView and removed in onTeardown; it only forwards to
	 * implonMapCenterChanging.
	 */
	private MapNavigationListener mapNavigationListener = new MapNavigationListener() {
		
		@Override
		public void onMapCenterChanging(
				MapLatLng center, int changeType, int changePhase) {
			implonMapCenterChanging(center, changeType, changePhase);
			
		}
	};
	
	/**
	 * True while the selected line's text is being edited; the map is switched to its
	 * disabled-keyboard mode for that time.
	 */
	private boolean inAddressEditMode;
	
	private boolean isMapMoving;
	
	/**
	 * Together with lastChangePhase, records the type and phase that began a manual move so later
	 * phases can be checked against it; -1 means no manual move is in progress.
	 */
	private int lastChangeType = -1;
	
	private int lastChangePhase = -1;

	/**
	 * The mode values are only compared for equality against selectMode.
	 */
	public static final int MODE_V1_HOME_SCREEN = 11;
	
	public static final int MODE_CONFIGURE_ORDER = 12;
	
	public static final int MODE_UPDATE_ADDRESS = 13;
	
	public static final int MODE_UPDATE_TEMPLATE = 14;
	
	public static final int MODE_CHANGE_PICKUP_POINT = 15;
	
	public static final int MODE_SELECT_POI_UX1 = 21;
	
	public LocAddressSelectionHelper(
			SingletonsHolder theSingletonsHolder,
			ILocAddressSelectionHelperParent parent,
			int selectMode) {
		this.singletonsHolder = theSingletonsHolder;
		this.ctx = singletonsHolder.activityContext;
		this.model = singletonsHolder.model;
		this.resolveManager = singletonsHolder.addressLocResolveProvider;
		this.selectMode = selectMode;
		this.parent = parent;
		// builds visual component
		// creates manageable objects
		this.helpers = new AddressLineHelper[2];
		this.helpers[0] = new AddressLineHelper(singletonsHolder, selectMode, 0, this);
		this.helpers[1] = new AddressLineHelper(singletonsHolder, selectMode, 1, this);
		// sets default options
		this.helperId = 0;
		// The other line is set unselected so exactly one line shows as selected.
		this.helpers[helperId].setVisualSelected(true);
		this.helpers[1-helperId].setVisualSelected(false);
		// inflates layout
		if (DevConstants.env_is_ux3) {
			this.view =  (ViewGroup) LayoutInflater
					.from(ctx).inflate(R.layout.common_ux3_loc_address_selection_helper, null);
		} else {
			this.view =  (ViewGroup) LayoutInflater
					.from(ctx).inflate(R.layout.common_loc_address_selection_helper, null);
		}
		
		// In template mode the lines are not added to panelExtra here.
		boolean showTabs = selectMode == MODE_UPDATE_TEMPLATE ? true : false;
		
		if (!showTabs) {
			// puts views into layout
			
			ViewGroup panelExtra = (ViewGroup) this.view.findViewById(R.id.panelExtra);
			panelExtra.addView(this.helpers[0].getView());
			panelExtra.addView(this.helpers[1].getView());
			
			// The destination line starts hidden; onShowView shows it again only in
			// configure-order mode.
			this.helpers[1].getView().setVisibility(View.GONE);
		}

	}
	
	public boolean isMapMoving() {
		return isMapMoving;
	}
	
	public boolean isCurrentLabOk1() {
		// A moving map or an open editor means the address is about to change, so the bean is
		// reported as not OK even when the line itself says it is.
		return !isMapMoving && (! inAddressEditMode) && this.helpers[0].isCurrentLabOk();
	}
	
	public boolean isCurrentLabOk2() {
		return !isMapMoving && (! inAddressEditMode) && this.helpers[1].isCurrentLabOk();
	}
	
	public LocAddressBean getCurrentLocAddressBean1() {
		return this.helpers[0].getCurrentLocAddressBean();
	}
	
	public LocAddressBean getCurrentLocAddressBean2() {
		return this.helpers[1].getCurrentLocAddressBean();
	}
	
	public int getResolveCounter1() {
		return this.helpers[0].getResolveCounter();
	}
	
	public int getResolveCounter2() {
		return this.helpers[1].getResolveCounter();
	}
	
	public String getAddressNickName1() {
		return this.helpers[0].getAddressNickName();
	}
	
	public String getAddressNickName2() {
		return this.helpers[1].getAddressNickName();
	}
	
	public String getAddressVisualText1() {
		return this.helpers[0].getAddressVisualText();
	}
	
	public String getAddressVisualText2() {
		return this.helpers[1].getAddressVisualText();
	}
	
	public boolean isToAddressSelected() {
		return this.helperId == 1;
	}

	public boolean isTwoPointsOrder() {
		// A hidden second line never counts, even when it holds a bean; a visible line needs a
		// non-null bean.
		return this.helpers[1].getView().getVisibility() == View.VISIBLE 
				? this.helpers[1].getCurrentLocAddressBean() != null 
						: false;
	}
	
	/**
	 * Raw screen coordinates of the last ACTION_DOWN, compared against the matching ACTION_UP.
	 */
	public float lastMapTouchDownX;

	public float lastMapTouchDownY;
	
	public boolean implmaponTouch(View v, MotionEvent event) {
        if( event.getAction() == MotionEvent.ACTION_DOWN ) {
            lastMapTouchDownX = event.getRawX();
            lastMapTouchDownY = event.getRawY();
        } else if( event.getAction() == MotionEvent.ACTION_UP ) {
            float x = event.getRawX();
            float y = event.getRawY();
            // Both axes must move 10 pixels or less. For example, a press at (100,200) released at
            // (108,195) moves 8 and 5 and counts as a tap, while a release at (115,200) moves 15
            // and is treated as a drag.
            if(!(Math.abs(x - lastMapTouchDownX) > 10) && ! (Math.abs(y - lastMapTouchDownY) > 10)) {
                // a release close to the press point counts as a tap
                onClickedOnDisabledMap();
            }
        }
        // Returning false leaves the event unconsumed, so the map still receives it.
        return false;
	}
	
	/**
	 * A tap on the disabled map cancels editing and restores the line's saved state.
	 */
	private void onClickedOnDisabledMap() {
		doCloseAddressPanel(true);
	}

	public boolean inAddressEditMode() {
		return inAddressEditMode;
	}
	
	private void setAddressEditMode(boolean mode) {
		// A repeated call with the same mode is logged with a stack trace and ignored, so a second
		// entry cannot overwrite the state saved by saveState.
		if (this.inAddressEditMode == mode) {
			L.warn("(inAddressEditMode == mode) (mode: " + mode + ")", new Throwable());
			return;
		}
		
		this.inAddressEditMode = mode;
		
		if (this.inAddressEditMode) {
			this.mapComponent.setMapMode(IMapComponent.MAP_MODE_DISABLED_KEYBOARD);
			
			// The state is saved before editing starts so that doCloseAddressPanel(true) can roll
			// it back with restoreState.
			this.helpers[helperId].saveState();
			this.helpers[helperId].setEditMode(true);
		} else {
			this.mapComponent.setMapMode(IMapComponent.MAP_MODE_USABLE);
			
			this.helpers[helperId].setEditMode(false);
		}
		
		parent.doSyncWithLocAddressComponent();
	}
	
	private void doCloseAddressPanel(boolean isCancel) {
		if (inAddressEditMode) {
			setAddressEditMode(false);
		}
		// The line is restored only on cancel and only after edit mode has been left; with false,
		// the edited or resolved data is kept.
		if (isCancel) {
			this.helpers[helperId].restoreState();
		}
	}
	
	@Override
	public void onResolveDone(ResolveLocAddressRequest lar, final LocAddressBean lab) {
		// The check compares references, so a result for a bean that is no longer the selected
		// line's current one, such as a stale request or a request from the other line, is
		// dropped.
		if (this.helpers[helperId].getCurrentLocAddressBean() != lab) {
			return;
		}
		
		boolean resolveAddressToLoc = true;
		// Only RESOLVE_TYPE_LOC_TO_ADDRESS is treated as reverse resolving; any other type is
		// handled as address-to-location.
		if (lab.getResolveType() == LocAddressBean.RESOLVE_TYPE_LOC_TO_ADDRESS) {
			resolveAddressToLoc = false;
		}
		
		final MapLatLng finalLatLng;
		// The map is recentred only for an address-to-location result with at least one match.
		if (resolveAddressToLoc && lab.getNumberOfResults() > 0) {
			finalLatLng = new MapLatLng(lab.getLatitude(), lab.getLongitude());
		} else {
			finalLatLng = null;
		}
		
		final boolean finalResolveAddressToLoc = resolveAddressToLoc;
		
		// The callback may arrive off the UI thread, so the values are captured as finals first
		// and the views are touched only inside the posted Runnable.
		U.postToUIThread(new Runnable() {

			@Override
			public void run() {
				helpers[helperId].syncUIFromCurrentLab();
				
				syncUIFromResolveOperationMode();
				
				// After an address-to-location resolve the panel closes without cancelling, which
				// keeps the new data. A reverse resolve leaves the panel as it is.
				if (finalResolveAddressToLoc) {
					if (finalLatLng != null) {
						mapWrapper.centerMap(finalLatLng);
					}
					
					doCloseAddressPanel(false);
				}
			}
		});
	}
	
	/**
	 * Called each time the view is shown, and it resets the selection to its mode default.
	 */
	public void onShowView() {
		// sets listeners
		mapComponent.setSecondaryMapNavigationListener(mapNavigationListener);
		// UI
		
		for (int i = 0; i < helpers.length; i++) {
			helpers[i].onShowView();
		}
		
		// selects the initial address line
		
		helperId = 0;
		// Configure-order mode starts on the destination line, and the check at 311 makes that
		// line visible.
		if (selectMode == MODE_CONFIGURE_ORDER) {
			helperId = 1;
		}
		this.helpers[helperId].setVisualSelected(true);
		this.helpers[1-helperId].setVisualSelected(false);
		
		boolean showTabs = selectMode == MODE_UPDATE_TEMPLATE ? true : false;

		if (showTabs) { 
			if (tabHost != null) {
				tabHost.setCurrentTab(0); // sets initial setting - first tab
			}
		} else {
			// Non-tab modes hide the second line here, so the configure-order check below must run
			// after this step to show it again.
			this.helpers[1].getView().setVisibility(View.GONE);
		}
		
		if (selectMode == MODE_CONFIGURE_ORDER) {
			this.helpers[1].getView().setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 * Resolves the given point straight away instead of waiting for a map listener callback.
	 */
	public void setMapCenter(MapLatLng latLng) {
		mapWrapper.centerMap(latLng);
		doResolveMapLatLngToAddress(latLng);
	}
	
	public void centerMapOnGPSPosition() {
		((MapComponentWrapperImpl) mapWrapper).centerMapOnGPSPosition();
	}
	
	/**
	 * Removing the secondary listener stops map events from reaching this object once it is torn
	 * down.
	 */
	public void onTeardown() {
		if (inAddressEditMode) {
			L.warn("(inAddressEditMode) in onTeardown()");
		}
		
		// unsets listeners
		mapComponent.setSecondaryMapNavigationListener(null);
		
		for (int i = 0; i < helpers.length; i++) {
			helpers[i].onTeardown();
		}
	}
	
	/**
	 * While isMapMoving is set, isCurrentLabOk1 and isCurrentLabOk2 return false.
	 */
	private void onMapMoveStarted() {
		this.isMapMoving = true;
		
		for (int i = 0; i < helpers.length; i++) {
			helpers[i].onMapMoveStarted();
		}
		
		parent.doSyncWithLocAddressComponent();
	}
	
	private void onMapMoveCompleted() {
		this.isMapMoving = false;
		
		for (int i = 0; i < helpers.length; i++) {
			helpers[i].onMapMoveCompleted();
		}
		
		parent.doSyncWithLocAddressComponent();
	}
	
	private void implonMapCenterChanging(
			MapLatLng center, int changeType, int changePhase) {
		// These sequence checks run only for manual changes and only log or reset the cache; they
		// never stop the handling below.
		if (changeType == MapNavigationListener.CHANGE_TYPE_MANUAL) {
			if (lastChangeType != -1 && lastChangeType != changeType) {
				L.warn(" ** implonMapCenterChanging check1 - diff ["
					+ lastChangeType + " / " + lastChangePhase + "] [" + changeType + " / " + changePhase + "]");
			}
			
			// phases 22 and 23 finish a move and reset the cached type and phase
			if (changePhase == MapNavigationListener.CHANGE_PHASE_COMPLETED) {
				if (lastChangePhase != MapNavigationListener.CHANGE_PHASE_STARTED) {
					L.warn(" ** implonMapCenterChanging check2 - diff ["
							+ lastChangeType + " / " + lastChangePhase + "] [" + changeType + " / " + changePhase + "]");
				}
				
				this.lastChangeType = -1;
				this.lastChangePhase = -1;
			} else if (changePhase == MapNavigationListener.CHANGE_PHASE_CANCELED) {
				if (lastChangePhase != MapNavigationListener.CHANGE_PHASE_STARTED) {
					L.warn(" ** implonMapCenterChanging check3 - diff ["
							+ lastChangeType + " / " + lastChangePhase + "] [" + changeType + " / " + changePhase + "]");
				}
				
				this.lastChangeType = -1;
				this.lastChangePhase = -1;
			} else if (changePhase == MapNavigationListener.CHANGE_PHASE_MOVING) {
				if (lastChangePhase != MapNavigationListener.CHANGE_PHASE_STARTED) {
					L.warn(" ** implonMapCenterChanging check4 - diff ["
							+ lastChangeType + " / " + lastChangePhase + "] [" + changeType + " / " + changePhase + "]");
				}
			} else {
				// Any other phase is treated as the start of a move, so no move should already be
				// cached.
				if (lastChangePhase != -1) {
					L.warn(" ** implonMapCenterChanging check5 - diff ["
							+ lastChangeType + " / " + lastChangePhase + "] [" + changeType + " / " + changePhase + "]");
				}
				
				// cache type and phase
				
				this.lastChangeType = changeType;
				this.lastChangePhase = changePhase;
			}
		}
		
		if (DevConstants.debugMapEditMode) {
			L.log("[loc_helper] implonMapCenterChanging: " + changeType + " / "
				+ changePhase + " / " + center);
		}
		
		// Only manual moves and programmatic moves to the device location lead to resolving; all
		// other change types are only logged.
		if ((changeType == MapNavigationListener.CHANGE_TYPE_MANUAL) ||
				(changeType == MapNavigationListener.CHANGE_TYPE_PROGRAMABLE_TO_DEVICE_LOC)) {
			
			// For a manual change, STARTED marks the move as begun, CANCELED ends it without
			// resolving, and MOVING does nothing.
			if (changeType == MapNavigationListener.CHANGE_TYPE_MANUAL && 
					changePhase != MapNavigationListener.CHANGE_PHASE_COMPLETED) {
				if (changePhase == MapNavigationListener.CHANGE_PHASE_STARTED) {
					onMapMoveStarted();
				} else if (changePhase == MapNavigationListener.CHANGE_PHASE_CANCELED) {
					onMapMoveCompleted();
				}
			} else if (changeType != MapNavigationListener.CHANGE_TYPE_PROGRAMABLE_TO_DEVICE_LOC ||
					changePhase == MapNavigationListener.CHANGE_PHASE_STARTED) {
				
				// This branch is reached by a manual COMPLETED or a device-location STARTED. For
				// example, a manual drag sends STARTED, then MOVING, then COMPLETED, and only
				// COMPLETED ends the move here and resolves the new centre.
				if (changeType == MapNavigationListener.CHANGE_TYPE_MANUAL) {
					onMapMoveCompleted();
				}
				
				// resolves the current map center to an address
				
				if (!helpers[0].getEditFieldsEnabled()) {
					setEditFieldsEnabled(true);
				}
				
				doResolveMapLatLngToAddress(center);
			}
		}
	}
	
	/**
	 * asyncResolve returns the bean right away, and storing it as the current bean is what lets
	 * onResolveDone's identity check accept the later result. This method and
	 * doResolveLocToAddress do the same steps.
	 */
	private void doResolveAddressToLoc(ResolveLocAddressRequest lar) {
		LocAddressBean lab = resolveManager.asyncResolve(lar, this);
		this.helpers[helperId].setCurrentLocAddressBean(lab);
		
		syncUIFromResolveOperationMode();
	}
	
	private void doResolveLocToAddress(ResolveLocAddressRequest lar) {
		LocAddressBean lab = resolveManager.asyncResolve(lar, this);
		this.helpers[helperId].setCurrentLocAddressBean(lab);
		
		syncUIFromResolveOperationMode();
	}
	
	private void doResolveMapLatLngToAddress(MapLatLng latlng) {
		// A null argument, as passed by doInitialLabMapSync, means the current map centre is used.
		if (latlng == null) {
			latlng = mapComponent.getMapCenter();
		}
		
		// The request takes its service radius and its language-specific city and country
		// parameters from the model.
		double serviceRadiusMeters[] = model.getLocalServiceCoverageInfo().getMaxServicedArea();
		
		ResolveLocAddressParams searchTextParams = model.getLocalCityCountryInfo()
				.getResolveLocAddressParams(DevConstants.env_app_lang);
		
		ResolveLocAddressRequest lar = new ResolveLocAddressRequest(
				latlng.latitude, latlng.longitude, searchTextParams,
				singletonsHolder.application,
				singletonsHolder.communicator,
				serviceRadiusMeters);
		doResolveLocToAddress(lar);
	}
	
	private void setEditFieldsEnabled(boolean isEnabled) {
		// (disables/enables the fields for this domain model)
		for (int i = 0; i < helpers.length; i++) {
			helpers[i].setEditFieldsEnabled(isEnabled);
		}
		
		if (tabHost != null) {
			tabHost.getTabWidget().getChildTabViewAt(0).setEnabled(isEnabled);
			tabHost.getTabWidget().getChildTabViewAt(1).setEnabled(isEnabled);
		}
	}
	
	private void syncUIFromResolveOperationMode() {
		// leaves address edit mode
		if (inAddressEditMode) {
			setAddressEditMode(false);
		}
		
		// disable ui fields
		
		boolean isOperationInProgress = helpers[helperId].isCurrentLabOperationInProgress();
		// Fields stay disabled while the selected line's request is in progress, and onResolveDone
		// calls this method again to re-enable them.
		if (isOperationInProgress) {
	        setEditFieldsEnabled(false);
		} else {
			setEditFieldsEnabled(true);
		}
	
        parent.doSyncWithLocAddressComponent();
	}

	public View getView() {
		return view;
	}
	
	
	// ### START - interface ###

	@Override
	public void onAddressTextDonePressed() {
		// When the line cannot build a request it returns null, and nothing is resolved.
		ResolveLocAddressRequest lar = this.helpers[helperId].createAddressBean();
		if (lar != null) {
			doResolveAddressToLoc(lar);
		}
	}

	@Override
	public void onAddressTextBackPressed() {
		doCloseAddressPanel(true);
	}
	
	public void setFavoritesPopupOpened(boolean isFavoritesPopupOpened) {
		this.helpers[helperId].setFavoritesPopupOpened(isFavoritesPopupOpened);
	}
	
	@Override
	public void onHelperRequestedSelect(int helperIndex, boolean isOpeningPopupAfterSelect) {
		// When a popup opens right after the selection, the map jumps to the point instead of
		// animating.
		boolean shouldAnimateToNewLab = !isOpeningPopupAfterSelect;
		if (this.helperId != helperIndex) {
			setSelectedHelper(helperIndex, shouldAnimateToNewLab);
		}
	}

	@Override
	public void onAddressTextChanged(int helperIndex) {
		parent.doSyncWithLocAddressComponent();
		
	}

	@Override
	public void onAddressTextFieldLostFocus(int helperIndex) {
		// Losing focus is treated the same as cancelling.
		doCloseAddressPanel(true);
		
	}

	@Override
	public void onTextFieldWantsFocus(int helperIndex, View origin) {
		// Focusing the unselected line only switches the selection with animation; a later focus
		// on the now-selected line enters edit mode.
		if (this.helperId != helperIndex) {
			setSelectedHelper(helperIndex, true);
		} else {
			if (!this.inAddressEditMode) {
				setAddressEditMode(true);
			}
		}
	}
	
	/**
	 * Selecting the same line does nothing. Otherwise the map moves to the new line's coordinates,
	 * but only when its bean exists and has valid coordinates.
	 */
	private void setSelectedHelper(int id, boolean shouldAnimateToNewLab) {
		if (this.helperId == id) {
			return;
		}
		this.helperId = id;
		this.helpers[helperId].setVisualSelected(true);
		this.helpers[1-helperId].setVisualSelected(false);

		parent.doSyncWithLocAddressComponent();
		
		LocAddressBean lab = this.helpers[helperId].getCurrentLocAddressBean();
		
		if (lab != null && lab.areCoordinatesValid()) {
			MapLatLng latLng = new MapLatLng(lab.getLatitude(), lab.getLongitude());
			if (shouldAnimateToNewLab) {
				mapComponent.animateTo(latLng);
			} else{
				mapComponent.moveTo(latLng);
			}
		}
	}

	@Override
	public void onHelperRequestedFavorites(int notUsedhelperId, View origin) {
		// The index and origin are ignored; the popup flag always goes to the currently selected
		// line.
		setFavoritesPopupOpened(true);
	}

	public void onFavoriteSelectCanceled() {
		setFavoritesPopupOpened(false);
	}

	public void onFavoriteSelected(POIBean pb) {
		setFavorite(pb);
	}
	
	public void setTemplatesPopupOpened(boolean areTemplatesOpen) {
		this.helpers[0].setTemplatesOpen(areTemplatesOpen);
	}

	@Override
	public void onHelperRequestedTemplates(int notUsedhelperId, View origin) {
	}
	
	public void onTemplateSelectCanceled() {
		setTemplatesPopupOpened(false);
	}

	public void onTemplateSelected(OrderTemplateBean otb) {
		setTemplatesPopupOpened(false);
	}
	
	// sets the favorite on the selected address line and syncs the map
	public void setFavorite(POIBean pb) {
		// Writes the POI into the selected line first, so the map sync then sees the new bean.
		setAddress(pb);
		
		doInitialLabMapSync();
	}
	
	public void setAddress(POIBean pb) {
		LocAddressBean lab = U.createFromPOI(pb);
		// The nickname comes from the POI-derived bean, unlike setLab, which passes an empty one.
		this.helpers[helperId].setDefaultData(lab.getAddressNickName(), lab);
		parent.doSyncWithLocAddressComponent(); // because of is enabled, etc.
	}
	
	public void setLab1(LocAddressBean lab) {
		setLab(0, lab);
	}
	
	public void setLab2(LocAddressBean lab) {
		setLab(1, lab);
	}
	
	public void setLab(LocAddressBean lab) {
		setLab(helperId, lab);
	}
	
	public void setLab(int index, LocAddressBean lab) {
		// Does not notify the parent or move the map.
		String addressNickName = "";
		this.helpers[index].setDefaultData(addressNickName, lab);
	}
	
	public void setTemplate(OrderTemplateBean otb) {
		// looks up both template points; the map is not synced here
		POIBean pbStart = model.getPOIByID(otb.getStartPoiID());
		POIBean pbEnd = model.getPOIByID(otb.getEndPoiID());
		
		// A POI id that is not found leaves that line unchanged.
		if (pbStart  != null) {
			LocAddressBean lab1 = U.createFromPOI(pbStart);
			this.helpers[0].setDefaultData(lab1.getAddressNickName(), lab1);	
		}
		
		if (pbEnd != null) {
			LocAddressBean lab2 = U.createFromPOI(pbEnd);
			this.helpers[1].setDefaultData(lab2.getAddressNickName(), lab2);
		}		
	}

	// centers the map on the selected address, or resolves the map center when it has no resolved location
	public void doInitialLabMapSync() {
		LocAddressBean lab = this.helpers[helperId].getCurrentLocAddressBean();
		// A missing bean or one not in the done state falls back to resolving the current map
		// centre; otherwise the map is centred on the bean's stored coordinates without a new
		// resolve.
		if (lab == null || lab.getResolveStatus() != LocAddressBean.RESOLVE_STATUS_DONE) {
			doResolveMapLatLngToAddress(null);
		} else {
			MapLatLng ml = new MapLatLng(lab.getLatitude(), lab.getLongitude());
			mapWrapper.centerMap(ml);	
		}
	}
	
	
	// ### END - interface ###

}
