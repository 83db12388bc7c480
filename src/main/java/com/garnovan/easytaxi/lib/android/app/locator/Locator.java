/*
 * Singleton location service that picks between a Google Play Services source and a
 * GPS-plus-network source, and feeds their fixes into the best-location logic it inherits. The
 * start and stop procedures are posted to the application handler and run there. At start, the
 * Play source runs if services report SUCCESS at that moment; otherwise the GPS/network source
 * runs. A later Play error while started falls back to GPS/network.
 */
package com.garnovan.easytaxi.lib.android.app.locator;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.garnovan.easytaxi.lib.android.app.OmgApplication;

public final class Locator extends AbstractLocator {
    
    // singleton instance
    private final static Locator instance = new Locator();
    public static Locator getInstance() {
        return instance;
    }
    
    // state of locator
    private boolean isStarted = false;
    
    // the available locators
    private ILocator googlePlayLocator = null;       // it may not exist in the running platform
    private ILocator gpsAndNetworkLocator = null;
    
    public Locator() {
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(OmgApplication.getContext());
        
        // SERVICE_DISABLED still builds the Play source, because startProcedureRunnable checks
        // availability again before using it. Any other code leaves it null, so only GPS/network
        // can run.
        switch (result) {
        case ConnectionResult.SUCCESS: // success
        case ConnectionResult.SERVICE_DISABLED: // the service is disabled
            googlePlayLocator = new LocatorViaGooglePlay(this);
            break;
        
        default:
            googlePlayLocator = null; // can't get location using google play api
            break;
        }
        
        gpsAndNetworkLocator = new LocatorViaGPSAndNetwork(this);
    }
    
    
    /**
     * Returns at once and the work runs later on the handler, so a start followed by a stop is
     * carried out in that order.
     */
    public synchronized void start() {
        OmgApplication.getHandler().post(startProcedureRunnable);
    }
    
    public synchronized void stop() {
        OmgApplication.getHandler().post(stopProcedureRunnable);
    }
    
    /**
     * Only a Play Services error while started triggers the fallback. The Play source is not
     * stopped here, and a repeat GPS/network start is ignored while that source's own flag is set.
     */
    void onError(EnumLocationProvider provider) { // package private
        if (provider == EnumLocationProvider.GOOGLE_PLAY_SERVICES && isStarted) {
            // some error getting location using google play, switch to gps and network
            Runnable mTask = new Runnable() {
                @Override
                public void run() {
                    gpsAndNetworkLocator.start();
                }
            };
            
            OmgApplication.getHandler().post(mTask);
        }
    }
    
    private Runnable startProcedureRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isStarted) {
                if (googlePlayLocator != null) {
                    int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(OmgApplication.getContext());
                    if (result == ConnectionResult.SUCCESS) {
                        googlePlayLocator.start();
                    } else {
                        gpsAndNetworkLocator.start();
                    }
                } else {
                    gpsAndNetworkLocator.start();
                }
                
                isStarted = true;
            }
        }
    };
    
    /**
     * Stops both sources whichever one ran, so a fallback GPS/network source is stopped too.
     */
    private Runnable stopProcedureRunnable = new Runnable() {
        @Override
        public void run() {
            if (isStarted) {
                if (googlePlayLocator != null) {
                    googlePlayLocator.stop();
                }
                gpsAndNetworkLocator.stop();
                
                isStarted = false;
            }
        }
    };

}
