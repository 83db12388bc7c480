/*
 * Loads the image for one request off the UI thread: it tries the disk cache first, downloads only
 * on a miss, and stores a downloaded bitmap back into the cache. The result then goes to the
 * callback on the UI thread. Any error, including OutOfMemoryError, is logged together with the
 * stages that ran and is not rethrown. Each worker thread gets a debug name, registered once per
 * thread id in a static map that all tasks share.
 */
package com.garnovan.taxi.android.customer.ux1.utils.cache.impl2.impl_async_task;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.customer.ux1.utils.cache.impl2.IBitmapDownloader;
import com.garnovan.taxi.android.customer.ux1.utils.cache.impl2.IImageBackgroundLoadCallback;
import com.garnovan.taxi.android.customer.ux1.utils.cache.impl2.IImageCache;
import com.garnovan.taxi.android.customer.ux1.utils.cache.impl2.ImageRequestPack;
import com.garnovan.taxi.android.customer.ux1.utils.cache.impl2.ImageResponsePack;
import com.garnovan.taxi.android.customer.ux1.utils.cache.impl2.impl_downloader.BitmapDownloaderImpl;

import java.util.HashMap;
import java.util.Map;

class BitmapWorkerTask extends AsyncTask<Void, Void, BitmapDrawable> {

    // Where the cached bitmap is stored
    private IImageCache mImageCache;

    // The image request being served
    private final ImageRequestPack request;

    // provide async callback methods   
    private IImageBackgroundLoadCallback parent;

    private static final int FADE_IN_TIME = 100;
    private boolean mFadeInBitmap = true;

    /**
     * Static and shared by every task, so names are numbered across all tasks: the first new
     * thread seen is "atsk_1", the next "atsk_2".
     */
    private static int threadCounter = 0;
    private static Map<Integer, String> registeredThreads = new HashMap<Integer, String>();

    protected Resources mResources;
    /**
     * Each task creates its own downloader.
     */
    private IBitmapDownloader bitmapDownloader = new BitmapDownloaderImpl();

    public BitmapWorkerTask(IImageBackgroundLoadCallback parent,
            Resources res, IImageCache imageCache, ImageRequestPack request) {

        this.request = request;

        this.parent = parent;
        mResources = res;
        mImageCache = imageCache;
    }

    private void registerTaskThread() {

        // The calling thread's id is the map key.
        int pid = android.os.Process.myTid();
        // Pool threads are reused, so a thread is named only the first time its id is seen, and
        // later tasks on it keep that name.
        if (registeredThreads.get(pid) == null) {
            threadCounter++;
            String name = "atsk_" + threadCounter;
            registeredThreads.put(pid, name);
            L.registerThread(name);
        }
    }

    /**
     * Defines the kind of work to execute on a worker thread
     */
    @Override
    protected BitmapDrawable doInBackground(Void... params) {

        BitmapDrawable bitmap = null;

        // reason keeps the last stage entered and debugst builds up the url, the stages and the
        // downloaded size, so the error logs below show how far the load got.
        String reason = "N/A";
        String debugst = "";

        try {
            registerTaskThread();

            debugst += "url: " + request.url;

            if (DevConstants.debugImageCache) {
                L.warn("[cachew] doInBackground: " + request.url);
            }

            // With no cache installed, or after cancellation, the disk lookup is skipped.
            if (mImageCache != null && !isCancelled()) {
                reason = "disc cache";
                debugst += " [" + reason + "]";
                bitmap = mImageCache.getBitmapFromDiskCache(request);
            }

            // A null from the disk cache means a miss; only then, and only if not cancelled, is
            // the image downloaded.
            if (bitmap == null && !isCancelled()) {

                reason = "download";
                debugst += " [" + reason + "]";
                ImageResponsePack pack = bitmapDownloader.downloadBitmap(request);

                if (pack != null && pack.originalImageData != null) {
                    debugst += ", size: " + pack.originalImageData.length;
                } else {
                    debugst += ", size: null";
                }

                if (pack != null) {
                    // A drawable exists even without a cache. With a cache, the drawable that
                    // addBitmapToCache returns replaces it, whatever that is.
                    bitmap = new BitmapDrawable(mResources, pack.bitmap);
                    if (mImageCache != null) {
                        bitmap = mImageCache.addBitmapToCache(request.url, pack.bitmap, pack.originalImageData);
                    }
                }
            }

            if (DevConstants.debugImageCache) {
                L.warn("[cachew] doInBackground done [" + reason + "] => " + bitmap);
            }

        } catch (OutOfMemoryError out) {
            L.warn("[cachew] OutOfMemoryError in doInBackground - debugst: " + debugst, out);
            L.warn("[cachew] pp - freeMemory: " + Runtime.getRuntime().freeMemory());
            System.gc();

        } catch (Throwable t) {
            L.warn("[cachew] xx in doInBackground - debugst: " + debugst, t);
            L.warn("[cachew] zz - freeMemory: " + Runtime.getRuntime().freeMemory());
            System.gc();
        }
        return bitmap;
    }

    /**
     * Once the image is processed, passes it to the callback (null if cancelled)
     */
    @Override
    protected void onPostExecute(BitmapDrawable value) {
        // On cancellation the callback receives null instead of the loaded drawable.
        boolean bCancelled = isCancelled();

        if (bCancelled) {
            value = null;
        }
        parent.onRequestDone(request, value);
    }

    /**
     * This only defers to the superclass and does not call parent.onRequestDone.
     */
    @Override
    protected void onCancelled(BitmapDrawable result) {
        super.onCancelled(result);

    }
}
