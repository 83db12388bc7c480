package com.garnovan.taxi.android.customer.ux1.utils.cache.impl2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;

import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.android.customer.ux1.utils.cache.impl2.impl_async_task.ImageBackgroundLoader_AsyncTask;
import com.garnovan.taxi.android.customer.ux1.utils.cache.impl2.impl_cache.AppImageCacheImpl2;

import java.lang.ref.WeakReference;

/**
 * Loads images from a URL into ImageViews, using an image cache and a background loader.
 */
public class ImageFetcher2 implements IImageBackgroundLoadCallback {

	private IImageCache mImageCache;

	private static final int FADE_IN_TIME = 100;

	protected int mImageWidth;
	protected int mImageHeight;
	protected Resources mResources;

	protected IImageBackgroundLoader loader;

	protected Context context;


	/**
	 * The loader is given this fetcher as its callback, so every finished request comes back
	 * through onRequestDone.
	 */
	public ImageFetcher2(final Context acontext, final int imageWidth, final int imageHeight) {
		super();
		context = acontext;
		mImageWidth = imageWidth;
		mImageHeight = imageHeight;

		mResources = acontext.getResources();
		loader = new ImageBackgroundLoader_AsyncTask(mResources, this);
	}

	/**
	 * If set to true, the image will fade-in once it has been loaded by the background thread.
	 */
	private static boolean mFadeInBitmap = true;

	/**
	 * Load an image from the given URL into an ImageView. If the image is found in the memory
	 * cache, it is set immediately, otherwise a background request is started.
	 *
	 * @param url The URL of the image to download.
	 * @param imageView The ImageView to bind the downloaded image to.
	 */
	public void loadImage(final String url, final ImageView imageView, final Bitmap defaultBitmap, final Bitmap errorBitmap, final View imageLoadProgressView) {
		// The placeholder is set for a null url, so a null url leaves only the placeholder and
		// starts no request.
		if (url == null) {
			imageView.setImageResource(R.drawable.icon_profile_noimage);
		}
		if (url != null) {
			Bitmap myDefaultBitmap = defaultBitmap;
			Bitmap myErrorBitmap = errorBitmap;
			if (myDefaultBitmap == null) {
				myDefaultBitmap = U.getBitmapFromResources(R.drawable.icon_profile_noimage);
			}
			// The error image falls back to the default, which falls back to the placeholder, so a
			// failed load always has a bitmap to show.
			if (myErrorBitmap == null) {
				myErrorBitmap = myDefaultBitmap;
			}
			BitmapDrawable value = null;
			// Until addImageCache runs, mImageCache is null and every load goes to the background
			// loader.
			if (mImageCache != null) {
				value = mImageCache.getBitmapFromMemCache(url);
			}
			if (DevConstants.debugImageCache) {
				L.warn("[cachew] getBitmapFromMemCache: "+value);
			}
			if (value != null) {
				if (DevConstants.debugImageCache) {
					L.warn("[cachew] setImageDrawable from memory cache and exit");
				}
				// Bitmap found in memory cache
				imageView.setImageDrawable(value);
				if (imageLoadProgressView != null) {
					imageLoadProgressView.setVisibility(View.GONE);
				}
			} else if (registerRequestFor(imageView, url)) {

				// The AsyncDrawable shows the default bitmap and ties this exact request to the
				// view. onRequestDone later matches against it by identity.
				final ImageRequestPack request = new ImageRequestPack(imageView, url, myDefaultBitmap, myErrorBitmap, imageLoadProgressView, mImageWidth, mImageHeight);
				final AsyncDrawable asyncDrawable = new AsyncDrawable(mResources, request);
				imageView.setImageDrawable(asyncDrawable);
				if (imageLoadProgressView != null) {
					imageLoadProgressView.setVisibility(View.VISIBLE);
				}

				loader.startRequest(request);
			}
		}
	}

