/*
 * Holds the processes and area services for one coverage location and indexes them by id for
 * lookup. The constructor fills processesMap from the processes and servicesMap from each
 * process's services, so a repeated id keeps only the last entry. installVisualSettings attaches
 * settings to services found by id and then sorts each process's service array. getMaxServicedArea
 * computes the bounding box of all service MBRs on first use and caches it in lastAreaCoords.
 */
package com.garnovan.taxi.android.customer.ux1.model;

import com.garnovan.core.lib.ILocalServiceCoverageInfo;
import com.garnovan.core.lib.utils.L;
import com.garnovan.easytaxi.services.mappmodel.LocationBean;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class LocalServiceCoverageInfo implements ILocalServiceCoverageInfo {

    private LocalProcessInfo[] processes;
    private double latitude;
    private double longitude;
    private double[] lastAreaCoords;

    private Map<Integer, LocalProcessInfo> processesMap = new HashMap<>();
    private Map<Integer, LocalAreaServiceInfo> servicesMap = new HashMap<>();

    /**
     * Last service id for which a missing-service warning was logged. It starts negative, so the
     * first miss on any positive id logs, and repeated misses on the same id log only once in a
     * row.
     */
    int lastErrorGetServiceId = -100;

    /**
     * Leaves both maps empty, so lookups return null or an empty array.
     */
    public LocalServiceCoverageInfo() {
        processes = new LocalProcessInfo[0];
    }

    public LocalServiceCoverageInfo(double latitude, double longitude,
                                    LocalProcessInfo[] processes) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.processes = processes;
        // create maps
        for (int i = 0; i < this.processes.length; i++) {
            this.processesMap.put(processes[i].getProcessId(), this.processes[i]);
            LocalAreaServiceInfo[] lasi = this.processes[i].getLocalServices();
            for (int j = 0; j < lasi.length; j++) {
                this.servicesMap.put(lasi[j].getServiceId(), lasi[j]);
            }
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public LocalProcessInfo[] getProcesses() {
        return processes;
    }

    public boolean hasProcesses() {
        return processes.length > 0;
    }

    public Collection<LocalAreaServiceInfo> getAllServices() {
        return servicesMap.values();
    }

    /**
     * Settings whose serviceID has no service are skipped. Each array returned by getLocalServices
     * is then sorted in place by the natural ordering of LocalAreaServiceInfo.
     */
    public void installVisualSettings(TmpServiceVisualSettings[] visualSettings) {
        for (int i = 0; i < visualSettings.length; i++) {
            TmpServiceVisualSettings vs = visualSettings[i];
            LocalAreaServiceInfo service = servicesMap.get(vs.serviceID);
            if (service != null) {
                service.setVisualSettings(vs);
            }
        }
        for (int i = 0; i < this.processes.length; i++) {
            LocalAreaServiceInfo[] lasi = this.processes[i].getLocalServices();
            Arrays.sort(lasi);
        }
    }

    /**
     * For example, process 7 with services 3 and 5 gives "[7 => 3, 5]", and an unknown process
     * gives "[<null>]".
     */
    public String getAreaServicesDebugInfoForProcess(int processId) {
        LocalProcessInfo lp = processesMap.get(processId);
        if (lp == null) {
            return "[<null>]";
        } else {
            LocalAreaServiceInfo[] lasi = lp.getLocalServices();
            String st = "[" + processId + " => ";
            if (lasi == null) {
                st += "<null>";
            } else {
                for (int i = 0; i < lasi.length; i++) {
                    if (i > 0) {
                        st += ", ";
                    }
                    st += lasi[i].getServiceId();
                }
            }
            st += "]";
            return st;
        }
    }

    /**
     * An unknown process id gives an empty array rather than null.
     */
    public LocalAreaServiceInfo[] getAreaServicesForProcess(int processId) {
        LocalProcessInfo lp = processesMap.get(processId);
        if (lp != null) {
            return lp.getLocalServices();
        } else {
            return new LocalAreaServiceInfo[]{};
        }
    }

    /**
     * A missing id that is zero or negative returns null silently; a missing positive id logs a
     * stack trace and a dump of all services, unless it was the last one logged.
     */
    public LocalAreaServiceInfo getService(int serviceId) {
        LocalAreaServiceInfo res = servicesMap.get(serviceId);
        if (res == null && serviceId > 0 && lastErrorGetServiceId != serviceId) {
            lastErrorGetServiceId = serviceId;
            L.warn("getService - no service for id [" + serviceId + "]", new Throwable());

            L.warn("getService - servicesMap.size: " + servicesMap.size() + ", processesMap.size: " + processesMap.size());
            for (LocalAreaServiceInfo service : getAllServices()) {
                L.warn("   service [" + service.getServiceId() + " / " + service.getServiceName() + "]");
            }
        }
        return res;
    }

    /**
     * Returns the cached array [minLat, minLon, maxLat, maxLon], not a copy. If no service has
     * both corners, the result is null and the scan repeats on each call.
     */
    @Override
    public double[] getMaxServicedArea() {
        double[] res;
        if (lastAreaCoords != null)
            res = lastAreaCoords;
        else {
            docalcMaxServicedArea();
            res = lastAreaCoords;
        }
        return res;
    }

    /**
     * Services missing either corner are skipped; the first valid one sets the box, and later ones
     * only widen it.
     */
    private void docalcMaxServicedArea() {
        lastAreaCoords = null;
        // calc area = MBR of all LocalAreaServiceInfo
        // check null, do not throw exceptions

        for (LocalAreaServiceInfo service : servicesMap.values()) {
            LocationBean serv0 = service.getMbrBottomLeft();
            LocationBean serv1 = service.getMbrTopRight();

            if (serv0 != null && serv1 != null) {
                // For example, corners (1,2)-(3,4) then (0,5)-(2,6) give [0, 2, 3, 6].
                if (lastAreaCoords == null) {
                    // init start value
                    lastAreaCoords = new double[] {serv0.getLatitude(), serv0.getLongitude(), serv1.getLatitude(), serv1.getLongitude() };
                } else {
                    // update max / min values
                    if (lastAreaCoords[0] > serv0.getLatitude()) {
                        lastAreaCoords[0] = serv0.getLatitude();
                    }
                    if (lastAreaCoords[1] > serv0.getLongitude()) {
                        lastAreaCoords[1] = serv0.getLongitude();
                    }
                    if (lastAreaCoords[2] < serv1.getLatitude()) {
                        lastAreaCoords[2] = serv1.getLatitude();
                    }
                    if (lastAreaCoords[3] < serv1.getLongitude()) {
                        lastAreaCoords[3] = serv1.getLongitude();
                    }
                }
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < processes.length; i++) {
            LocalProcessInfo item = processes[i];
            str.append("[id: " + item.getProcessId());
            LocalAreaServiceInfo[] srvs = item.getLocalServices();
            if (srvs == null || srvs.length == 0) {
                str.append(" <no services>");
            } else {
                for (int j = 0; j < srvs.length; j++) {
                    LocalAreaServiceInfo srv = srvs[j];
                    str.append(" <name: " + srv.getServiceVisualName() + "> ");
                }
            }
            str.append("]");
        }
        return str.toString();
    }
}
