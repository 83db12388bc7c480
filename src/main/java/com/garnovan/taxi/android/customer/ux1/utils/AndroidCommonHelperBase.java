/*
 * Copies the shared app-wide objects out of a singletons holder into protected fields so that
 * subclasses can use them directly. init must run before any subclass code touches these fields,
 * because each one stays null until then.
 */
package com.garnovan.taxi.android.customer.ux1.utils;

import android.content.Context;

import com.garnovan.core.lib.api.IConfigProvider;
import com.garnovan.core.lib.api.IImageDownloader;
import com.garnovan.core.lib.api.IPreferences;
import com.garnovan.core.lib.api.s2dm.S2DMService;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.ITasksHelper;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogManager;
import com.garnovan.taxi.android.customer.ux1.model.Model;
import com.garnovan.taxi.android.customer.ux1.service_proxy.ServiceProxy;

public class AndroidCommonHelperBase {
    protected Context context;

    protected Model model;

    protected IConfigProvider configProvider;

    protected IImageDownloader imageDownloader;

    protected ServiceProxy proxy;

    protected IDialogManager dialogManager;

    protected S2DMService s2dm;

    protected IPreferences preferencies;

    protected ITasksHelper tasksHelper;
    
    /**
     * The parameter is typed Object but is cast straight to SingletonsHolder, so any other
     * argument throws ClassCastException. Each field takes the holder's current reference, so
     * calling init again re-points every field at whatever the holder holds at that moment.
     */
    public void init(Object theSingletonsHolder) {
        SingletonsHolder singletonsHolder = (SingletonsHolder) theSingletonsHolder;

        this.context = singletonsHolder.application;

        this.model = singletonsHolder.model;

        this.configProvider = singletonsHolder.configProvider;
        this.imageDownloader = singletonsHolder.imageDownloader;

        this.proxy = singletonsHolder.proxy;

        this.dialogManager = singletonsHolder.dialogManager;

        this.s2dm = singletonsHolder.s2dm;
        this.preferencies = singletonsHolder.preferencies;
        
        this.tasksHelper = singletonsHolder.tasksHelper;
    }
}
