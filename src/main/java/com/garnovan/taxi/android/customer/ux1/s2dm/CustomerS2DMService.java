/*
 * S2DM service that, on connect, binds the app's Android service and puts it in the foreground
 * with a persistent notification; on disconnect it only drops the foreground state and keeps the
 * binding. init must run first, because ctx and getString come from the SingletonsHolder.
 * androidService is the shared state: foreground starts right away when it is already set, or from
 * onServiceConnected once the binding completes.
 */
package com.garnovan.taxi.android.customer.ux1.s2dm;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.os.IBinder;

import com.garnovan.easytaxi.lib.api.exceptions.EasyTaxiRuntimeException;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.TaxiCustomerService;
import com.garnovan.taxi.android.customer.ux1.utils.GetString;
import com.garnovan.taxi.android.lib.s2dm_v2.S2DMServiceImpl;

public class CustomerS2DMService  extends S2DMServiceImpl {
    private Context ctx;
    private GetString getString;
    private SingletonsHolder singletonsHolder;

    private Service androidService;

    @Override
    public void init(Object theSingletonsHolder) {
        super.init(theSingletonsHolder);
        singletonsHolder = (SingletonsHolder)theSingletonsHolder;
        ctx = singletonsHolder.application;
        getString = singletonsHolder.getString;
    }

    @Override
    public void s2dm_connect(String userName, String password) {
        try {
            super.s2dm_connect(userName, password);
            // The first connect binds with BIND_AUTO_CREATE, which creates the service if needed;
            // foreground then starts in onServiceConnected.
            if (androidService == null) {
                Intent serviceIntent = new Intent();
                serviceIntent.setClass(ctx, DevConstants.uxconfig_class_TaxiCustomerService);
                boolean res = ctx.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                if (res != true) {
                    // The throw here is caught by the Throwable handler below and replaced by its
                    // generic RuntimeException.
                    throw new RuntimeException("ctx.bindService returns false");
                }
            } else {
                startForeground();
            }

        } catch (EasyTaxiRuntimeException x) {
            L.warn("[service] connect - xx", x);
            // EasyTaxiRuntimeException is rethrown unchanged; any other Throwable becomes a new
            // RuntimeException without the original cause.
            throw x;
        } catch (Throwable x) {
            L.warn("x in CustomerS2DMService.connect", x);
            throw new RuntimeException("x in CustomerS2DMService.connect");
        }
    }

    @Override
    public void s2dm_disconnect() {
        try {
            super.s2dm_disconnect();
            if (androidService != null) {
                // Passing true also removes the foreground notification.
                androidService.stopForeground(true);
                // don't close service
            }
        } catch (Throwable x) {
            L.warn("x in CustomerS2DMService.disconnect", x);
            throw new RuntimeException("x in CustomerS2DMService.disconnect");
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect the field is null, so the next s2dm_connect calls bindService
            // again.
            androidService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the binder is TaxiCustomerService's local in-process binder.
            Service local = ((TaxiCustomerService.LocalTaxiDriverServiceBinder)service).getService();
            androidService = local;
            startForeground();
        }
    };

    private void startForeground() {
        try {
            if (androidService != null) {
                Intent i = new Intent(ctx, DevConstants.uxconfig_class_TaxiCustomerActivityMain);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Tapping the notification opens or reuses the main activity, since CLEAR_TOP with
                // SINGLE_TOP reuses an existing instance.
                PendingIntent pi = PendingIntent.getActivity(ctx, 0, i, 0);
                Notification note = new Notification.Builder(ctx)
                        .setContentTitle(getString.getStringByID(R.string.app_name))
                        .setContentText(getString.getStringByID(R.string.notification_service_foreground_message))
                        .setTicker(getString.getStringByID(R.string.app_name))
                        .setSmallIcon(R.drawable.app_notification_icon_small)
                        .setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.app_notification_icon_large))
                        .setContentIntent(pi)
                        .build();
                // FLAG_NO_CLEAR keeps the notification from being removed by a clear-all.
                note.flags|=Notification.FLAG_NO_CLEAR;
                // The id stays the same on each call, so repeated connects update one notification
                // instead of adding more.
                androidService.startForeground(1010,  note);
            }
        } catch (Throwable x)  {
            // Failures are only logged, so connect still succeeds without a foreground
            // notification.
            L.warn("x in CustomerS2DMService.disconnect", x);
        }
    }
}
