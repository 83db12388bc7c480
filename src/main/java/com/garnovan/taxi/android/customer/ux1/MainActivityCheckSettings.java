/*
 * Abstract base activity that copies shared services out of a per-activity SingletonsHolder in
 * onCreate, then drives them through the lifecycle: a screen wake lock, the location source and a
 * periodic ticker run between onResume and onPause. It keeps one blocking system dialog in step
 * with map readiness, network reachability and location provider state; reachability and GPS
 * status callbacks re-check that dialog only while the activity is not paused, and onResume
 * re-checks it at once. New location beans are applied to the model on the UI thread before the
 * city/country and coverage tasks run. Subclasses add periodic work by overriding implonTick.
 */
package com.garnovan.taxi.android.customer.ux1;

import android.app.Activity;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.PowerManager;

import com.garnovan.core.lib.LocSourceBean;
import com.garnovan.core.lib.api.net.reachability_manager.IReachabilityManager;
import com.garnovan.core.lib.api.net.reachability_manager.IReachabilityObserver;
import com.garnovan.core.lib.api.net.reachability_manager.NetworkStatus;
import com.garnovan.core.lib.api.s2dm.S2DMService;
import com.garnovan.core.lib.api.ticker.ITicker;
import com.garnovan.core.lib.api.ticker.TickListener;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.customer.ux1.api.ITasksHelper;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogManager;
import com.garnovan.taxi.android.customer.ux1.model.Model;
import com.garnovan.taxi.android.customer.ux1.service_proxy.ServiceProxy;
import com.garnovan.taxi.android.customer.ux1.utils.FacebookApiWraper;
import com.garnovan.taxi.android.lib.locator_v2.ILocSourceListener;
import com.garnovan.taxi.android.lib.locator_v2.ILocSourceProvider;
import com.garnovan.taxi.customer.lib.DialogType;
import com.garnovan.taxi.customer.lib.ICommonHelper;

