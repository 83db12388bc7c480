/*
 * Base for background tasks that report back on the UI thread. execute optionally shows a progress
 * dialog and passes the task to TaskExecutor. run calls the subclass's runTask and sends its
 * result to onComplete, or any Throwable to onError. Both notify ErrorChannels, then post a UI
 * runnable that hides the dialog and calls callbackx if set, or otherwise callback. Collaborators
 * are copied from SingletonsHolder in the constructor, and insertOrUpdatePOI is a shared helper
 * for subclasses.
 */
package com.garnovan.taxi.android.customer.ux1.tasks.impl;

import android.app.Application;

import com.garnovan.core.lib.api.IImageDownloader;
import com.garnovan.core.lib.api.IPreferences;
import com.garnovan.core.lib.api.net.ICommunicator;
import com.garnovan.core.lib.utils.ErrorChannels;
import com.garnovan.core.lib.utils.L;
import com.garnovan.core.lib.utils.RunnableX;
import com.garnovan.easytaxi.services.mappmodel.POIBean;
import com.garnovan.easytaxi.services.mappmodel.SingleValueBean;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallback;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallbackX;
import com.garnovan.taxi.android.customer.ux1.dialogs.IDialogManager;
import com.garnovan.taxi.android.customer.ux1.model.Model;
import com.garnovan.taxi.android.customer.ux1.service_proxy.ServiceProxy;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.customer.core_impl.tasks.TaskExecutor;

abstract class Task_abstract_base<CompleteType> implements Runnable {
	/**
	 * Passed unchanged as the first argument to every callback; stays null unless a subclass
	 * assigns it.
	 */
	protected Object taskId;
	/**
	 * Not assigned here; whatever a subclass sets is passed to ErrorChannels on both success and
	 * failure.
	 */
	protected String errorChannel;

	/**
	 * Zero means no progress dialog at all; any other value shows it in execute and hides it in
	 * both onComplete and onError.
	 */
	protected int progressMessageId;
	/**
	 * Used for both showing and hiding, so the same dialog layer is closed; defaults to 0.
	 */
	protected int progresszOrderOffset;

	/**
	 * Either callback may be null; when both are set only callbackx is called.
	 */
	protected IFinishTaskCallback<CompleteType> callback;
	protected IFinishTaskCallbackX<CompleteType> callbackx;
	
	/**
	 * Copied from the holder at construction time, so later reassignment of holder fields is not
	 * seen by this task.
	 */
	protected ServiceProxy proxy;
	protected Model model;
	protected IPreferences preferencies;
	protected IDialogManager dialogManager;
	protected ICommunicator communicator;
	protected IImageDownloader imageDownloader;
	protected SingletonsHolder singletonsHolder;
	protected Application application;

	/**
	 * With no callbacks, the result is computed but reaches no caller.
	 */
	public Task_abstract_base(SingletonsHolder singletonsHolder, int progressMessageId) {
		this(singletonsHolder, progressMessageId, null, null);
	}
	
	public Task_abstract_base(SingletonsHolder singletonsHolder, int progressMessageId, IFinishTaskCallback<CompleteType> callback) {
		this(singletonsHolder, progressMessageId, callback, null);
	}

	public Task_abstract_base(SingletonsHolder singletonsHolder, int progressMessageId, IFinishTaskCallbackX<CompleteType> callbackx) {
		this(singletonsHolder, progressMessageId, null, callbackx);
	}
	
	/**
	 * singletonsHolder must be non-null, since its fields are read immediately.
	 */
	public Task_abstract_base(SingletonsHolder singletonsHolder, int progressMessageId, IFinishTaskCallback<CompleteType> callback, IFinishTaskCallbackX<CompleteType> callbackx) {
		this.singletonsHolder = singletonsHolder;
		this.progressMessageId = progressMessageId;
		this.callback = callback;
		this.callbackx = callbackx;

		this.application = singletonsHolder.application;
		this.proxy = singletonsHolder.proxy;
		this.model = singletonsHolder.model;
		this.preferencies = singletonsHolder.preferencies;
		this.dialogManager = singletonsHolder.dialogManager;
		this.communicator = singletonsHolder.communicator;
		this.imageDownloader = singletonsHolder.imageDownloader;
	}
	
	/**
	 * The dialog is shown before the task is handed off so it is already visible when work starts;
	 * onComplete or onError later hides it.
	 */
	protected void execute() {
		if (progressMessageId != 0) {
			dialogManager.showProgressDialog(progresszOrderOffset, progressMessageId);
		}
		TaskExecutor.execute(this);
	}
	
	/**
	 * The returned value becomes the callback's value; any thrown exception is sent to onError
	 * instead.
	 */
	protected abstract CompleteType runTask() throws Exception;
	
	/**
	 * Catching Throwable also means an exception thrown inside onComplete before it posts its
	 * runnable ends up in onError.
	 */
	public void run() {
		try {
			CompleteType result = runTask();
			onComplete(result);
		} catch (Throwable x) {
			onError(x);
		}
	}

    public void onComplete(final CompleteType value) {
    	// A non-null return from ErrorChannels is logged as restored; null means there is nothing
    	// to log.
    	String saveAwayComment = ErrorChannels.onOperationDoneForChannel(errorChannel);
        if (saveAwayComment != null) {
        	L.warn("[" + U.classNameOnly(this) + "] "  + saveAwayComment + " restored");
        }
		U.postToUIThread(new Runnable() {
			public void run() {
				if (progressMessageId != 0) {
					dialogManager.hideProgressDialog(progresszOrderOffset);
				}
				// callbackx gets error=false, null throwable and the value; callback.onComplete
				// runs only when callbackx is null.
				if (callback != null || callbackx != null) {
					if (callbackx != null) {
						callbackx.onTaskComplete(taskId, false, null, value);
					} else {
						callback.onComplete(taskId, value);
					}
				}
			}
		});
    }

    public void onError(final Throwable x) {
    	// The empty string is passed as the second argument.
    	String saveAwayComment = ErrorChannels.onOperationErrorForChannel(errorChannel, "");
        if (saveAwayComment != null) {
        	L.warn("[" + U.classNameOnly(this) + "] "  + saveAwayComment + " onError", x);
        }
		U.postToUIThread(new Runnable() {
			public void run() {
				if (progressMessageId != 0) {
					dialogManager.hideProgressDialog(progresszOrderOffset);
				}
				if (callback != null || callbackx != null) {
					if (callbackx != null) {
						// For failures callbackx gets error=true, the throwable and a null value.
						callbackx.onTaskComplete(taskId, true, x, null);
					} else {
						callback.onError(taskId, x);
					}
				}
			}
		});
    }
    
    /**
     * A null poiID means a new POI: the server returns the new ID as a string, parsed into the
     * bean, e.g. "42" becomes 42. A non-numeric value makes parseInt throw, which reaches onError
     * through run.
     */
    public void insertOrUpdatePOI(final POIBean poi) {
    	if (poi.getPoiID() == null) {
    		SingleValueBean poiIDFromServer = proxy.proxiSavePOI(poi);
    		poi.setPoiID(Integer.parseInt(poiIDFromServer.getValue()));
    	} else {
    		proxy.proxiUpdatePOI(poi);
    	}
		// Waiting means the model already holds the POI when this returns, so callers can rely on
		// its ID and the model before completion is reported.
		U.postToUIThreadAndWait(new RunnableX() {
			public void runx() {
				model.updatePOI(poi);
			}
		});
    }
}
