/*
 * Builds the main screen. It inflates one layout, finds its header texts, header panels and host
 * containers, and fills the inherited fragment list with every screen the app can show. Most
 * fragments go into the main host, while the info fragments go into the info and indicator hosts.
 * The ux3 flag chooses which home and address screens are added. On each header update it writes
 * the visual state name into both header texts, plays the state sound and shows at most one of two
 * header panels. getView must run before state refreshes, because it creates the hosts and the
 * fragments.
 */
package com.garnovan.taxi.android.customer.ux1.fragments_manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.taxi.android.customer.ux1.MainActivityTmp;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.states.ClientOrderStateUtils;
import com.garnovan.taxi.android.customer.ux1.uinew.GetStateNameStringID;
import com.garnovan.taxi.android.customer.ux1.uinew.info.GenericInfoFragmentFactory;
import com.garnovan.taxi.android.customer.ux1.uinew.info.IInfoFragment;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.configure_order.ConfigureOrderScreen;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.core.StartupDiscoveryFragment;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.core.VisibleMapFragment;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.core.VisibleMapFragment2;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.demo.HowItWorksScreen;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.favorites.TemplateListScreen;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.favorites.TemplateUpdateScreen;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.in_order.HomeScreen;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.in_order.InOrderFragment;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.login.LoginScreen;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.menu.MenuSubMenuOldSingleFragment;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.menu.MenuSubMenuSingleFragment;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.menu.SlidingDrawerFragment;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.payment.OrderElectronicPaymentScreen;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.payment.TripEndedScreen;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.registration.RegistrationScreen;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.select_poi_refactored_again.SelectPOIScreen;
import com.garnovan.taxi.android.customer.ux1.uinew.screens.splash.SplashScreen;
import com.garnovan.taxi.android.customer.ux1.uinew.screens_ux3.AddressSelectScreen_ux3;
import com.garnovan.taxi.android.customer.ux1.uinew.screens_ux3.EndPointUpdateScreen_ux3;
import com.garnovan.taxi.android.customer.ux1.uinew.screens_ux3.EndPointWizardSelectScreen_ux3;
import com.garnovan.taxi.android.customer.ux1.uinew.screens_ux3.HomeScreen_ux3;
import com.garnovan.taxi.android.customer.ux1.uinew.screens_ux3.StartPointUpdateScreen_ux3;

public class MainViewWithFragments extends AbstractViewWithFragments {

	/**
	 * Root view, inflated on the first getView call and returned on every later one.
	 */
	private View view;
	/**
	 * Both header texts always get the same state name; which one the user sees depends on which
	 * header panel is visible.
	 */
	private TextView txtHeaderStateName;
	private TextView txtHeaderStateName2;
	private View headerLayoutPanel1;
	private View headerLayoutPanel2;
	/**
	 * Host for the full-screen fragments attached through setHost.
	 */
	private ViewGroup mainHost;
	/**
	 * infoHost and hostIndicator are passed to every info fragment the factory creates.
	 */
	private ViewGroup infoHost;
	private ViewGroup hostIndicator;

	/**
	 * Handed to the map wrapper in initHosts as the map's host.
	 */
	private ViewGroup hostPanelMapBackground;

