/*
 * Reports whether the device has a usable network under a ReachabilityConfig policy, and pushes
 * status changes to registered observers. setContext must run first to obtain the connectivity and
 * telephony services, and setConfig must run before getNetworkStatus, which reads the policy.
 * Adding the first observer registers a connectivity broadcast receiver, and removing the last one
 * unregisters it. Each broadcast recomputes the status and notifies all observers only when it
 * differs from the last status broadcast.
 */
package com.garnovan.taxi.android.lib.reachability;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.garnovan.core.lib.api.net.reachability_manager.IReachabilityManager;
import com.garnovan.core.lib.api.net.reachability_manager.IReachabilityObserver;
import com.garnovan.core.lib.api.net.reachability_manager.NetworkStatus;
import com.garnovan.core.lib.api.net.reachability_manager.ReachabilityConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>ReachabilityManager manages subscription to connectivity status changes.</p>
 */
public class ReachabilityManager  implements IReachabilityManager {
	private Context context = null;	
	
	private ConnectivityManager connectivityManager = null;
	private TelephonyManager telephonyManager = null;
	private ReachabilityConfig config = null;
	private BroadcastReceiver broadcastReceiver = null;
	private List<IReachabilityObserver> reachabilityObservers = new ArrayList<IReachabilityObserver>(3);
	/**
	 * Last status pushed from a broadcast; it starts as AVAILABLE, so a first broadcast that still
	 * finds the network available notifies nobody.
	 */
	private NetworkStatus runningStatus =NetworkStatus.AVAILABLE; 
	/**
	 * Prevents registering the receiver twice or unregistering it when it is not registered.
	 */
	private boolean broadcastReceiverIsRunning = false;
	
	public void setContext(Context context) {
		this.context = context;
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);		
	}

	public void setConfig(ReachabilityConfig config) {
		this.config = config;		
	}

	@Override
	public NetworkStatus getNetworkStatus() {
		// Null active network info means no network at all, which maps to UNAVAILABLE.
		NetworkInfo i = connectivityManager.getActiveNetworkInfo();		
		NetworkStatus status;
		
		if (i == null) 
		{
			status =NetworkStatus.UNAVAILABLE;
		} 
		else 
		{
            int netType = i.getType();

            if (netType == ConnectivityManager.TYPE_WIFI) 
            {
                // A Wi-Fi network counts only if the policy allows Wi-Fi and the network is
                // actually connected.
                if (!this.config.allowsWIFI()) {
    				status =NetworkStatus.UNAVAILABLE;
                }
    			else {
                    boolean connectionStatus = i.isConnected();    			
    				status = connectionStatus == true ? NetworkStatus.AVAILABLE : NetworkStatus.UNAVAILABLE;    			
    			}
            }
            else if (netType == ConnectivityManager.TYPE_MOBILE) 
            {
            	if (!this.config.allowsCelular()) {
    				status = NetworkStatus.UNAVAILABLE;
            	}
    			else if (
    				(this.config.allowsCelular() == true) && 
    				(this.config.allowsCelularRoaming() == true)) {
    				boolean connectionStatus = i.isConnected();    			
    				status = connectionStatus == true ? NetworkStatus.AVAILABLE : NetworkStatus.UNAVAILABLE; 
    			}
    			else if (
    				(this.config.allowsCelular() == true) && 
    				(this.config.allowsCelularRoaming() == false)) {
    				
    				//This test expresses whether the user is roaming or not
    				if (telephonyManager.isNetworkRoaming() == false) {
    					boolean connectionStatus = i.isConnected();    			
    					status = connectionStatus == true ? NetworkStatus.AVAILABLE : NetworkStatus.UNAVAILABLE;    					
    				}
    				else {
    					// With cellular allowed but roaming disallowed, a roaming connection is
    					// reported UNAVAILABLE even when it is connected.
    					status = NetworkStatus.UNAVAILABLE;
    				}
    			}
    			else {
    				status = NetworkStatus.UNAVAILABLE; //Do not allow celular connections
    			}            	
            }
            else {
            	status = NetworkStatus.UNAVAILABLE; //Connected da rede nao eh WIFI nem CELULAR
            }
        }		
		return status;
	}

	@Override
	public boolean isObserving(IReachabilityObserver observer) {
		return reachabilityObservers.contains(observer);
	}

	@Override
	public void addObserver(IReachabilityObserver observer) {
		if (this.reachabilityObservers.isEmpty()) {
			this.startBroadcastReceiver();
		}
		
		// The list accepts the same observer more than once; each copy is then notified and needs
		// its own removeObserver call.
		this.reachabilityObservers.add(observer);
		
		// The new observer gets the current status at once, independent of runningStatus, which
		// this call leaves unchanged.
		observer.onStatusChange(this.getNetworkStatus());
	}

	@Override
	public void removeObserver(IReachabilityObserver observer) {
		this.reachabilityObservers.remove(observer);
		
		// Unregistering only when the list empties keeps one receiver shared by all observers.
		if (this.reachabilityObservers.isEmpty()) {
			this.stopBroadcastReceiver();
		}		
	}

	
	private synchronized void startBroadcastReceiver() {

		// The receiver object is built once and reused across later stop and start cycles.
		if (this.broadcastReceiver == null) 
		{

			this.broadcastReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					final String action = intent.getAction();
					// The filter already limits delivery to CONNECTIVITY_ACTION; this check
					// ignores any other action.
					if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) 
					{
						updateReachabilityObservers();
					}
					
				}				
			};		
		}			
		
			
		//Registra BroadcastReceiver no evento de conectividade
		if (!this.broadcastReceiverIsRunning) 
		{
			IntentFilter aFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			context.registerReceiver(broadcastReceiver, aFilter);
			this.broadcastReceiverIsRunning = true;
		}		
	}
	
	private void stopBroadcastReceiver() {
		if (this.broadcastReceiverIsRunning) 
		{
			context.unregisterReceiver(broadcastReceiver);
			this.broadcastReceiverIsRunning = false;
		}
	}		

	private void updateReachabilityObservers() {
		NetworkStatus newStatus = this.getNetworkStatus();
		
		//Status mudou
		if (this.runningStatus != newStatus) {
			// Example: runningStatus is AVAILABLE and Wi-Fi drops, so UNAVAILABLE is stored and
			// sent to every observer; later broadcasts that still yield UNAVAILABLE send nothing.
			this.runningStatus = newStatus;
			for (IReachabilityObserver observer : this.reachabilityObservers) {
				observer.onStatusChange(newStatus);
			}
		}
	}
}
