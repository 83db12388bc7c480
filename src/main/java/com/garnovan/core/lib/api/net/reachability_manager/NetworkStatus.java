/*
 * Two-state connectivity value passed between reachability managers and observers.
 */
package com.garnovan.core.lib.api.net.reachability_manager;

public enum NetworkStatus {
    AVAILABLE, UNAVAILABLE
}
