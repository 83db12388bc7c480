package com.garnovan.core.lib.api.net.reachability_manager;

/**
 * The implementation of this interface should take care of requesting all necessary permissions if needed
 */
public interface IReachabilityManager {

    public void addObserver(IReachabilityObserver observer);

    public void removeObserver(IReachabilityObserver observer);

    public boolean isObserving(IReachabilityObserver observer);

    /**
     * Reports a two-state value only; the connection type is not exposed through this interface.
     */
    public NetworkStatus getNetworkStatus();

}