public abstract class MainActivityCheckSettings extends Activity 
    implements IReachabilityObserver, GpsStatus.Listener, ILocSourceListener
{
  protected IReachabilityManager reachabilityManager;
  protected Model model;
  protected ITicker ticker;
  
  protected ServiceProxy serviceProxy;
  protected SingletonsHolder singletonsHolder;
  
  /** Possible to return null - the caller has to check! 
   * 
   * <P>Considered to be called from within
   * {@link #onCreate(android.os.Bundle savedInstanceState)}, after super.onCreate(savedInstanceState)
   * 
   * */
  public SingletonsHolder getSingletonsHolder() {
    return singletonsHolder;
  }
  
  protected S2DMService s2dm;
  
  /**
   * Created in onCreate, acquired in onResume and released in onPause, so the screen is held on
   * only while the activity is in front.
   */
  private PowerManager.WakeLock wl;
  private LocationManager locationManager;
  private PowerManager pm;
  
  protected IDialogManager dialogManager;
  protected ITasksHelper tasksHelper;
  protected ICommonHelper commonHelper;
  protected ILocSourceProvider locSourceProvider;
  
  /**
   * True between {@link #onResume()} and {@link #onPause()}
   *  */
  protected boolean isInForeground;
  
  /** true if {@link #onPause()} has been called but {@link #onResume()} hasn't been called yet */
  private boolean isPaused;
  
  @Override
  protected void onCreate(final Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    // Every protected service field below is copied from this holder, so it must be built before
    // any of them is read.
    singletonsHolder = new SingletonsHolder(this, TaxiCustomerApplication.getSingletonsHolder());
    
    reachabilityManager = singletonsHolder.reachabilityManager;
    model = singletonsHolder.model;
    ticker = singletonsHolder.ticker;
    serviceProxy = singletonsHolder.serviceProxy;
    s2dm = singletonsHolder.s2dm;
    dialogManager = singletonsHolder.dialogManager;
    tasksHelper = singletonsHolder.tasksHelper;
    commonHelper = singletonsHolder.commonHelper;
    locSourceProvider = singletonsHolder.locSourceProvider;
    
    pm = (PowerManager)getSystemService(POWER_SERVICE);
    // The lock is only created here; acquiring it is left to onResume.
    wl = deprecated_newWakeLock(pm);
    
    locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
    
    s2dm.setListener(singletonsHolder.s2dmListener);
    
    LocationManager locationManager_tmp = (LocationManager)getSystemService(LOCATION_SERVICE);
    // Routes GPS status events to onGpsStatusChanged, which re-checks the dialog.
    locationManager_tmp.addGpsStatusListener(this);
    
    model.setDiscoveryModeAppStartupRealtime(commonHelper.elapsedRealtime());
    
    // Seeds the model with the current bean before subscribing, so the model has a location even
    // before the first callback arrives.
    model.setDeviceLocationLsb(locSourceProvider.getLocSourceBean()); // initialization
    locSourceProvider.setLocSourceBeanProviderListener(this);
    
    // The isTicking guard stops a double start, since onResume runs the same start right after
    // onCreate.
    if (!ticker.isTicking(tickTimer))
      ticker.startTicking(tickTimer);
  }

  /**
   * FULL_WAKE_LOCK keeps the screen on at full brightness while held.
   */
  private PowerManager.WakeLock deprecated_newWakeLock(PowerManager pm)
  {
    return pm.newWakeLock(
        PowerManager.FULL_WAKE_LOCK
        ,"OMG");
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
    // Set right after super so reachability and GPS callbacks stop touching the dialog while in
    // the background.
    isPaused = true;
    
    // Releasing a reference-counted wake lock that is not held throws, so release only when isHeld
    // is true.
    if (wl != null && wl.isHeld())
      wl.release();
    
    locSourceProvider.stop();
    
    if (ticker.isTicking(tickTimer))
      ticker.stopTicking(tickTimer);
    
    isInForeground = false;
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    
    isPaused = false;
    
    // FB in-app usage metrics collection
    FacebookApiWraper.publishInstallAsync(this);
    
    // screen on lock
    if (wl != null && !wl.isHeld()) {
      // The isHeld check above keeps the acquire count at one, so the single release in onPause
      // frees it.
      wl.acquire();
    }

    locSourceProvider.start();
    
    if (!ticker.isTicking(tickTimer))
      ticker.startTicking(tickTimer);
    
    // Status changes were ignored while paused, so the dialog is brought up to date on every
    // resume.
    syncNoGPSOrNetworkDialog();

    // The observer stays registered through pauses and is removed only in onDestroy; the isPaused
    // flag does the gating in between.
    if (!reachabilityManager.isObserving(this))
      reachabilityManager.addObserver(this);
    
    isInForeground = true;
  }
  
  /**
   * This will be preceded by at least 1 {@link #onPause()} 
   */
  @Override
  protected void onDestroy() {

    super.onDestroy();
    
    reachabilityManager.removeObserver(this);
    
      // Stops the service class configured in DevConstants and then disconnects s2dm.
      Intent intent = new Intent(this, DevConstants.uxconfig_class_TaxiCustomerService);
      stopService(intent);
    
      s2dm.s2dm_disconnect();
  }

  //
  // ticker
  //
  
  protected void implonTick() {}
  /**
   * The same instance is passed to every isTicking, start and stop call, so the guards see a
   * matching listener.
   */
  private TickListener tickTimer = new TickListener()
  {
    @Override
    public void onTick()
    {
      implonTick();
    }
  };
  
  //
  // IReachabilityObserver
  //
  
  @Override
  public void onStatusChange(final NetworkStatus status)
  {
    // While paused the change is skipped; onResume re-syncs the dialog.
    if (!isPaused)
      syncNoGPSOrNetworkDialog();
  }
  
  //
  // GpsStatus.Listener
  //
  
  @Override
  public void onGpsStatusChanged(final int event)
  {
    if (!isPaused)
      syncNoGPSOrNetworkDialog();
  }
  
  //
  // ILocSourceListener
  //
  
  @Override
  public void onNewLocSourceBean(final LocSourceBean lsb)
  {
    // The callback may arrive off the UI thread; the model is updated first and then the two task
    // calls run, all on the UI thread.
    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        model.setDeviceLocationLsb(lsb);
        tasksHelper.monitor_device_city_country_info();
        tasksHelper.update_service_coverage_info();
      }
    });
  }
  
  //
  // lib
  //

  /*
   * Shows the dialog for the first failing check (map, network, location source) or hides it when all pass.
   */
  private void syncNoGPSOrNetworkDialog() {
    
    // Checks run in order (map readiness, network, location) and only the first failure is
    // reported, e.g. with the network down and GPS off the dialog type is SYSTEM_NO_NETWORK.
    boolean networkOrGPSDisabled = false;
    DialogType dialogType = DialogType.SYSTEM_NO_GOOGLE_PLAY; // default, overriden
    
    // play service validation
    if (MainActivityTmp.getMapComponent() != null && !MainActivityTmp.getMapComponent().isMapReady()) {
        // Reached only when a map component exists but is not ready; with no map component this
        // check is skipped.
        networkOrGPSDisabled = true;
        dialogType = DialogType.SYSTEM_NO_GOOGLE_PLAY;
    
    } else if (! isNetworkAvailable()) {
      networkOrGPSDisabled = true;
      dialogType = DialogType.SYSTEM_NO_NETWORK;
    
    } else if (! isLocationSourceAvailable()) {
      networkOrGPSDisabled = true;
      dialogType = DialogType.SYSTEM_NO_GPS;
    }
    
    // A visible dialog is hidden once all checks pass; on failure it is shown again on each sync
    // unless disableNoConnectionDialogs is set, in which case nothing changes.
    if (!networkOrGPSDisabled && dialogManager.isNoGPSOrNetworkDialogVisible())
      dialogManager.hideNoGPSOrNetworkDialog();
    
    else if (networkOrGPSDisabled && ! DevConstants.disableNoConnectionDialogs)
      dialogManager.showNoGPSOrNetworkDialog(this, dialogType);
  }
  
  public boolean isLocationSourceAvailable() {
    
    // Both providers must be enabled; with only GPS on this returns false and the sync shows
    // SYSTEM_NO_GPS.
    return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
        locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER); 
  }
  
  public String isLocationSourceAvailableDebug() {
    
    String st = "";
    // Any Throwable is caught and appended, so the caller gets the partial text built so far
    // instead of an exception.
    try {
      st += isLocationSourceAvailable();
      st += " (GPS - supported: " + (locationManager.getProvider(LocationManager.GPS_PROVIDER) != null);
      st += ", enabled: " + locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
      st += " / network - supported: " + (locationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null);
      st += ", enabled: " + locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
      st += ")";
      st += ", isProviderOnlineDebug_GPS: " + isProviderOnlineDebug_GPS();
      st += ", isProviderOnlineDebug_Network: " + isProviderOnlineDebug_Network(); 
    } catch (final Throwable x) {
      st += ", x: " + x;
    }
    
    return st;
  }

  public boolean isNetworkAvailable() {
    
    // Any status other than UNAVAILABLE counts as available.
    return reachabilityManager.getNetworkStatus() != NetworkStatus.UNAVAILABLE;
  }
  
  public boolean isNoGPSOrNetworkDialogVisible() {
    
    return dialogManager.isNoGPSOrNetworkDialogVisible();
  }
  
  private String isProviderOnlineDebug_GPS() {
    
    return isProviderOnlineDebug(LocationManager.GPS_PROVIDER);
  }

  private String isProviderOnlineDebug_Network() {
    
    return isProviderOnlineDebug(LocationManager.NETWORK_PROVIDER);
  }

  @SuppressWarnings("unused")
  private boolean isProviderOnline(final String providerType) {
    
    // True only when the provider exists and is enabled; an exception is logged and leaves the
    // result false.
    boolean result = false;
    String st = "";
    try {
      if (locationManager != null) {
        result = (locationManager.getProvider(providerType) != null) &&
            locationManager.isProviderEnabled(providerType);
        
        st += " ([" + providerType + "] - supported: " + (locationManager.getProvider(providerType) != null);
        st += ", enabled: " + locationManager.isProviderEnabled(providerType);
      }
    } catch (final Throwable x) {
      L.warn("x in isProviderOnline", x);
      st += ", x: " + x;
    }
    
    return result;
  }

  /**
   * A missing provider makes getProvider return null, so result stays false without calling
   * isProviderEnabled.
   */
  private String isProviderOnlineDebug(final String providerType) {
    
    boolean result = false;
    String st = "";
		try {
			if (locationManager != null) {

				result = (locationManager.getProvider(providerType) != null)
						&& locationManager.isProviderEnabled(providerType);

				st += " ([" + providerType + "] - supported: "
						+ (locationManager.getProvider(providerType) != null);
				st += ", enabled: " + locationManager.isProviderEnabled(providerType);
				st += ")";
        }
      else {
        st += " (locationManager == null)";
      }
    } catch (final Throwable x) {
      L.warn("x in isProviderOnline", x);
      st += ", x: " + x;
    }
    
    // Joins the boolean and the details with a space, e.g. a null locationManager gives "false
    // (locationManager == null)" with two spaces, since st starts with one.
    return result + " " + st;
  }
}
