package com.garnovan.taxi.android.customer.ux1.utils.cache.impl2.impl_cache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import com.jakewharton.disklrucache.DiskLruCache;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.customer.ux1.utils.cache.impl2.ImageRequestPack;
import com.garnovan.taxi.android.customer.ux1.utils.cache.impl2.utils.BitmapUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Disk layer keyed by the hashed URL; every disk access is meant to run off the main thread, and
 * opening happens in the background while get and put block until it finishes.
 */
public class BitmapDiskLruCache implements IInternalDiskCache {

    private DiskLruCache mDiskCache;
    private File mTempDir;

    /**
     * Guards mDiskCache and mDiskCacheStarting; waiters on it are woken when an init attempt ends.
     */
    private final Object mDiskCacheLock = new Object();

    /**
     * Each entry holds a single value, the raw downloaded bytes, matching the valueCount of 1
     * passed to open.
     */
    private static final int DISK_CACHE_INDEX = 0;

    /**
     * A holder class that contains cache parameters.
     */
    private ImageCacheParams mCacheParams = null;

    // number of seconds before the disk cache is flushed
    private static final int DISK_CACHE_FLUSH_DELAY_SECS = 5;

    // A map of disk cache editors so that multiple tasks can not edit the same
    // file at the same time.
    private HashMap<String, ReentrantLock> mDiskCacheEditLocks;

    // Executor (and Runnable) for flushing the disk cache
    private ScheduledThreadPoolExecutor mDiskCacheFlusherExecutor;
    /**
     * A single thread runs flushes; because each schedule cancels the pending one, a flush happens
     * 5 seconds after the last write. For example, three writes one second apart give one flush 5
     * seconds after the third.
     */
    private DiskCacheFlushRunnable mDiskCacheFlusherRunnable;

    // A future reference for a flush that has been scheduled.
    private ScheduledFuture<?> mDiskCacheFuture;

    // Used for creating drawables from decoded bitmaps
    private Resources mResources;

    // A reference to the memory cache.
    private BitmapMemoryLruCache mMemoryCache;

    /**
     * True until the first init attempt finishes, whether or not it succeeds; clearCacheInternal
     * sets it again while it reopens.
     */
    private boolean mDiskCacheStarting = true;

    // the recycle policy
    private BitmapLruCache.RecyclePolicy mRecyclePolicy;

    // Message we're using
    private static final int MESSAGE_CLEAR = 0;
    /**
     * Codes dispatched by CacheAsyncTask; they must stay distinct.
     */
    private static final int MESSAGE_INIT_DISK_CACHE = 1;
    private static final int MESSAGE_FLUSH = 2;
    private static final int MESSAGE_CLOSE = 3;

    /**
     * Returns before the cache is open; the first get or put blocks until the background init
     * ends.
     */
    public BitmapDiskLruCache(Context context) {

        mTempDir = context.getCacheDir();
        mResources = context.getResources();

        // setup cache params
        mCacheParams = new ImageCacheParams();
        mCacheParams.diskCacheDir = getDiskCacheDir(context, "images");

        L.warn(" ** mCacheParams.diskCacheDir: " + mCacheParams.diskCacheDir);

        // Set up disk cache editors map, flusher executor, and flusher Runnable
        mDiskCacheEditLocks = new HashMap<String, ReentrantLock>();
        mDiskCacheFlusherExecutor = new ScheduledThreadPoolExecutor(1);
        mDiskCacheFlusherRunnable = new DiskCacheFlushRunnable();

        L.warn(" ** mCacheParams.diskCacheDir: " + mCacheParams.diskCacheDir);

        initDiskCache();

    }

