/*
 * Fetches free-driver statistics and the list of drivers in the area for one service around the
 * model's stats center, bundles them into a LocalServiceDriversStatsInfo with the service's car
 * icon, and hands it to the nearby-stats model. The constructor snapshots model state, and execute
 * lets the task through only if the shared static helper agrees, which also marks an operation as
 * in progress. runTask then posts loading, result or error notices to the UI thread in that order.
 * Its finally block always reports the outcome back to the helper, and that report is what clears
 * the in-progress flag for the next task.
 */
package com.garnovan.taxi.android.customer.ux1.tasks.impl;

import android.graphics.Bitmap;

import com.garnovan.core.lib.LocSourceBean;
import com.garnovan.core.lib.SimpleLocation;
import com.garnovan.core.lib.api.net.ICommunicator;
import com.garnovan.core.lib.utils.RunnableX;
import com.garnovan.easytaxi.services.mappmodel.client.DriverLocationBean;
import com.garnovan.easytaxi.services.mappmodel.client.FreeDriversBean;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.model.LocalAreaServiceInfo;
import com.garnovan.taxi.android.customer.ux1.model.LocalNearbyStatsInfo;
import com.garnovan.taxi.android.customer.ux1.model.LocalServiceCoverageInfo;
import com.garnovan.taxi.android.customer.ux1.model.LocalServiceDriversStatsInfo;
import com.garnovan.taxi.android.customer.ux1.utils.U;

class Task_update_drivers_info extends Task_abstract_base<Object> {

    private ICommunicator communicator;
    private LocalNearbyStatsInfo nearbyStats;
    private String currentState;
    private LocSourceBean deviceLocation;
    private SimpleLocation statsCenterPos;
    private int serviceId;
    /**
     * Static, so every instance shares it: it starts at 0, an explicit id overwrites it, and a
     * later -1 picks it up (new task with 5, then with -1, both query service 5).
     */
    private static int curServiceId;

    /**
     * A single static gate for all instances, so the in-progress flag, the cool-down and the
     * last-success data outlive each short-lived task object.
     */
    private static Task_update_drivers_info_check_helper helper = new Task_update_drivers_info_check_helper();

    public Task_update_drivers_info(SingletonsHolder si, int serviceIdIn) {

        super(si, 0);
        errorChannel = "Task_update_drivers_info";
        communicator = si.communicator;
        // These values are snapshots taken at construction; the helper's checks and the later
        // queries both use this snapshot, not whatever the model holds when the task body runs.
        nearbyStats = model.getLocalNearbyStats();
        currentState = model.getCurrentStateId();
        deviceLocation = model.getDeviceLocationLsb();
        statsCenterPos = model.getStatsCenterPos();
        serviceId = serviceIdIn;
        // -1 means: reuse the service id of the previous request
        if (serviceId == -1) {
            serviceId = curServiceId;
        } else {
            curServiceId = serviceId;
        }
    }

    @Override
    public void execute() {

        // A true result has already set the helper's in-progress flag, so any other instance is
        // refused until this task's finally block reports completion.
        if (helper.onTaskStarting(serviceId, currentState, deviceLocation, statsCenterPos, model, communicator)) {
            super.execute();
        }
    }

    @Override
    protected Object runTask() throws Exception {

        // Stays true until every step has succeeded, so an exception from either proxy call or any
        // UI post takes the error branch in finally; the exception still propagates after that
        // branch.
        boolean hasError = true;
        try {
            // The loading notice is posted and waited for before the queries start, so observers
            // see the loading state before any result or error.
            U.postToUIThreadAndWait(new RunnableX() {

                @Override
                public void runx() {
                    nearbyStats.onNearbyInfoLoading(serviceId);
                }
            });
            U.forceNotify();

            // statsCenterPos cannot be null here, because the helper refuses to start when it is;
            // both queries use the same center and run one after the other.
            FreeDriversBean freeDriversStats = proxy.proxiGetFreeDriversStats(serviceId, statsCenterPos.getLatitude(), statsCenterPos.getLongitude());

            DriverLocationBean[] driversInArea = proxy.proxiGetDriversInArea(serviceId, statsCenterPos.getLatitude(), statsCenterPos.getLongitude());

            final LocalServiceDriversStatsInfo stats = new LocalServiceDriversStatsInfo(serviceId, statsCenterPos.getLatitude(), statsCenterPos.getLongitude(), freeDriversStats, driversInArea);

            U.postToUIThreadAndWait(new RunnableX() {

                @Override
                public void runx() {
                    // The cast assumes the model holds a LocalServiceCoverageInfo; if the service
                    // id is not found in it, a null icon is set and the stats are still delivered.
                    LocalServiceCoverageInfo covInfo = (LocalServiceCoverageInfo) model.getLocalServiceCoverageInfo();
                    LocalAreaServiceInfo service = covInfo.getService(serviceId);
                    Bitmap bitmap = null;
                    if (service != null) bitmap = service.serviceCarIconBitmap;
                    stats.setCarIcon(bitmap);
                    nearbyStats.onNearbyInfoLoaded(stats);
                }
            });
            U.forceNotify();

            // Reached only after both UI posts have completed, so a failure while delivering the
            // result is also reported as an error.
            hasError = false;
        } finally {
            if (hasError) {
                U.postToUIThreadAndWait(new RunnableX() {

                    @Override
                    public void runx() {
                        nearbyStats.onNearbyInfoLoadError(serviceId);
                    }
                });
                U.forceNotify();
                // Stamps the error time, which blocks new fetches for the helper's retry interval,
                // and clears the in-progress flag.
                helper.onTaskCompletedError();
            } else {
                // Records this service, center and time as the last success, which the helper uses
                // to decide whether the next request is needed.
                helper.onTaskCompletedOk();
            }
        }
        return null;
    }
}
