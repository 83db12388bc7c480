/*
 * Result of the driver favourite/blacklist request, built in one of two exclusive shapes: either a
 * single new status with both arrays null, or both lists converted from server beans and sorted
 * with the status null. Readers have to check which shape they received.
 */
package com.garnovan.taxi.customer.core_impl.model;

import com.garnovan.easytaxi.services.mappmodel.client.DriverInfoBean;

import java.util.Arrays;
import java.util.Comparator;

public class LocalDriversBelovedLists {

    public final LocalDriverInfo[] favoriteList;
    public final LocalDriverInfo[] blackList;
    public final LocalDriverBelovedStatus newDriverStatus;

    public LocalDriversBelovedLists(LocalDriverBelovedStatus newDriverStatus) {
        this.newDriverStatus = newDriverStatus;
        this.favoriteList = null;
        this.blackList = null;
    }

    public LocalDriversBelovedLists(DriverInfoBean[] favoriteList, DriverInfoBean[] blackList) {
        this.newDriverStatus = null;
        this.favoriteList = convertToLocal(favoriteList);
        this.blackList = convertToLocal(blackList);
        sortDriversArray(this.favoriteList);
        sortDriversArray(this.blackList);
    }

    private static LocalDriverInfo[] convertToLocal(DriverInfoBean[] list) {
        // A null input array throws NullPointerException here and an empty one gives an empty
        // result; mode 231 makes each entry read its time and status from the nested favourite
        // bean.
        LocalDriverInfo[] res = new LocalDriverInfo[list.length];
        for(int i = 0; i < list.length; i++) {
            res[i] = new LocalDriverInfo(list[i], 231);
        }
        return res;
    }

    // newest status change first
    private static void sortDriversArray(LocalDriverInfo[] data) {
        Arrays.sort(data, new  Comparator<LocalDriverInfo>() {
            @Override
            public int compare(LocalDriverInfo item1, LocalDriverInfo item2) {
                // Times 2000 and 1000 give a positive difference and -1, so the newer item comes
                // first; equal times return 0, and Arrays.sort is stable for objects, so ties keep
                // their input order.
                return (item1.favouriteStatusTimeGMT - item2.favouriteStatusTimeGMT) < 0 ? 1 : (item1.favouriteStatusTimeGMT - item2.favouriteStatusTimeGMT) > 0 ? -1 : 0;
            }});
    }
}