    /**
     * The directory is not created here; initDiskCacheInternal creates it.
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {

        File mainCacheDir = context.getCacheDir();
        if (DevConstants.useExternalCacheDir) {
            mainCacheDir = Environment.getExternalStorageDirectory();
        }

        File cacheDir = new File(mainCacheDir, uniqueName);
        return cacheDir;
    }

    /**
     * A thread without a Looper passes this check.
     */
    private static void checkNotOnMainThread() {
        // If we're running on the main thread, throw an exception
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("This method should not be called from the main/UI thread.");
        }
    }

    /**
     * Flushes the disk cache in the background.
     */
    private void scheduleDiskCacheFlush() {

        // cancel(false) lets a flush already running complete; only a pending one is dropped.
        if (mDiskCacheFuture != null) {
            mDiskCacheFuture.cancel(false);
        }

        mDiskCacheFuture = mDiskCacheFlusherExecutor.schedule(
                mDiskCacheFlusherRunnable, DISK_CACHE_FLUSH_DELAY_SECS, TimeUnit.SECONDS);
    }

    /**
     * The Runnable used to flush the disk cache.
     */
    final class DiskCacheFlushRunnable implements Runnable {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            flushCacheInternal();
        }
    }

    /**
     * Get usable disk space
     * @param path - the activities basepath
     * @return number of usable bytes
     */
    public static long getUsableSpace(File path) {
        return path.getUsableSpace();
    }

    /**
     * Create the disk cache
     */
    private void initDiskCache() {

        // Perform disk cache initialization in background thread
        new CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE);
    }

    /**
     * Clear the entire cache
     */
    public void clearCache() {

        // Perform disk cache clearing in background thread
        new CacheAsyncTask().execute(MESSAGE_CLEAR);
    }

    /**
     * Flush the disk cache
     */
    public void flushCache() {

        // Perform disk cache flush in background thread
        new CacheAsyncTask().execute(MESSAGE_FLUSH);
    }

    /**
     * Close the disk cache
     */
    public void closeCache() {

        // Perform disk cache close in background thread
        new CacheAsyncTask().execute(MESSAGE_CLOSE);
    }

    /**
     * Creates a constant cache key based on a URL String
     * @param url - the url to create the key from
     * @return the cache key
     */
    private static String hashKeyForDisk(String url) {
        return Md5.encode(url);
    }

    // Worker
    protected class CacheAsyncTask extends AsyncTask<Object, Void, Void> {
        /**
         * execute runs these tasks one after another in submission order, so the init queued by
         * the constructor precedes later clear, flush or close requests.
         */
        @Override
        protected Void doInBackground(Object... params) {

            // params[0] must be an Integer; any other code is ignored.
            switch ((Integer)params[0]) {
            case MESSAGE_CLEAR:
                clearCacheInternal();
                break;
            case MESSAGE_INIT_DISK_CACHE:
                initDiskCacheInternal();
                break;
            case MESSAGE_FLUSH:
                flushCacheInternal();
                break;
            case MESSAGE_CLOSE:
                closeCacheInternal();
                break;
            }
            return null;
        }
    }

    @Override
    public boolean contains(String url) {

        boolean contained = false;
        // Does not wait for a pending init, so it reports false until the cache has been opened.
        synchronized (mDiskCacheLock) {
            if (mDiskCache != null) {

                // Disk operation, don't run on UI thread
                checkNotOnMainThread();
                try {
                    final DiskLruCache.Snapshot snapshot = mDiskCache.get(hashKeyForDisk(url));
                    contained = snapshot != null;
                    if (snapshot != null) {
                        snapshot.close();
                    }

                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }

        return contained;
    }

    @Override
    public CacheableBitmapDrawable get(ImageRequestPack request) {

        // If we're running on the UI thread, throw an exception
        checkNotOnMainThread();

        String hashKey = hashKeyForDisk(request.url);

        CacheableBitmapDrawable value = null;

        synchronized (mDiskCacheLock) {

            // Wait for disk cache to initialize
            while (mDiskCacheStarting) {
                try {
                    mDiskCacheLock.wait();
                } catch (InterruptedException e) {
                }
            }
            // Null here means the open failed, was skipped or the cache was closed.
            if (mDiskCache == null) {
                return null;
            }

            InputStream inputStream = null;
            try {
                final DiskLruCache.Snapshot snapshot = mDiskCache.get(hashKey);
                if (snapshot != null) {
                    inputStream = snapshot.getInputStream(DISK_CACHE_INDEX);
                    if (inputStream != null) {
                        final FileDescriptor fd = ((FileInputStream)inputStream).getFD();
                        final Bitmap bitmap =     BitmapUtils.decodeSampledBitmapFromDescriptor(fd, request.imageWidth, request.imageHeight, hashKey);
                        if (bitmap != null) {
                            final int source = 0;
                            value = new CacheableBitmapDrawable(request.url, mResources, bitmap, mRecyclePolicy, source);
                        } else {
                            L.warn(" BitmapDiskLruCache - remove file because of bitmap decode fail [" + hashKey + " / " + request.url + "]");
                            mDiskCache.remove(hashKey);
                            scheduleDiskCacheFlush();
                        }
                    }
                }

            } catch (final IOException ex) {
                L.warn("x in BitmapDiskLruCache.get", ex);
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Throwable thr) {
                }
            }
        }

        return value;
    }

    @Override
    public CacheableBitmapDrawable put(String url, Bitmap bitmap, byte [] originalImageData) {

        checkNotOnMainThread();

        CacheableBitmapDrawable result = null;

        String key = hashKeyForDisk(url);

        synchronized (mDiskCacheLock) {

            // Wait for disk cache to initialize
            while (mDiskCacheStarting) {
                try {
                    mDiskCacheLock.wait();
                } catch (InterruptedException e) {
                }
            }

            if (mDiskCache != null) {

                // Locks are keyed by the URL rather than the hashed key, and entries stay in the
                // map.
                final ReentrantLock diskCacheEditLock = getLockForDiskCacheEdit(url);
                diskCacheEditLock.lock();

                OutputStream outputStream = null;

                try {
                    final DiskLruCache.Snapshot snapshot = mDiskCache.get(key);
                    if (snapshot != null) {
                        L.warn("(snapshot != null) in put [" + url + "]");
                        snapshot.close();
                    }

                    // edit returns null while another edit of this key is open, in which case
                    // nothing is written.
                    final DiskLruCache.Editor editor = mDiskCache.edit(key);
                    if (editor != null) {

                        outputStream = editor.newOutputStream(DISK_CACHE_INDEX);

                        // A null originalImageData throws NullPointerException, which the
                        // IOException handler does not catch.
                        outputStream.write(originalImageData);
                        outputStream.close();

                        editor.commit();

                    }
                } catch (IOException x) {
                    L.warn("x in BitmapDiskLruCache.put", x);

                } finally {
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (Throwable thr) {
                    }
                    diskCacheEditLock.unlock();
                    // A flush is scheduled even when nothing was written.
                    scheduleDiskCacheFlush();
                }
            }
        }

        return result;
    }

    @Override
    public void remove(String url) {
        synchronized (mDiskCacheLock) {
            if (mDiskCache != null) {
                // Disk operation, don't run on UI thread
                checkNotOnMainThread();
                try {
                    mDiskCache.remove(hashKeyForDisk(url));
                    scheduleDiskCacheFlush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    protected void initDiskCacheInternal() {

        // If we're running on the UI thread, throw an exception
        checkNotOnMainThread();

        synchronized (mDiskCacheLock) {

            // start disk cache
            if (mDiskCache == null || mDiskCache.isClosed()) {
                try {

                    File diskCacheDir = mCacheParams.diskCacheDir;

                    if (mCacheParams.diskCacheEnabled && diskCacheDir != null) {

                        if (!diskCacheDir.exists()) {
                            diskCacheDir.mkdirs();
                        }

                        // Opens only when free space exceeds the configured maximum; for example,
                        // a 10 MB limit with 8 MB free leaves mDiskCache null, so get returns null
                        // and put writes nothing.
                        if (getUsableSpace(diskCacheDir) > mCacheParams.diskCacheSize) {

                            mDiskCache = DiskLruCache.open(diskCacheDir, 1, 1, mCacheParams.diskCacheSize);
                        }

                    }
                } catch (final IOException x) {
                    L.warn("x in BitmapDiskLruCache.initDiskCache", x);
                } finally {
                    // In finally so waiters are released even when opening fails.
                    mDiskCacheStarting = false;
                    mDiskCacheLock.notifyAll();
                }
            }

        }
    }

    protected void flushCacheInternal() {

        // If we're running on the UI thread, throw an exception
        checkNotOnMainThread();

        synchronized (mDiskCacheLock) {
            // Wait for disk cache to initialize

            while (mDiskCacheStarting) {
                try {
                    mDiskCacheLock.wait();
                } catch (InterruptedException e) {
                }
            }
            if (mDiskCache != null) {
                try {
                    mDiskCache.flush();
                } catch (IOException x) {
                    L.warn("x in BitmapDiskLruCache.flush", x);
                }
            }
        }
    }

    protected void closeCacheInternal() {

        // If we're running on the UI thread, throw an exception
        checkNotOnMainThread();

        synchronized (mDiskCacheLock) {

            // Wait for disk cache to initialize
            while (mDiskCacheStarting) {
                try {
                    mDiskCacheLock.wait();
                } catch (InterruptedException e) {
                }
            }

            if (mDiskCache != null) {
                try {
                    mDiskCache.close();
                    // Later get calls return null until another init reopens the cache.
                    mDiskCache = null;
                } catch (IOException x) {
                    L.warn("x in BitmapDiskLruCache.flush", x);
                }
            }
        }
    }

    public void clearCacheInternal() {

        // If we're running on the UI thread, throw an exception
        checkNotOnMainThread();

        synchronized (mDiskCacheLock) {
            // Wait for disk cache to initialize

            while (mDiskCacheStarting) {
                try {
                    mDiskCacheLock.wait();
                } catch (InterruptedException e) {
                }
            }

            if (mDiskCache != null && !mDiskCache.isClosed()) {
                // The nested initDiskCacheInternal reacquires the monitor this thread already
                // holds, clears this flag and notifies waiters.
                mDiskCacheStarting = true;
                try {
                    mDiskCache.delete();
                } catch (IOException x) {
                    L.warn("x in BitmapDiskLruCache.purge", x);
                }
                // Reset even if delete failed, so init reopens whatever is left in the directory.
                mDiskCache = null;
                initDiskCacheInternal();
            }
        }
    }

    /**
     * Until this runs, drawables built by get carry a null recycle policy.
     */
    void setMemoryCache(BitmapMemoryLruCache memoryCache) {
        mMemoryCache = memoryCache;
        mRecyclePolicy = memoryCache.getRecyclePolicy();
    }

    /**
     * Returns the lock used for editing the disk cache entry of an url
     * @param url - the url of the image to be locked
     * @return the ReentrantLock for that url (not yet locked)
     */
    private ReentrantLock getLockForDiskCacheEdit(String url) {
        // Synchronized because put can run on several worker threads at once.
        synchronized (mDiskCacheEditLocks) {
            ReentrantLock lock = mDiskCacheEditLocks.get(url);
            if (lock == null) {
                lock = new ReentrantLock();
                mDiskCacheEditLocks.put(url, lock);
            }
            return lock;
        }
    }

    /**
     * Used to fetch an InputStream from a source
     */
    interface InputStreamProvider {

        /**
         * Retrieves and returns an input stream from a source
         */
        public InputStream getInputStream();
    }
}