	@Override
	public View getView(Context ctx) {

		// The context is used only on the first call; later calls return the cached view, even for
		// another context.
		if(view != null) return view;

		LayoutInflater inflater = LayoutInflater.from(ctx);
		// Inflating with a null parent drops the layout's root layout params, so MATCH_PARENT
		// params are set by hand on the next line.
		view = inflater.inflate(R.layout.basic_layout, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		txtHeaderStateName = (TextView) view.findViewById(R.id.txtHeaderStateName);
		txtHeaderStateName2 = (TextView) view.findViewById(R.id.txtHeaderStateName2);

		headerLayoutPanel1 = view.findViewById(R.id.headerLayoutPanel1);
		headerLayoutPanel2 = view.findViewById(R.id.headerLayoutPanel2);

		// Hosts must be looked up before reinitFragments, since each fragment is given its host
		// while it is built.
		initHosts();
		reinitFragments();

		return view;
	}

	/**
	 * Appends rather than replaces, so it relies on an empty list: the field's initial one on the
	 * first getView, or the fresh one that onLanguageChangedImpl makes. Insertion order is the
	 * sync order and the back-key priority, so an earlier screen gets the key first when several
	 * visible ones consume it.
	 */
	@Override
	protected void reinitFragments() {

		// splash screen
		SplashScreen splashScreen = new SplashScreen(singletonsHolder);
		splashScreen.setHost(mainHost);
		fragments.add(splashScreen);

		// login screen
		LoginScreen loginScreen = new LoginScreen(singletonsHolder);
		loginScreen.setHost(mainHost);
		fragments.add(loginScreen);

		// registration screen
		RegistrationScreen registrationScreen = new RegistrationScreen(singletonsHolder);
		registrationScreen.setHost(mainHost);
		fragments.add(registrationScreen);

		// menu fragments
		MenuSubMenuOldSingleFragment menuSubMenuOldSingleFragment = new MenuSubMenuOldSingleFragment(singletonsHolder);
		menuSubMenuOldSingleFragment.setHost(mainHost);
		fragments.add(menuSubMenuOldSingleFragment);

		MenuSubMenuSingleFragment menuSubMenuNewSingleFragment = new MenuSubMenuSingleFragment(singletonsHolder);
		menuSubMenuNewSingleFragment.setHost(mainHost);
		fragments.add(menuSubMenuNewSingleFragment);

		// map fragments
		VisibleMapFragment visibleMapFragment = new VisibleMapFragment(singletonsHolder);
		visibleMapFragment.setHost(mainHost);
		fragments.add(visibleMapFragment);

		VisibleMapFragment2 visibleMapFragment2 = new VisibleMapFragment2(singletonsHolder);
		visibleMapFragment2.setHost(mainHost);
		fragments.add(visibleMapFragment2);

		// The location discovery fragment
		StartupDiscoveryFragment startupDiscoveryFragment = new StartupDiscoveryFragment(singletonsHolder);
		startupDiscoveryFragment.setHost(mainHost);
		fragments.add(startupDiscoveryFragment);

		// The demo mode description fragment
		HowItWorksScreen howItWorksScreen = new HowItWorksScreen(singletonsHolder);
		howItWorksScreen.setHost(mainHost);
		fragments.add(howItWorksScreen);

		// With the ux3 flag set, five ux3 screens are added in place of the classic home and POI
		// screens of the else branch; the rest of the list is the same in both modes.
		if(DevConstants.env_is_ux3) {

			HomeScreen_ux3 homeScreenFragment = new HomeScreen_ux3(singletonsHolder);
			homeScreenFragment.setHost(mainHost);
			fragments.add(homeScreenFragment);

			EndPointWizardSelectScreen_ux3 endPointSelectScreen = new EndPointWizardSelectScreen_ux3(singletonsHolder);
			endPointSelectScreen.setHost(mainHost);
			fragments.add(endPointSelectScreen);

			StartPointUpdateScreen_ux3 startPointUpdateScreen = new StartPointUpdateScreen_ux3(singletonsHolder);
			startPointUpdateScreen.setHost(mainHost);
			fragments.add(startPointUpdateScreen);

			EndPointUpdateScreen_ux3 endPointUpdateScreen = new EndPointUpdateScreen_ux3(singletonsHolder);
			endPointUpdateScreen.setHost(mainHost);
			fragments.add(endPointUpdateScreen);

			AddressSelectScreen_ux3 poiSelectScreen = new AddressSelectScreen_ux3(singletonsHolder);
			poiSelectScreen.setHost(mainHost);
			fragments.add(poiSelectScreen);

		}
		else {

			// add home screen
			HomeScreen homeScreenFragment = new HomeScreen(singletonsHolder);
			homeScreenFragment.setHost(mainHost);
			fragments.add(homeScreenFragment);

			SelectPOIScreen selectPOI = new SelectPOIScreen(singletonsHolder);
			selectPOI.setHost(mainHost);
			fragments.add(selectPOI);

		}

		// add sliding drawer
		SlidingDrawerFragment slidingDrawerFragment = new SlidingDrawerFragment(singletonsHolder);
		slidingDrawerFragment.setHost(mainHost);
		fragments.add(slidingDrawerFragment);

		// add templates list screen
		TemplateListScreen templateListScreen = new TemplateListScreen(singletonsHolder);
		templateListScreen.setHost(mainHost);
		fragments.add(templateListScreen);

		// add template update screen
		TemplateUpdateScreen templateUpdateScreen = new TemplateUpdateScreen(singletonsHolder);
		templateUpdateScreen.setHost(mainHost);
		fragments.add(templateUpdateScreen);

		// and create order fragment
		ConfigureOrderScreen createNewOrderFragment = new ConfigureOrderScreen(singletonsHolder);
		createNewOrderFragment.setHost(mainHost);
		fragments.add(createNewOrderFragment);

		// in-order fragment
		InOrderFragment inOrderFragment = new InOrderFragment(singletonsHolder);
		inOrderFragment.setHost(mainHost);
		fragments.add(inOrderFragment);

		// trip done screen
		TripEndedScreen tripEndedScreen = new TripEndedScreen(singletonsHolder);
		tripEndedScreen.setHost(mainHost);
		fragments.add(tripEndedScreen);

		// order electronic payment screen
		OrderElectronicPaymentScreen orderElectronicPaymentScreen = new OrderElectronicPaymentScreen(singletonsHolder);
		orderElectronicPaymentScreen.setHost(mainHost);
		fragments.add(orderElectronicPaymentScreen);

		// The six info fragments are built by the factory with infoHost and hostIndicator, instead
		// of being attached to mainHost through setHost.
		IInfoFragment orderSystemEnterInfoFragment = GenericInfoFragmentFactory.createOrderSystemEnterInfoFragment(singletonsHolder, infoHost, hostIndicator);
		fragments.add(orderSystemEnterInfoFragment);
		IInfoFragment dispatchingInfoFragment = GenericInfoFragmentFactory.createDispatchingInfoFragment(singletonsHolder, infoHost, hostIndicator);
		fragments.add(dispatchingInfoFragment);
		IInfoFragment drivingToClientInfoFragment = GenericInfoFragmentFactory.createDrivingToClientInfoFragment(singletonsHolder, infoHost, hostIndicator);
		fragments.add(drivingToClientInfoFragment);
		IInfoFragment onStartInfoFragment = GenericInfoFragmentFactory.createStartInfoFragment(singletonsHolder, infoHost, hostIndicator);
		fragments.add(onStartInfoFragment);
		IInfoFragment travellingInfoFragment = GenericInfoFragmentFactory.createTravellingInfoFragment(singletonsHolder, infoHost, hostIndicator);
		fragments.add(travellingInfoFragment);
		IInfoFragment orderSystemExitInfoFragment = GenericInfoFragmentFactory.createOrderSystemExitInfoFragment(singletonsHolder, infoHost, hostIndicator);
		fragments.add(orderSystemExitInfoFragment);
	}

	private void initHosts() {
		// Each lookup relies on basic_layout holding these ids, and the casts require them to be
		// ViewGroups.
		mainHost = (ViewGroup) view.findViewById(R.id.hostBasic);
		infoHost = (ViewGroup) view.findViewById(R.id.infoHost);
		hostIndicator = (ViewGroup) view.findViewById(R.id.hostIndicator);

		hostPanelMapBackground = (ViewGroup) view.findViewById(R.id.hostPanelMapBackground);
		// The map wrapper gets its host here, before any fragment is built.
		MainActivityTmp.getMapWrapper().setViewHosts(hostPanelMapBackground);
	}

	/**
	 * Overrides the default without calling super, so it plays the state sound itself.
	 */
	@Override
	protected void showNotificationAndSetStateName(String stateId, boolean isOutOfService) {
		txtHeaderStateName.setText(GetStateNameStringID.getVisualNameForState(stateId, isOutOfService));
		txtHeaderStateName2.setText(GetStateNameStringID.getVisualNameForState(stateId, isOutOfService));

		singletonsHolder.playSound.playSoundByState();

		// In ux3 mode panel 1 is always hidden and panel 2 shows only for in-order states; a state
		// that stateIsInOrder rejects hides both panels.
		if(DevConstants.env_is_ux3) {
			if(!ClientOrderStateUtils.stateIsInOrder(stateId)) {
				headerLayoutPanel1.setVisibility(View.GONE);
				headerLayoutPanel2.setVisibility(View.GONE);
			}
			else {
				headerLayoutPanel1.setVisibility(View.GONE);
				headerLayoutPanel2.setVisibility(View.VISIBLE);
			}
		}
		else {
			// Classic mode always shows exactly one panel: panel 1 for the home and menu states,
			// panel 2 for every other state. For example, ZZ_UI_STATE_MENU leaves panel 1 visible
			// and panel 2 gone.
			if("ZZ_UI_STATE_HOME".equals(stateId) || "ZZ_UI_STATE_MENU".equals(stateId)) {
				headerLayoutPanel1.setVisibility(View.VISIBLE);
				headerLayoutPanel2.setVisibility(View.GONE);
			}
			else {
				headerLayoutPanel1.setVisibility(View.GONE);
				headerLayoutPanel2.setVisibility(View.VISIBLE);
			}
		}
	}
}
