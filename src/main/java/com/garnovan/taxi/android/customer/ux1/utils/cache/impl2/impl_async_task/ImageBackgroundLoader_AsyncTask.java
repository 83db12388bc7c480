/*
 * Starts one BitmapWorkerTask for each request, passing it the Resources, the callback from the
 * constructor and the cache last given to installImageCache. The task is stored in request.tag,
 * and cancelRequest uses that tag to cancel it.
 */
package com.garnovan.taxi.android.customer.ux1.utils.cache.impl2.impl_async_task;

import android.content.res.Resources;
import android.os.AsyncTask;

import com.garnovan.taxi.android.customer.ux1.utils.cache.impl2.IImageBackgroundLoadCallback;
import com.garnovan.taxi.android.customer.ux1.utils.cache.impl2.IImageBackgroundLoader;
import com.garnovan.taxi.android.customer.ux1.utils.cache.impl2.IImageCache;
import com.garnovan.taxi.android.customer.ux1.utils.cache.impl2.ImageRequestPack;

public class ImageBackgroundLoader_AsyncTask implements IImageBackgroundLoader {

    protected IImageBackgroundLoadCallback  processor;
    protected Resources mResources;
    private IImageCache mImageCache;

    public ImageBackgroundLoader_AsyncTask(Resources res, IImageBackgroundLoadCallback processor) {

        mResources = res;
        this.processor = processor;
    }

    /**
     * The cache stays null until this is called. Tasks that have already started keep the
     * reference they were given.
     */
    @Override
    public void installImageCache(IImageCache imageCache) {
        mImageCache = imageCache;
    }

    /**
     * Load an image specified by the request. 
     */
    @Override
    public void startRequest(ImageRequestPack request) {

        // Download the image into a bitmap and add it to the cache.
        final BitmapWorkerTask task = new BitmapWorkerTask(processor, mResources, mImageCache, request);
        // cancelRequest casts this tag back to a task, so only requests that went through
        // startRequest can be cancelled.
        request.tag = task;

        // The shared thread pool lets several loads run at once, where plain execute() would run
        // them one after another.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Cancel any pending work.
     */
    @Override
    public void cancelRequest(ImageRequestPack request) {
        ((BitmapWorkerTask)request.tag).cancel(true);
    }
}