	/**
	 *
	 * @param url
	 * @param imageView
	 * @return True if request is needed, false if not (usually because this ImageView is already bound to that url)
	 */
	private boolean registerRequestFor(final ImageView imageView, final String url) {
		// Returns false only when the view's pending request is for the same url. A pending
		// request for a different url is cancelled first.
		boolean res = true;

		final ImageRequestPack currentPack = getCurrentImageRequest(imageView);
		if (currentPack != null) {
			if (!currentPack.url.equals(url)) {
				loader.cancelRequest(currentPack);
			} else {
				res = false;
			}
		}
		return res;
	}

	/**
	 * @param imageView Any imageView
	 * @return Retrieve the currently active request (if any) associated with this imageView.
	 * null if there is no such request.
	 */
	private static ImageRequestPack getCurrentImageRequest(final ImageView imageView) {
		ImageRequestPack pack = null; 
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable downloadedDrawable = (AsyncDrawable)drawable;
				pack = downloadedDrawable.getCurrentImageRequest();
			}
		}
		return pack;
	}

	/**
	 * Called when the processing is complete and the final drawable should be
	 * set on the ImageView.
	 *
	 * @param imageView
	 * @param drawable
	 */
	static void installNewImageDrawable(final ImageView imageView, final Drawable drawable) {
		// mFadeInBitmap is static, so the setting applies to every fetcher.
		if (mFadeInBitmap) {
			final TransitionDrawable td = new TransitionDrawable(new Drawable[] {
					new ColorDrawable(Color.TRANSPARENT),
					drawable
			});
			imageView.setImageDrawable(td);
			td.startTransition(FADE_IN_TIME);
		} else {
			imageView.setImageDrawable(drawable);
		}
	}

	/**
	 * A callback to finish loading the provided image.
	 */
	@Override
	public void onRequestDone(final ImageRequestPack imageRequest, final BitmapDrawable value) {
		final ImageView imageView = imageRequest.imageView; 

		final ImageRequestPack currentPack = getCurrentImageRequest(imageView);
		// Identity check: only the request still bound to the view may set its result. If the view
		// now holds another request, or the weak reference was cleared, the result is dropped.
		if (currentPack == imageRequest) {
			if (value != null) {
				installNewImageDrawable(imageView, value);
			} else {
				// A failed load shows loadingErrorBitmap, which loadImage never leaves null.
				imageView.setImageDrawable(new BitmapDrawable(mResources, imageRequest.loadingErrorBitmap));
			}
			if (imageRequest.imageLoadProgressView != null) {
				imageRequest.imageLoadProgressView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Sets the target image width and height for when processing images.
	 *
	 * @param width
	 * @param height
	 */
	public void setImageSize(final int width, final int height) {
		mImageWidth = width;
		mImageHeight = height;
	}

	/**
	 * Sets the target image size (width and height will be the same) for when processing images.
	 *
	 * @param size
	 */
	public void setImageSize(final int size) {
		setImageSize(size, size);
	}

	/**
	 * Creates and initializes the image cache and installs it into the background loader.
	 *
	 * @param cacheParams The cache parameters to use for the image cache.
	 */
	public void addImageCache(final ImageCacheParams cacheParams) {
		// Must be called before clearCache, which otherwise dereferences a null cache.
		mImageCache = new AppImageCacheImpl2(context);
		mImageCache.extinitCache();
		loader.installImageCache(mImageCache);
	}

	public void clearCache() {
		mImageCache.extclearCache();
	}


	/**
	 * A custom Drawable that will be attached to the imageView while the work is in progress.
	 * Contains a weak reference to the image request, so that it can be cancelled if a new binding is
	 * required, and makes sure that only the last started request can bind its result.
	 */
	private static class AsyncDrawable extends BitmapDrawable {
		/**
		 * A weak reference, so the drawable alone does not keep the request alive; once it is
		 * collected the view reports no current request.
		 */
		private final WeakReference<ImageRequestPack> imageRequest;

		public AsyncDrawable(final Resources res, final ImageRequestPack aimageRequest) {
			super(res, aimageRequest.loadingBitmap);
			imageRequest = new WeakReference<ImageRequestPack>(aimageRequest);
		}

		public ImageRequestPack getCurrentImageRequest() {
			return imageRequest.get();
		}
	}
}
