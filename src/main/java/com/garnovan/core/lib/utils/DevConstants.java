package com.garnovan.core.lib.utils;

import com.garnovan.core.lib.api.IEnvInfoLogger;

/**
 * Global switches that any code can change at runtime, since none are final.
 */
public class DevConstants 
{	
	//////////
	////////// env info
	//////////
	
	
	public static IEnvInfoLogger envInfoLogger = null;
	
	/**
	 * Defaults only. Nothing in this class assigns these after loading.
	 */
	public static String  env_protocol_version          = "7";
	public static String  env_app_code                  = "9001";
	public static String  env_lib_ux1_build             = "N/A";
	public static String  env_app_build                 = "62";
	public static String  env_geolocation_lang          = "en";
	public static String  env_server_name               = "N/A";
	public static String  env_app_distributor_promo_code= "N/A";
	public static String  env_branding_code             = "N/A";
	public static String  env_app_version               = "N/A";
	public static String  env_app_lang                  = "N/A";
	public static String  env_capabilities              = "";
	public static String  env_def_geosearch_country_name = "Bulgaria";
	public static String  env_def_fixed_geosearch_lang    = "bg";

	
	//////////
	////////// env info from master app
	//////////
	
	public static boolean env_is_ux1                    = false;
	public static boolean env_is_ux2                    = false;
	public static boolean env_is_ux3                    = false;
	
	
	
	
	
	//////////
	////////// app defs
	//////////
	
	public static String configServerName = System.getProperty("server.name", "config.server.example");
	public static String devUserName = "dev.user@mail.example";
	public static String devPassword = "DEV_PASSWORD_PLACEHOLDER";
	
	public static boolean isCorporateAccount = false;

    public static boolean useNewCanceledByUserWorkflowX = true;  //NEW: new workflow for this process
	
	/**
	 * Change this in source to move the dependent flags below. They copy its value once, during
	 * static initialization in declaration order, so assigning it later at runtime leaves them
	 * unchanged.
	 */
	public static boolean isDevTestBuild = false;
	public static boolean enableFileLogger = isDevTestBuild;  //if dev
	public static boolean enableWarnLogger = true;    //even in production I will keep this
	
	public static boolean enableLogonServerSelector = isDevTestBuild;  //if dev
	public static boolean showDebugInfoInSearchByAddressList = isDevTestBuild;  //if dev
	public static boolean showMapAreaRedPanels = isDevTestBuild;  //if dev
	public static boolean damageTaxiPosition = isDevTestBuild;  //if dev
	public static boolean fileLoggerLogAlsoToConsole = isDevTestBuild;  //if dev
	public static boolean showNewInroScreens = isDevTestBuild; //if dev
	public static boolean hideEpaymentStatusIcon = false;
	/**
	 * Fixed to true in every build, independent of isDevTestBuild.
	 */
	public static boolean workardoundForOrderOnMarketMessages = true; //if dev
	public static boolean inject_OVER_QUERY_LIMIT = isDevTestBuild; //if dev
	public static boolean useHardcodedDNSResolving = isDevTestBuild; // if dev
	public static boolean useVisualConfigFromBetaServer = isDevTestBuild; // if dev
	public static boolean areDevOptionsEnabled = isDevTestBuild;  //if dev
	public static boolean autoFillLogonInfo = isDevTestBuild; //if dev
	/**
	 * Fixed to false in every build, independent of isDevTestBuild.
	 */
	public static boolean forceDriverEpaymentCapabilities = false; //if dev -> false, if debug on other device use true to go ask for epayment, if prod -> false so it canbe freed
	/**
	 * Fixed to false in every build, independent of isDevTestBuild.
	 */
	public static boolean enableViewServer = false;
	public static boolean uploadStackDump = isDevTestBuild;
    public static boolean dumpNmeaRawIncomingLines = isDevTestBuild; //if dev   false is prod
    public static boolean dumpNmeaCoordsStatusLog = isDevTestBuild; // false is prod
    public static boolean dumpLocSourceNewLocLog = isDevTestBuild; //false is prod
    public static boolean dumpLocSourceDetailsLog = isDevTestBuild; //false is prod
	public static boolean debugExModules = isDevTestBuild; //next gen debug info for remote drivers
	public static boolean debugGeoRequests = isDevTestBuild;
	public static boolean debugGeoResults = isDevTestBuild;
	public static boolean debugGeoResultsDetails = isDevTestBuild;
	public static boolean dumpMemoryLogOnPause = false;
	public static boolean showResolveDebugInfo = false;
	public static boolean logTransitionEnd = false;
	
	
	/**
	 * None of these simulation switches follow isDevTestBuild. Each stays false until set by hand.
	 */
	public static boolean addInitialDelay = false; //if dev
	public static boolean addS2DMEnterExitDelay = false; //if dev  -- A delay that occurs when communicating with S2DM, for testing throttle
	public static boolean simulatePaymentInfoErrors   = false; //if dev 
	public static boolean updateGlobalServicesDelays  = false; //if dev
	public static boolean updateGlobalServicesErrors  = false; //if dev
	public static boolean updateDriversStatsDelays    = false; //if dev
	public static boolean updateDriversStatsErrors    = false; //if dev
	public static boolean downloadVoiceMessagesDelays = false; //if dev
	public static boolean downloadVoiceMessagesErrors = false; //if dev

