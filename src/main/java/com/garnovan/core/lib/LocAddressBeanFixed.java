/*
 * Builds address beans that start out already resolved. Each constructor leads to the
 * seven-argument one, which marks the bean done with one result and loc-to-address as the type.
 * The bean can therefore stand in wherever a completed LocAddressBean is expected. The POI
 * constructor also sets a POI flag and a source code after that call. After construction only the
 * duplicate flag, the debug info and the public distance field can change, and compareTo sorts
 * beans by the POI flag and then by that distance.
 */
package com.garnovan.core.lib;

/**
 * Non changing simple location address bean.
 */
public class LocAddressBeanFixed implements LocAddressBean, Comparable<LocAddressBeanFixed> {
	
	private double longitude;
	private double latitude;
	
	private String locationName;
	private String streetNumber;
	private String streetName;
	private String cityName;
	private String countryName;
	
	private String humanAddress;
	
	private String addressNickName;

	private int resolveType;
	
	private long createTime;
	
	private int resolveStatus = RESOLVE_STATUS_NOT_STARTED;
	private long resolveEndTime;
	
	private int numberOfResults;
	private int numberOfResults2;

	private String debugInfo;
	
	/**
	 * Public and assigned from outside this class; it is the second sort key in compareTo. It
	 * stays 0 unless set, so beans with no distance tie with each other.
	 */
	public float distanceToDeviceLocation;
	
	private boolean areCoordinatesValid;
	private boolean isNonGeneralPoi;
	private boolean isDuplicate;
	private int locAddressSource;
	private Object externalData;
	
	public LocAddressBeanFixed(double lat, double lng, String humanAddress, String addressNickName, Object externalData) {
		this(lat, lng, humanAddress, addressNickName, externalData, null, null);
	}

	// Making default location
	public LocAddressBeanFixed(double lat, double lng, String humanAddress, String addressNickName, Object externalData, String countryName, String cityName) {

		this.latitude = lat;
		this.longitude = lng;
		
		this.humanAddress = humanAddress;
		this.addressNickName = addressNickName;
		
		// The whole human address is also used as the street name, with an empty number, so
		// getStreetNameAndNumber returns it unchanged. A null address comes back as the text null.
		this.streetName = humanAddress;
		this.streetNumber = "";
		
		this.countryName = countryName;
		this.cityName = cityName;
		
		this.externalData = externalData;
		
		this.areCoordinatesValid = true;
		this.resolveType = RESOLVE_TYPE_SAVED;
		
		// Creation and resolve-end times are both taken from the clock during construction, so the
		// time between them is about zero.
		this.createTime = System.currentTimeMillis();

		// Set those fields to the state like if resolve was already done
		this.resolveType = RESOLVE_TYPE_LOC_TO_ADDRESS;
		// With the type set to loc-to-address just above, isResolveLocToAddress returns true and
		// toString prints coordinates. The bean reports one result and a done status.
		this.numberOfResults = 1;
		this.numberOfResults2 = 1;
		this.resolveStatus = RESOLVE_STATUS_DONE;
		this.resolveEndTime = System.currentTimeMillis();
	}
	
	// Making location for POI
	public LocAddressBeanFixed(double latitude, double longitude, String humanAddress, boolean isNonGeneralPoi, int locAddressSource, String countryName, String cityName) {
		// Nickname is empty and external data is null here. The POI flag and source are assigned
		// only after the chained constructor returns.
		this(latitude, longitude, humanAddress, "", null, countryName, cityName);
		this.isNonGeneralPoi = isNonGeneralPoi;
		this.locAddressSource = locAddressSource;
	}

	@Override
	public Object getExternalData() {
		return externalData;
	}

	@Override
	public int getResolveType() {
		return this.resolveType;
	}
	
	@Override
	public boolean isResolveLocToAddress() {
		return resolveType == RESOLVE_TYPE_LOC_TO_ADDRESS;
	}

	@Override
	public long getCreateTime() {
		return this.createTime;
	}

	@Override
	public long getResolveEndTime() {
		return this.resolveEndTime;
	}

	@Override
	public double getLongitude() {
		return this.longitude;
	}

	@Override
	public double getLatitude() {
		return this.latitude;
	}

	@Override
	public String getLocationName() {
		return this.locationName;
	}
	
	@Override
	public String getAddressNickName() {
		return this.addressNickName;
	}
	
	@Override
	public boolean isNonGeneralPoi() {
		return isNonGeneralPoi;
	}

	@Override
	public boolean areCoordinatesValid() {
		return this.areCoordinatesValid;
	}
	
	@Override
	public boolean isDuplicate() {
		return this.isDuplicate;
	}

	public void setIsDuplicate(boolean isDuplicate) {
		this.isDuplicate = isDuplicate;
	}

