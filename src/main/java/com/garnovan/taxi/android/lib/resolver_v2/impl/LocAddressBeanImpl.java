/*
 * Holds one geocoding request and its outcome: the constructor picks the direction from the
 * request, coordinates to address when its coordinates are valid and name to coordinates
 * otherwise. Resolve helpers fill it through the setters. A combining helper uses copyResolvedInfo
 * to take over the chosen helper's result and mergeAllAddresses to pool every helper's candidate
 * list into one sorted array with duplicate flags. Each setter that records a result also stamps
 * resolveEndTime, so that time always reflects the latest status or data written.
 */
package com.garnovan.taxi.android.lib.resolver_v2.impl;

import com.garnovan.core.lib.LocAddressBean;
import com.garnovan.core.lib.LocAddressBeanFixed;
import com.garnovan.core.lib.LocSourceBean;
import com.garnovan.core.lib.ResolveLocAddressRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocAddressBeanImpl implements LocAddressBean {

    public final ResolveLocAddressRequest lar;
    public final String searchSuffix;
    public final LocSourceBean deviceLsb;

    private boolean areCoordinatesValid;
    private double latitude;
    private double longitude;
    /**
     * Stays at the not-started value until a helper or copyResolvedInfo calls setResolveStatus.
     */
    private int resolveStatus = LocAddressBean.RESOLVE_STATUS_NOT_STARTED;
    private String locationName;
    private String addressNickName;
    private Object externalData;

    // shall be used only for loading everything to UI element
    // not for access to geodata by single street or by address
    private LocAddressBean[] allResults;
    /**
     * The Android geocoder helper passes this as the maximum number of addresses it asks for, so
     * by default up to 30 candidates come back.
     */
    private int restrictionMaxResults = 30;

    private String countryName;
    private String cityName;
    private String streetName;
    private String streetNumber;
    private String humanAddress;
    private String debugInfo;

    private int numberOfResults;
    /**
     * Set per helper by setNumberOfResults, but mergeAllAddresses overwrites it on the combined
     * bean with the sum across all helpers.
     */
    private int numberOfResults2;

	private int locAddressSource;

    // 1: location to address, 2: address to location
    private int resolveType;

    private long createTime;
    private long resolveEndTime;

    /**
     * Package-visible so that the web helper can replace the whole reference with its inner bean's
     * list. mergeAllAddresses reads it only from helpers whose status is done.
     */
    List<LocAddressBean> allResultsTempList = new ArrayList<>();


    public LocAddressBeanImpl(ResolveLocAddressRequest lar, String searchSuffix) {
        this.lar = lar;
        this.searchSuffix = searchSuffix;
        deviceLsb = lar.getDeviceLsb();
        // The request's coordinate flag fixes resolveType for the bean's whole life;
        // copyResolvedInfo and toString branch on it later.
        if (lar.areCoordinatesValid) {
            latitude = lar.latitude;
            longitude = lar.longitude;
            areCoordinatesValid = true;
            resolveType = LocAddressBean.RESOLVE_TYPE_LOC_TO_ADDRESS;
        } else {
            locationName = lar.locationName;
            resolveType = LocAddressBean.RESOLVE_TYPE_ADDRESS_TO_LOC;
        }

        createTime = System.currentTimeMillis();
    }
    public LocAddressBeanImpl(ResolveLocAddressRequest lar) {
    	this(lar, null);
    }

    @Override
    public Object getExternalData() {
    	return externalData;
    }

    @Override
    public int getResolveType() {
        return resolveType;
    }
    @Override
    public boolean isResolveLocToAddress() {
        return resolveType == LocAddressBean.RESOLVE_TYPE_LOC_TO_ADDRESS;
    }
    @Override
    public long getCreateTime() {
        return createTime;
    }
    @Override
    public long getResolveEndTime() {
        return resolveEndTime;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }
    @Override
    public double getLatitude() {
        return latitude;
    }
    @Override
    public String getLocationName() {
        return locationName;
    }
    @Override
    public String getAddressNickName() {
        return addressNickName;
    }
    @Override
    public boolean isNonGeneralPoi() {
        return true;
    }
    @Override
    public boolean isDuplicate() {
        return false;
    }
    @Override
    public boolean areCoordinatesValid() {
        return areCoordinatesValid;
    }

    @Override
    public int getRestrictionMaxResults() {
        return restrictionMaxResults;
    }
    public void setRestrictionMaxResults(int restrictionMaxResults) {
        this.restrictionMaxResults = restrictionMaxResults;
    }

    @Override
    public String getStreetName() {
        return streetName;
    }
    @Override
    public String getStreetNumber() {
        return streetNumber;
    }
    /**
     * For example, street "Main" with number "12" gives "Main 12". A null or empty number gives
     * the street name alone, with no trailing space.
     */
    @Override
    public String getStreetNameAndNumber() {
        String res = ""+streetName;
        if (streetNumber!=null && streetNumber.length() > 0) {
            res += " " + streetNumber;
        }
        return res;
    }
    @Override
    public String getCityName() {
        return cityName;
    }
    @Override
    public String getCountryName() {
        return countryName;
    }
    @Override
    public String getHumanAddress() {
        return humanAddress;
    }

    /**
     * Besides storing the status, this stamps the end time, so calling it last makes
     * resolveEndTime mark the final outcome.
     */
    public void setResolveStatus(int status) {
        resolveStatus = status;
        resolveEndTime = System.currentTimeMillis();
    }
    @Override
    public int getResolveStatus() {
        return resolveStatus;
    }

    public void setNumberOfResults(int numberOfResults, int numberOfResults2) {
        this.numberOfResults = numberOfResults;
        this.numberOfResults2 = numberOfResults2;
    }
    @Override
    public int getNumberOfResults() {
        return numberOfResults;
    }
    @Override
    public int getNumberOfResults2() {
        return numberOfResults2;
    }

    public void setResolvedAddressInfo(String countryName, String cityName, String streetName, String streetNumber, String humanAddress) {
        this.countryName =  countryName;
        this.cityName = cityName;
        this.streetName = streetName;
        this.streetNumber = streetNumber;
        this.humanAddress =  humanAddress;
        resolveEndTime = System.currentTimeMillis();
    }

    public void setResolvedLocInfo(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        areCoordinatesValid = true;
        resolveEndTime = System.currentTimeMillis();
    }

    public void setDebugInfo(String debugInfo) {
        this.debugInfo = debugInfo;
    }
    @Override
    public String getDebugInfo() {
        return this.debugInfo;
    }

    /**
     * Result fields are taken over only when the source finished with the done status. Coordinates
     * are copied only for name-to-coordinate requests, so a coordinates-to-address bean keeps its
     * own input coordinates. The status itself is copied in every case.
     */
    public void copyResolvedInfo(LocAddressBeanImpl srvAddrBean) {
        // 12: resolved successfully
        if (srvAddrBean.resolveStatus == LocAddressBean.RESOLVE_STATUS_DONE) {
            if (resolveType == LocAddressBean.RESOLVE_TYPE_LOC_TO_ADDRESS) {
                setResolvedAddressInfo(srvAddrBean.countryName, srvAddrBean.cityName, srvAddrBean.streetName,  srvAddrBean.streetNumber, srvAddrBean.humanAddress);
            } else {
                setResolvedAddressInfo(srvAddrBean.countryName, srvAddrBean.cityName, srvAddrBean.streetName,  srvAddrBean.streetNumber, srvAddrBean.humanAddress);
                setResolvedLocInfo(srvAddrBean.latitude, srvAddrBean.longitude);
            }
            setNumberOfResults(srvAddrBean.numberOfResults, srvAddrBean.numberOfResults2);
        }
        // Runs even when the source failed, so the caller's bean takes the failure status and a
        // fresh end time.
        setResolveStatus(srvAddrBean.resolveStatus);
    }


    /**
     * Pools the candidates of every helper whose status is done, sorts them and flags neighbours
     * as duplicates. numberOfResults2 becomes the sum across all helpers, including those that
     * failed. Every pooled entry must be a LocAddressBeanFixed, because the duplicate flag is set
     * through that cast, and it must be sortable by Arrays.sort.
     */
    public void mergeAllAddresses(List<LocAddressBeanImpl> helperLabs) {
        ArrayList<LocAddressBean> data = new ArrayList<LocAddressBean>();

        int sumResults2 = 0;
        for (int i = 0; i < helperLabs.size(); i++) {
            LocAddressBeanImpl lab1 = helperLabs.get(i);
        	sumResults2 += lab1.numberOfResults2;
            if (lab1.resolveStatus == LocAddressBean.RESOLVE_STATUS_DONE) {
            	for (int j = 0; j < lab1.allResultsTempList.size(); j++) {
                    data.add(lab1.allResultsTempList.get(j));
            	}
            }
        }
        allResults = data.toArray(new LocAddressBean[0]);
        // The sort order decides which entries become neighbours, and only neighbours are compared
        // in the loop below.
        Arrays.sort(allResults);

        // mark neighbouring entries with the same address within 10 m as duplicates
        for (int i = allResults.length - 1; i >= 1; i--) {
            LocAddressBean cur = allResults[i];
            LocAddressBean prev = allResults[i-1];
            float distance = CommonResolveUtil.distanceBetween(cur.getLatitude(), cur.getLongitude(), prev.getLatitude(), prev.getLongitude());
            String curAddr = cur.getHumanAddress();
            String prevAddr = prev.getHumanAddress();
            // Example: if sorted entries 3 and 4 have the same human address and lie 4 m apart,
            // entry 4 is flagged. If they lie 12 m apart, or the addresses differ, entry 4 is
            // cleared.
            boolean isDup = distance < 10 && curAddr.equals(prevAddr);
            ((LocAddressBeanFixed)cur).setIsDuplicate(isDup);
        }
        // The first entry has no predecessor to compare with, so it is always left unflagged.
        if (allResults.length > 0) {
            ((LocAddressBeanFixed)allResults[0]).setIsDuplicate(false);
        }
        numberOfResults2 =  sumResults2;

    }


    @Override
    public String getDebugString() {
        // The tag "la" marks a coordinates-to-address request and "al" the reverse, followed by
        // the counts, coordinates, street, city and full address.
        String st = "[" + (resolveType == LocAddressBean.RESOLVE_TYPE_LOC_TO_ADDRESS ? "la" : "al") + "]" +
                " [" + numberOfResults + "/" + numberOfResults2 + "]" +
                " [" + latitude + " / " + longitude + "]" +
        " [" + streetName + " / " + streetNumber + "]" +
        " [" + cityName + " / " + countryName + "]" +
        " [" + humanAddress + "]";
        return st;
    }
    @Override
    public String getDebugStringNoDashes() {
        String streetNumberNoDashes = null;
        String humanAddressNoDashes = null;
        // Dashes are stripped only when a street number exists. Otherwise both the number and the
        // human address print as null, even if the address is set.
        if (streetNumber != null) {
            streetNumberNoDashes = streetNumber.replaceAll("-","");
            humanAddressNoDashes = humanAddress.replaceAll("-","");
        }

        String st =
		        "[" + numberOfResults + "/" + numberOfResults2 + "]" +
		" [" + latitude + " / " + longitude + "]" +
		" [" + streetName + " / " + streetNumberNoDashes + "]" +
		" [" + cityName + " / " + countryName + "]" +
		" [" + humanAddressNoDashes + "]";
		return st;
    }

    @Override
    public String toString() {
        String st;
        // Shows the input of the request, coordinates or location name by direction, together with
        // the current status.
        if (resolveType == LocAddressBean.RESOLVE_TYPE_LOC_TO_ADDRESS) {
            st = "[for: " + latitude + " / " + longitude + "]";
        } else {
            st = "[for: " + locationName + "]";
        }
        return "LocAddressBeanImpl " + st + " [resolveStatus: " + resolveStatus + "]";
    }

    @Override
    public LocAddressBean[] getAllResults() {
        return allResults;
    }
    public void setAllResults(LocAddressBean[] allResults) {
        this.allResults = allResults;
    }

    @Override
	public int getLocAddressSource() {
		return locAddressSource;
	}
}
