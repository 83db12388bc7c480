package com.garnovan.core.lib;

/**
 * The three constant groups use separate ranges, 11 to 13, 21 to 23 and 31 to 36, so a value from
 * one group never equals one from another.
 */
public interface LocSourceBean {
	
	// Location Source Providers
	public final static int LOC_PROVIDER_DEFAULT				= 21;
	public final static int LOC_PROVIDER_GOOGLE_PLAY			= 22;
	public final static int LOC_PROVIDER_ANDROID_LOCATION		= 23;
	
	// Common location sources
	public final static int LOC_SOURCE_DEFAULT					= 31;
	public final static int LOC_SOURCE_GSM_CELL				 	= 32;
	public final static int LOC_SOURCE_WIFI						= 33;
	public final static int LOC_SOURCE_GPS						= 34;
	public final static int LOC_SOURCE_FUSED					= 35;
	public final static int LOC_SOURCE_UNKNOWN					= 36;
	
	// Location Source Reliability Types
	public final static int LOC_RELIABILITY_TYPE_DL		= 11;			// DL - Disable LKL & request periodic updates; RL - also disable receiving location updates
	public final static int LOC_RELIABILITY_TYPE_LKL	= 12;			// LKL - last known location. It is location received at the moment when requested using getLastKnownLocation() function
	public final static int LOC_RELIABILITY_TYPE_RL		= 13;			// RL - receivers= last location received from onLocationChanged() during subscription to periodic updates.
	
	public abstract int 	getLocProvider();
	
	public abstract int 	getLocSource();
	public abstract int 	getLocReliabilityType();
    public abstract double	getLatitude();
    public abstract double	getLongitude();
    public abstract double  getAccuracy();
    
    public abstract long	getTimeSource();					// Time (absolute)
    
    /**
     * Separate from getTimeSource, which its own comment marks as absolute time.
     */
    public abstract long	getTimeCreated();
    
    // Only use for debugging. You can make string with any info you want
    public abstract String getDebugInfoForStatusFragment();
}