	@Override
	public int getRestrictionMaxResults() {
		// A fixed bean always stands for exactly one result, matching numberOfResults and
		// getAllResults.
		return 1;
	}

	@Override
	public String getStreetName() {
		return this.streetName;
	}

	@Override
	public String getStreetNumber() {
		return this.streetNumber;
	}

	@Override
	public String getStreetNameAndNumber() {
		
		// Concatenating with "" turns a null street name into the text null. The number is added
		// after a space only when it is non-null and non-empty, e.g. Main St with 5 gives Main St
		// 5.
		String res = "" + streetName;
		
		if (this.streetNumber != null && this.streetNumber.length() > 0) {
			res += " " + streetNumber;
		}
		
		return res;
	}

	@Override
	public String getCityName() {
		return this.cityName;
	}
	
	@Override
	public String getCountryName() {
		return this.countryName;
	}

	@Override
	public String getHumanAddress() {
		return this.humanAddress;
	}

	@Override
	public int getResolveStatus() {
		return this.resolveStatus;
	}

	@Override
	public int getNumberOfResults() {
		return this.numberOfResults;
	}

	@Override
	public int getNumberOfResults2() {
		return this.numberOfResults2;
	}

	public void setDebugInfo(String debugInfo) {
		this.debugInfo = debugInfo;
	}

	@Override
	public String getDebugInfo() {
		return this.debugInfo;
	}

	public String getDebugString() {
		// Any type other than loc-to-address is labelled al.
		String resolveTypeStr = (this.resolveType == RESOLVE_TYPE_LOC_TO_ADDRESS) ? "la" : "al";

		String st = ""
				+ "[" + resolveTypeStr + "] "
				+ "[" + numberOfResults + "/" + numberOfResults2 + "] "
				+ "[" + latitude + " / " + longitude + "] "
				+ "[" + streetName + " / " + streetNumber + "] "
				+ "[" + cityName + " / " + countryName + "] "
				+ "[" + humanAddress + "]";

		return st;
	}

	@Override
	public String getDebugStringNoDashes() {

		String streetNumberNoDashes = null;

		String humanAddressNoDashes = null;

		// A null street number or human address leaves its dash-free value null, and it prints as the text null.
		if (streetNumber != null) {
			// replaceAll takes a regex, and a lone dash matches itself literally, so every dash is
			// removed, e.g. 12-A becomes 12A.
			streetNumberNoDashes = streetNumber.replaceAll("-", "");
		}
		if (humanAddress != null) {
			humanAddressNoDashes = humanAddress.replaceAll("-", "");
		}

		// Unlike getDebugString, this leaves out the type label and strips dashes only from the
		// street number and the human address. The street name, city and country print as stored.
		String st = ""
				+ "[" + numberOfResults + "/" + numberOfResults2 + "] "
				+ "[" + latitude + " / " + longitude + "] "
				+ "[" + streetName + " / " + streetNumberNoDashes + "] "
				+ "[" + cityName + " / " + countryName + "] "
				+ "[" + humanAddressNoDashes + "]";

		return st;
	}
	
    @Override
    public String toString() {
    	    	
    	String st;
    	
    	// The constructors set only the loc-to-address type, so this branch prints the
    	// coordinates. The else branch would print locationName.
    	if (resolveType == RESOLVE_TYPE_LOC_TO_ADDRESS) {
    		st = "[for: " + this.latitude + " / " + this.longitude + "]";
    	}
    	else {
    		st = "[for: " + this.locationName + "]";
    	}

        return ("LocAddressBeanFixed " + st + " [resolveStatus: " + this.resolveStatus + "]");
    }

	@Override
	public LocAddressBean[] getAllResults() {
		// A new one-element array holding this bean, consistent with a result count of 1.
		return new LocAddressBean[]{this};
	}

	@Override
	public int getLocAddressSource() {
		return locAddressSource;
	}

	// Non-general POIs come first, then ordered by distance to the device location
	@Override
	public int compareTo(LocAddressBeanFixed another) {
		// A POI always sorts before a non-POI, whatever the distances, so this returns -1 for a
		// POI against a non-POI.
		if (isNonGeneralPoi && !another.isNonGeneralPoi) {
			return -1;
		} else if (!isNonGeneralPoi && another.isNonGeneralPoi) {
			return 1;
		} else {
			// Only the sign of the float difference is returned, so a gap like 0.4 still orders
			// the pair instead of becoming 0 as an int cast would. Example: distances 120.5 and 80
			// return 1. A NaN difference fails both tests and returns 0.
			float signum = distanceToDeviceLocation - another.distanceToDeviceLocation;
			return (signum < 0) ? -1 : (signum > 0 ? 1 : 0);
		}
	}
}
