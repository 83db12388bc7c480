/*
 * Callback that observers registered with an IReachabilityManager implement to receive a
 * NetworkStatus.
 */
package com.garnovan.core.lib.api.net.reachability_manager;

public interface IReachabilityObserver {

    public void onStatusChange(NetworkStatus newStatus);

}
