/*
 * Holds three switches saying whether cellular, cellular-roaming and Wi-Fi connections are
 * allowed. The no-argument constructor allows all three. Getters are named with "allows" and
 * setters with "allow", and neither kind checks or links the other switches.
 */
package com.garnovan.easytaxi.lib.android.app;

public class ReachabilityConfig {
    private boolean allowCelular = true;

    private boolean allowCelularRoaming = true;

    private boolean allowWIFI = true;

    public ReachabilityConfig() {
    }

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

    public void allowCelularRoaming(boolean allowCelularRoaming) {
	this.allowCelularRoaming = allowCelularRoaming;
    }

    public boolean allowsWIFI() {
	return allowWIFI;
    }

    public void allowWIFI(boolean allowWIFI) {
	this.allowWIFI = allowWIFI;
    }
}
