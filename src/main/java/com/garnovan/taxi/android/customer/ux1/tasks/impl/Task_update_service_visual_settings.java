/*
 * Applies each covered service's visual settings: it copies display names, then downloads logo and
 * car-icon bitmaps through a shared image manager. The service collection is taken from the
 * model's coverage info at construction, so that info must already be set. The three passes run in
 * order. Names are assigned directly in the task body, while each bitmap is downloaded in the task
 * body and assigned on the UI thread, with the task waiting for each assignment. Settings that are
 * null or have an empty name are skipped, and the existing value is kept.
 */
package com.garnovan.taxi.android.customer.ux1.tasks.impl;

import android.graphics.Bitmap;

import com.garnovan.core.lib.api.net.ICommunicator;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IImageManager;
import com.garnovan.taxi.android.customer.ux1.api.ImageManagerImpl;
import com.garnovan.taxi.android.customer.ux1.model.LocalAreaServiceInfo;
import com.garnovan.taxi.android.customer.ux1.model.LocalServiceCoverageInfo;
import com.garnovan.taxi.android.customer.ux1.model.TmpServiceVisualSettings;
import com.garnovan.taxi.android.customer.ux1.utils.U;

import java.util.Collection;

class Task_update_service_visual_settings extends Task_abstract_base<Object> {

    private ICommunicator communicator;
    /**
     * Taken from the coverage info at construction; services added to the model afterwards are not
     * visited.
     */
    private Collection<LocalAreaServiceInfo> services;

    /**
     * Static and created lazily on first construction, so all instances share one image manager.
     */
    private static IImageManager imageManager;

    public Task_update_service_visual_settings(SingletonsHolder si) {

        super(si, 0);

        communicator = si.communicator;
        LocalServiceCoverageInfo coverageInfo = (LocalServiceCoverageInfo) model.getLocalServiceCoverageInfo();
        services = coverageInfo.getAllServices();
        if (imageManager == null) imageManager = new ImageManagerImpl(application, communicator);
    }

    @Override
    protected Object runTask() throws Exception {

        // Any failure in a pass ends the task; the assignments already made are kept, and the
        // remaining services and passes are skipped.
        try {

            for (LocalAreaServiceInfo service : services) {
                TmpServiceVisualSettings vs = service.getVisualSettings();
                if (vs != null && vs.serviceVisualName != null && vs.serviceVisualName.length() != 0) {
                    service.serviceVisualName = vs.serviceVisualName;
                }
            }

            for (final LocalAreaServiceInfo service_ : services) {

                TmpServiceVisualSettings vs = service_.getVisualSettings();
                if (vs != null && vs.serviceLogoImageNameOnServer != null && vs.serviceLogoImageNameOnServer.length() != 0) {
                    final Bitmap bitmap = imageManager.getBitmapForService(vs.serviceLogoImageNameOnServer, vs.serviceImagesBaseUrl);
                    U.postToUIThreadAndWait(new Runnable() {
                        public void run() {
                            service_.serviceLogoBitmap = bitmap;
                            // Incremented once per logo assigned, so three services with logos
                            // raise the counter by 3; car icons below do not change it.
                            int counter = model.getVisualSettingsResourcesUpdateCounter();
                            model.setVisualSettingsResourcesUpdateCounter(counter + 1);
                        }
                    });
                }
            }

            for (final LocalAreaServiceInfo service : services) {
                TmpServiceVisualSettings vs = service.getVisualSettings();
                if (vs != null && vs.serviceCarIconNameOnServer != null && vs.serviceCarIconNameOnServer.length() != 0) {
                    final Bitmap bitmap = imageManager.getBitmapForService(vs.serviceCarIconNameOnServer, vs.serviceImagesBaseUrl);
                    U.postToUIThreadAndWait(new Runnable() {
                        public void run() {
                            // This is the icon that the driver-stats task attaches to its results
                            // when it delivers them.
                            service.serviceCarIconBitmap = bitmap;
                        }
                    });
                }
            }
            return null;
        } catch (Throwable x) {
            throw x;
        }
    }
}