	public static boolean addGeoOperationsDelays      = false; //if dev
	public static boolean addGeoOperationsErrors      = false; //if dev
	public static boolean loadMessagesProperties      = false; //if dev
	
	public static boolean debugMapEditMode = false;
	public static boolean debugMapEditModeThrowables = false;
	
	public static boolean ignoreLocSourceAndroidApiGPS = isDevTestBuild; // false is prod
	public static boolean ignoreLocSourceAndroidApiNetwork = isDevTestBuild; // false is prod
	public static boolean ignoreLocSourceGooglePlay   = isDevTestBuild; // false is prod
	public static boolean ignoreLocSourceUseKnownLocations   = isDevTestBuild; // false is prod
	public static boolean ignoreLocSourceRealLocations = isDevTestBuild;
	
	public static boolean disableNoConnectionDialogs = false;
	public static boolean disableNewLangSelector = false;
	public static boolean disableSplashScreenDiscoveryDelay = false;
	public static boolean showLocSourceDebugInfo = false;
	public static boolean showS2DMDebugInfo = false;


	public static boolean simulateNetworkErrors = false; //in preview
	public static boolean simulateNetworkDelays = false; //in preview


	public static boolean mapOption1 = false;
	
	
	public static boolean debugDiscoveryProcess = false;
	public static boolean dumpStateMachineLog = false;
	public static boolean dumpS2DMTraffic = false;
	public static boolean dumpNetworkTraffic = false;
	public static boolean dumpNetworkTrafficDetails = false;
	  
	public static boolean ignoreNoServiceError = false;
	public static boolean ignoreAudioAndVibrateNotifications = false;
	
	public static boolean useDummyLocation = false;
	public static int dummyDiscoveryScenario = 0;
	/**
	 * Same coordinates as defStartLatitude and defStartLongitude below.
	 */
	public static double dummyLocationLatitude = 42.6850337;
	public static double dummyLocationLongitude = 23.3189953;
	
	public static boolean disableExternalModules = false;
	
	//for historical reasons and at this point w/o certainity about whay damage it might cause I won't change these directly. Just it's good to know that they are the defList(Start)Latitude/Longitude
	public static double defStartLatitude  = 42.6850337;         
	public static double defStartLongitude = 23.3189953;   
	
	public static boolean debugAddressSearchSufixes = false;
	
	public static boolean debugReportTimeConvertion = false;
	public static boolean debugImageCache = false;

	public static boolean tmpDetectedNeedUpgrade = false;		
	public static boolean tmpAddLocalWrapper = false;
	public static boolean useMapboxMapImpl = true;
	public static boolean useMapboxMoveInsteadOfAnimate = false;
	
	public static boolean useOnlyFirstService = false; //true = for test to display the GLOBAL URL directly. If false will test real (probably selected) service
	
	public static boolean logWarningForLargeTiles = true; //in preview
	public static boolean useExternalCacheDir = false; //dev flag

	public static boolean hideMyAccountMenu = false;
	
	public static boolean doClearCacheOnStartup = false; //if dev

	public static boolean ignoreStartupConfigErrors = false;  //if dev -> true
	
	public static boolean doNotCheckForGooglePlayServices = false; //if dev -> false


	public static boolean tmpLogActivityEventOnAppCreate = false;
	
	//empty space occupied by title bar and other components that use this activity -> similar to Android padding but on the real activity
	public static int RESERVED_LEFT_DP   = 30;
	public static int RESERVED_TOP_DP    = 30;
	public static int RESERVED_RIGHT_DP  = 30;
	public static int RESERVED_BOTTOM_DP = 30;
	
	/**
	 * {z}, {x} and {y} are replaced by zoom and tile coordinates. Zoom runs from 1 to 18 and tiles
	 * are 256 pixels square, per the values below.
	 */
	public static String tileProviderURL = "http://tiles.server.example:8008/{z}/{x}/{y}.png";
	public static String tileProviderMapVersion = "omg2";
	public static String tileProviderFileFormat = "png";
	public static int tileProviderMinZoomLevel = 1;
	public static int tileProviderMaxZoomLevel = 18;
	public static int tileProviderOriginalTileSize = 256;
	public static boolean tileProviderRescaleTileBasedOnScreenDensity = true;
	
			
	/**
	 * Each logger here is its own in-memory buffer, separate from MemoryLoggerHelper.getLogger().
	 * Nothing reaches output until its buffer is read or flushed.
	 */
	public static LoggerHelper debugFacebookLogger = new MemoryLoggerHelper();
	public static LoggerHelper debugProxyActivityWorkflowLogger = new MemoryLoggerHelper();
	public static LoggerHelper debugOrderWorkflowLogger = new MemoryLoggerHelper();
	
	// counters
	public static int counterTotalLsb = 0;  //hopefully this counter will not get out of sync -> mind the start/end sleeps!
	public static int counterTotalGeoRequest = 0;
	public static int counterAcceptedLsb = 0;
	public static boolean acceptFirstLSBNoMatterWhatItIs = false;
	
	public static long serverGMTTimeOffsetFromElapsedRealtime = 0;
	
	public static boolean doAnimateMenu = false;
	
	///uxcfg class assignments
	public static Class<?> uxconfig_class_TaxiCustomerService = null;
	public static Class<?> uxconfig_class_TaxiCustomerActivityMain = null;
	public static Class<?> uxconfig_class_TaxiCustomerActivityStartup = null;
	public static Class<?> uxconfig_class_TaxiCustomerActivityExternalProxy = null;
	
}
