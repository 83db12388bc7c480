/*
 * Downloads service coverage for the device location, attaches per-service visual settings when
 * they can be fetched, and installs the result in the model on the UI thread. Meanwhile the global
 * detection status moves to LOADING and then to LOADED or ERROR. Starting is gated by a shared
 * static helper in the same way as the driver-stats task, and the finally block always reports the
 * outcome back to that helper. After a success it also seeds the stats center from the device
 * location when none is set, which the driver-stats helper needs before it will fetch. It then
 * schedules the visual-settings task.
 */
package com.garnovan.taxi.android.customer.ux1.tasks.impl;

import com.garnovan.core.lib.LocSourceBean;
import com.garnovan.core.lib.SimpleLocation;
import com.garnovan.core.lib.api.net.ICommunicator;
import com.garnovan.core.lib.utils.L;
import com.garnovan.core.lib.utils.RunnableX;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.model.LocalServerConfig;
import com.garnovan.taxi.android.customer.ux1.model.LocalServiceCoverageInfo;
import com.garnovan.taxi.android.customer.ux1.model.Model;
import com.garnovan.taxi.android.customer.ux1.model.TmpServiceVisualSettings;
import com.garnovan.taxi.android.customer.ux1.utils.U;

class Task_update_service_coverage_info extends Task_abstract_base<Object> {

    private ICommunicator communicator;
    private String currentState;
    private LocSourceBean deviceLocation;

    /**
     * Static, so the in-progress flag and the error and last-location state are shared by every
     * instance.
     */
    private static Task_update_service_coverage_info_check_helper helper = new Task_update_service_coverage_info_check_helper();

    public Task_update_service_coverage_info(SingletonsHolder si) {
        super(si, 0);
        errorChannel = "Task_update_service_coverage_info";
        communicator = si.communicator;
        // The state and the device location are snapshotted here; the helper's checks and the
        // coverage download both use this same location.
        currentState = model.getCurrentStateId();
        deviceLocation = model.getDeviceLocationLsb();
    }

    @Override
    public void execute() {
        // Only a true result from the helper leads to the base execute, and that result has
        // already marked an operation as in progress.
        if (helper.onTaskStarting(currentState, deviceLocation, model, communicator)) {
            super.execute();
        }
    }

    @Override
    protected Object runTask() throws Exception {

        // Stays true unless every step up to and including the final UI post succeeds, so any
        // failure sets the ERROR status and starts the helper's cool-down.
        boolean hasError = true;
        try {
            U.postToUIThreadAndWait(new RunnableX() {
                @Override
                public void runx() {
                    // detection in progress
                    model.setGlobalServicesDetectionStatus(Model.GLOBAL_SERVICES_STATUS_LOADING);
                }
            });

            // A failure here aborts the task through the error path.
            final LocalServiceCoverageInfo wrapper = proxy.downloadCoverageInfo(deviceLocation.getLatitude(), deviceLocation.getLongitude());

            // Inner try: a failure to fetch or install visual settings is only logged, and the
            // coverage is still stored without them.
            try {

                LocalServerConfig serverConfig = proxy.proxiGetVisualServiceSettings();
                TmpServiceVisualSettings[] serviceVisualSettings = serverConfig.visual_settings;
                wrapper.installVisualSettings(serviceVisualSettings);

            } catch (Throwable x) {
                L.warn("x in proxiGetVisualServiceSettings", x);
            }


            // Waited for, so the model holds the new coverage before the visual-settings task is
            // scheduled below; that task's constructor reads the coverage from the model.
            U.postToUIThreadAndWait(new Runnable() {

                @Override
                public void run() {
                    model.setLocalServiceCoverageInfo(wrapper);
                    // detection complete
                    model.setGlobalServicesDetectionStatus(Model.GLOBAL_SERVICES_STATUS_LOADED);
                    // Set only when it is missing, so a stats center already chosen is never
                    // overwritten by the device location.
                    if (model.getStatsCenterPos() == null) {
                        model.setStatsCenterPos(new SimpleLocation(deviceLocation.getLatitude(), deviceLocation.getLongitude()));
                    }
                }
            });
            U.forceNotify();

            hasError = false;
        } finally {
            if (hasError) {
                U.postToUIThreadAndWait(new RunnableX() {
                    @Override
                    public void runx() {
                        // detection failed
                        model.setGlobalServicesDetectionStatus(Model.GLOBAL_SERVICES_STATUS_ERROR);
                    }
                });
                helper.onTaskCompletedError();
            } else {
                helper.onTaskCompletedOk();
                // Posted without waiting, after the helper has recorded the success.
                U.postToUIThread(new Runnable() {
                    public void run() {
                        singletonsHolder.tasksHelper.update_service_visual_settings();
                    }
                });
            }
        }
        return null;
    }
}
