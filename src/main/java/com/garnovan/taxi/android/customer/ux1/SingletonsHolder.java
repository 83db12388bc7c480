/*
 * Bundles the app's shared service objects into one object that screens and helpers receive
 * instead of asking the injector themselves. The no-argument constructor builds the
 * application-wide set. It fetches each service from GuiceIngector, creates the Picasso image
 * fetcher directly, then initialises the helpers that take the holder. The second constructor
 * copies those same references and attaches an activity, with no init calls, so each
 * activity-scoped holder shares the already initialised objects of the application-wide one. The
 * injector must exist before the first constructor runs, and TaxiCustomerApplication.onCreate
 * creates it first.
 */
package com.garnovan.taxi.android.customer.ux1;

import android.app.Activity;
import android.app.Application;

import com.garnovan.core.lib.api.IConfigProvider;
import com.garnovan.core.lib.api.IImageDownloader;
import com.garnovan.core.lib.api.IPreferences;
import com.garnovan.core.lib.api.IRouteGenerator;
import com.garnovan.core.lib.api.net.ICommunicator;
import com.garnovan.core.lib.api.net.reachability_manager.IReachabilityManager;
import com.garnovan.core.lib.api.s2dm.S2DMListener;
import com.garnovan.core.lib.api.s2dm.S2DMService;
import com.garnovan.core.lib.api.ticker.ITicker;
import com.garnovan.taxi.android.OmgApplication;
import com.garnovan.taxi.android.customer.ux1.api.ITasksHelper;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogManager;
import com.garnovan.taxi.android.customer.ux1.model.Model;
import com.garnovan.taxi.android.customer.ux1.preferences.CustomerUXPreferences;
import com.garnovan.taxi.android.customer.ux1.service_proxy.ServiceProxy;
import com.garnovan.taxi.android.customer.ux1.utils.GetString;
import com.garnovan.taxi.android.customer.ux1.utils.PlaySound;
import com.garnovan.taxi.android.customer.ux1.utils.ShowToast;
import com.garnovan.taxi.android.customer.ux1.utils.cache.IImageFetcher;
import com.garnovan.taxi.android.customer.ux1.utils.cache_picasso.PicassoImageFetcherImpl;
import com.garnovan.taxi.android.guice_bind.GuiceIngector;
import com.garnovan.taxi.android.lib.lang.LangManager;
import com.garnovan.taxi.android.lib.locator_v2.ILocSourceProvider;
import com.garnovan.taxi.android.lib.resolver_v2.IAddressLocResolveProvider;
import com.garnovan.taxi.customer.lib.ICommonHelper;

public class SingletonsHolder {
	public final Application application;
	public final GetString getString;
	public final ICommonHelper commonHelper;
	public final ITasksHelper tasksHelper;
	public final IReachabilityManager reachabilityManager;
	public final ITicker ticker;
	public final PlaySound playSound;
	public final ICommunicator communicator;
	public final IImageDownloader imageDownloader;
	public final IImageFetcher imageFetcher;
	public final IRouteGenerator routeGenerator;
	public final ILocSourceProvider locSourceProvider;
	public final IAddressLocResolveProvider addressLocResolveProvider;

	public final IConfigProvider configProvider;
	public final IPreferences preferencies;
	public final CustomerUXPreferences uxpreferences;
	public final IDialogManager dialogManager;
	public final Model model;
	public final ServiceProxy serviceProxy;

	/**
	 * Same instance as serviceProxy, since both constructors set the two fields in one chained
	 * assignment.
	 */
	public final ServiceProxy proxy;
	public final S2DMListener s2dmListener;
	public final S2DMService s2dm;
	public final ShowToast showToast;
	
	public final LangManager langManager;

	/** activity context, null in the application-wide holder */
	public final Activity activityContext;

	/**
	 * Every field except activityContext and imageFetcher comes from the injector, so its bindings
	 * decide which implementation each field holds.
	 */
	public SingletonsHolder() {
		activityContext = null;
		application = OmgApplication.getApplication();
		getString = GuiceIngector.getInstance(GetString.class);
		reachabilityManager = GuiceIngector.getInstance(IReachabilityManager.class);
		ticker = GuiceIngector.getInstance(ITicker.class);
		playSound = GuiceIngector.getInstance(PlaySound.class);
		communicator = GuiceIngector.getInstance(ICommunicator.class);
		imageDownloader = GuiceIngector.getInstance(IImageDownloader.class);
		routeGenerator = GuiceIngector.getInstance(IRouteGenerator.class);
		locSourceProvider = GuiceIngector.getInstance(ILocSourceProvider.class);
		addressLocResolveProvider = GuiceIngector.getInstance(IAddressLocResolveProvider.class);
		configProvider = GuiceIngector.getInstance(IConfigProvider.class);
		preferencies = GuiceIngector.getInstance(IPreferences.class);
		uxpreferences = GuiceIngector.getInstance(CustomerUXPreferences.class);
		dialogManager = GuiceIngector.getInstance(IDialogManager.class);
		model = GuiceIngector.getInstance(Model.class);
		proxy = serviceProxy = GuiceIngector.getInstance(ServiceProxy.class);
		s2dm = GuiceIngector.getInstance(S2DMService.class);
		commonHelper = GuiceIngector.getInstance(ICommonHelper.class);
		tasksHelper = GuiceIngector.getInstance(ITasksHelper.class);
		showToast = GuiceIngector.getInstance(ShowToast.class);
		s2dmListener = GuiceIngector.getInstance(S2DMListener.class);
		langManager = GuiceIngector.getInstance(LangManager.class);
		
		// The image fetcher is the one service built with new rather than taken from the injector,
		// so changing its implementation means editing this line.
		imageFetcher = new PicassoImageFetcherImpl();
		
		
		// These init calls come only after every final field is assigned, because each receives
		// this holder and may read its fields; moving them above the assignments would hand them
		// nulls.
		dialogManager.init(this);
		tasksHelper.init(this);
		commonHelper.init(this);
		s2dm.init(this);
		// Needs application and communicator, both assigned earlier in this constructor.
		imageFetcher.init(application, communicator);
		
		// Runs after commonHelper.init, so the model is handed a helper that has already been
		// initialised.
		model.setCoreHelper(commonHelper);
	}

	/**
	 * Builds an activity-scoped view of src: every service reference is the same object as in src,
	 * so any state held by those services is shared by all holders.
	 */
	public SingletonsHolder(Activity activityContext, SingletonsHolder src) {
		this.activityContext =activityContext;
		application = src.application;
		getString = src.getString;
		reachabilityManager = src.reachabilityManager;
		ticker = src.ticker;
		playSound = src.playSound;
		communicator = src.communicator;
		imageDownloader = src.imageDownloader;
		routeGenerator = src.routeGenerator;
		locSourceProvider = src.locSourceProvider;
		addressLocResolveProvider = src.addressLocResolveProvider;
		configProvider = src.configProvider;
		preferencies = src.preferencies;
		uxpreferences = src.uxpreferences;
		dialogManager = src.dialogManager;
		model = src.model;
		proxy = serviceProxy = src.serviceProxy;
		s2dm = src.s2dm;
		tasksHelper=src.tasksHelper;
		commonHelper=src.commonHelper;
		showToast=src.showToast;
		s2dmListener=src.s2dmListener;
		langManager = src.langManager;
		// Copied rather than recreated, so the fetcher initialised with the application context is
		// reused and no init call is repeated here.
		imageFetcher = src.imageFetcher;
	}
}
