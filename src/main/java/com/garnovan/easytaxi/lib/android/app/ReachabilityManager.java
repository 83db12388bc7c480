package com.garnovan.easytaxi.lib.android.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Monitor the network reachability. It uses the ConnectivityManager class and
 * needs the ACCESS_NETWORK_STATE permission in the Android Manifest.
 */
public class ReachabilityManager {
    private final static String TAG = "ReachabilityManager";

    // ///////////////////////////////////////////////////////////////////////////////////////////////////
    // Singleton
    static ReachabilityManager instance = new ReachabilityManager();

    /**
     * The single instance is created when the class loads. Call setContext before getNetworkStatus
     * or addObserver, because the managers stay null until then.
     */
    public static ReachabilityManager getInstance() {
	return instance;
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////
    // The reachability observer and the network status
    public static interface IReachabilityObserver {
	void onStatusChange(NetworkStatus newStatus);
    }

    /**
     * Any active network that is neither WIFI nor MOBILE is reported as UNAVAILABLE.
     */
    public static enum NetworkStatus {
	AVAILABLE, UNAVAILABLE
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////
    // The context
    private Context context = null;

    // ///////////////////////////////////////////////////////////////////////////////////////////////////
    // Application instances to get all info about network connectivity
    private ConnectivityManager connectivityManager = null;

    // ///////////////////////////////////////////////////////////////////////////////////////////////////
    // Application instance to get all info about phone connectivity
    private TelephonyManager telephonyManager = null;

    // ///////////////////////////////////////////////////////////////////////////////////////////////////
    // The reachability configuration
    private ReachabilityConfig config = new ReachabilityConfig();
    private BroadcastReceiver broadcastReceiver = null;

    // ///////////////////////////////////////////////////////////////////////////////////////////////////
    // The list of observers of reachability
    private List<IReachabilityObserver> reachabilityObservers = new ArrayList<IReachabilityObserver>(3);

    // ///////////////////////////////////////////////////////////////////////////////////////////////////
    // The current network status (running)
    private NetworkStatus runningStatus = NetworkStatus.AVAILABLE;

    // ///////////////////////////////////////////////////////////////////////////////////////////////////
    // The current state of the broadcast receiver
    private boolean broadcastReceiverIsRunning = false;

    // ///////////////////////////////////////////////////////////////////////////////////////////////////
    // Set the application context
    // Set the managers: ConnectivityManager and TelephonyManager
    public void setContext(Context context) {
	// Both system managers come from this context, so it must be set before any status query.
	this.context = context;
	connectivityManager =
		(ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
	telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////
    // Set the configuration params
    public void setConfiguration(ReachabilityConfig config) {
	// The new config takes effect on the next status check. The cached runningStatus is not
	// recomputed here.
	this.config = config;
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////
    // Get the current network connection statuc
    public NetworkStatus getNetworkStatus() {
	// A null result means there is no active network, which is reported as UNAVAILABLE.
	NetworkInfo aNetInfo = connectivityManager.getActiveNetworkInfo();

	NetworkStatus theNetwokStatus;

	if (aNetInfo == null) {
	    theNetwokStatus = NetworkStatus.UNAVAILABLE;
	} else {
	    int aType = aNetInfo.getType();
	    aNetInfo.getSubtype();

	    // The config can make a network unavailable even when it is connected. For example, a
	    // connected WIFI network with WIFI disallowed is UNAVAILABLE.
	    if (aType == ConnectivityManager.TYPE_WIFI) {
		// WIFI available or not, depending the config
		if (!config.allowsWIFI()) {
		    theNetwokStatus = NetworkStatus.UNAVAILABLE;
		} else {
		    if (aNetInfo.isConnected()) {
			theNetwokStatus = NetworkStatus.AVAILABLE;
		    } else {
			theNetwokStatus = NetworkStatus.UNAVAILABLE;
		    }
		}
	    } else if (aType == ConnectivityManager.TYPE_MOBILE) {
		// Mobile data normal or roaming, depending the config
		if (!config.allowsCelular()) {
		    theNetwokStatus = NetworkStatus.UNAVAILABLE;
		} else {
		    // With roaming allowed, only the connection state matters. Otherwise the phone must
		    // also not be roaming.
		    if (config.allowsCelular() && config.allowsCelularRoaming()) {
			if (aNetInfo.isConnected()) {
			    theNetwokStatus = NetworkStatus.AVAILABLE;
			} else {
			    theNetwokStatus = NetworkStatus.UNAVAILABLE;
			}
		    } else if (config.allowsCelular() && !config.allowsCelularRoaming()) {
			// TelephonyManager gives the roaming flag, because NetworkInfo is only asked for type
			// and connection here.
			if (!telephonyManager.isNetworkRoaming()) {
			    if (aNetInfo.isConnected()) {
				theNetwokStatus = NetworkStatus.AVAILABLE;
			    } else {
				theNetwokStatus = NetworkStatus.UNAVAILABLE;
			    }
			} else {
			    theNetwokStatus = NetworkStatus.UNAVAILABLE;
			}
		    } else {
			theNetwokStatus = NetworkStatus.UNAVAILABLE;
		    }
		}
	    } else {
		theNetwokStatus = NetworkStatus.UNAVAILABLE;
	    }
	}

	return theNetwokStatus;
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////
    // Return true if observer is observing
    public boolean isObserving(IReachabilityObserver observer) {
	// The lookup uses the observer's equals.
	return reachabilityObservers.contains(observer);
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////
    // Add a new observer and send the current connectivity info
    public void addObserver(IReachabilityObserver observer) {
	// The receiver is registered only when the first observer arrives. The list accepts
	// duplicates, so each add needs its own remove.
	if (reachabilityObservers.isEmpty()) {
	    startBroadcastReceiver();
	}
	reachabilityObservers.add(observer);

	// The new observer gets the current status at once, even if it has not changed. runningStatus
	// is not updated by this call.
	observer.onStatusChange(getNetworkStatus());
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////
    // Remove the observer
    public void removeObserver(IReachabilityObserver observer) {
	// remove drops one matching entry. The receiver is unregistered only once no observers are
	// left.
	reachabilityObservers.remove(observer);
	if (reachabilityObservers.isEmpty()) {
	    stopBroadcastReceiver();
	}
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////
    // If a reachability observer added, then start monitor network connectivity
    private synchronized void startBroadcastReceiver() {
	// The receiver object is built once and reused across start and stop cycles.
	if (broadcastReceiver == null) {
	    broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		    String anAction = intent.getAction();
		    if (anAction.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			updateReachabilityObservers();
		    }
		}
	    };
	}
	// This flag prevents registering the same receiver twice.
	if (!broadcastReceiverIsRunning) {
	    IntentFilter aFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
	    this.context.registerReceiver(broadcastReceiver, aFilter);
	    broadcastReceiverIsRunning = true;
	}
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////
    // If no more reachability observers then stop monitor network connectivity
    private void stopBroadcastReceiver() {
	// Android throws if a receiver that is not registered gets unregistered, so this call is
	// guarded by the flag.
	if (broadcastReceiverIsRunning) {
	    context.unregisterReceiver(broadcastReceiver);
	    broadcastReceiverIsRunning = false;
	}
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////
    // Something happen, notify all reachability observers
    private void updateReachabilityObservers() {
	// Observers hear only real changes. Because runningStatus starts as AVAILABLE, a first
	// broadcast that reports AVAILABLE notifies nobody.
	NetworkStatus theNewStatus = getNetworkStatus();
	if (runningStatus != theNewStatus) {
	    runningStatus = theNewStatus;
	    for (IReachabilityObserver anObserver : reachabilityObservers) {
		anObserver.onStatusChange(theNewStatus);
	    }
	}
    }
}
