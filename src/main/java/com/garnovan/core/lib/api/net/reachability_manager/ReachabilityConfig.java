package com.garnovan.core.lib.api.net.reachability_manager;

/**
 * The purpose of this class is to provide way to know what network states we accept.
 * The implementations of the IReachabilityManager can use it if needed
 */
public class ReachabilityConfig {

    private boolean allowCelular;
    /**
     * Stored independently of allowCelular; this class does not make roaming depend on cellular.
     */
    private boolean allowCelularRoaming;
    private boolean allowWIFI;

    /**
     * The default accepts every network type, including roaming.
     */
    public ReachabilityConfig() {
        allowCelular = true;
        allowCelularRoaming = true;
        allowWIFI = true;
    }

    /**
     * Argument order is cellular, roaming, Wi-Fi. Since all three are booleans, a swap compiles
     * and silently changes the policy.
     */
    public ReachabilityConfig(boolean allowCelular, boolean allowCelularRoaming, boolean allowWIFI) {
        this.allowCelular = allowCelular;
        this.allowCelularRoaming = allowCelularRoaming;
        this.allowWIFI = allowWIFI;
    }

    public boolean allowsCelular() {
        return allowCelular;
    }

    public void allowCelular(boolean allowCelular) {
        this.allowCelular = allowCelular;
    }

    public boolean allowsCelularRoaming() {
        return allowCelularRoaming;
    }

    public void allowCelularRoaming(boolean allowRoaming) {
        this.allowCelularRoaming = allowRoaming;
    }

    public boolean allowsWIFI() {
        return allowWIFI;
    }

    public void allowWIFI(boolean allowWIFI) {
        this.allowWIFI = allowWIFI;
    }

}
