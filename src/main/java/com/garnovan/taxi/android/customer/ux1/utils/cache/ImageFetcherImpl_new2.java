/*
 * Adapts ImageFetcher2 to a simpler loading API. init builds the fetcher with a target size taken
 * from the screen and attaches an image cache. Every loadImage overload forwards to the
 * five-argument one, passing null for whatever it lacks. init must run first, because
 * realImageFetcher is assigned only there.
 */
package com.garnovan.taxi.android.customer.ux1.utils.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.customer.ux1.utils.cache.impl2.ImageCacheParams;
import com.garnovan.taxi.android.customer.ux1.utils.cache.impl2.ImageFetcher2;

public class ImageFetcherImpl_new2 {

	private static final String IMAGE_CACHE_DIR = "images";

	private ImageFetcher2 realImageFetcher;

	public void init(final Context contextt) {
		L.warn(" ** ImageFetcherImpl_new2");
		final WindowManager wm = (WindowManager) contextt.getSystemService(Context.WINDOW_SERVICE);
		final DisplayMetrics displayMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		final int height = displayMetrics.heightPixels;
		final int width = displayMetrics.widthPixels;
		// Half the longer screen side becomes both target width and height, e.g. a 1920 by 1080
		// pixel display gives 960.
		final int longest = (height > width ? height : width) / 2;
		L.warn(" ** longest: "+longest+", height: "+height+", width: "+width);

		final ImageCacheParams cacheParams = new ImageCacheParams(contextt, IMAGE_CACHE_DIR);
		// set memory cache size to 25%
		cacheParams.setMemCacheSizePercent(0.25f);

		realImageFetcher = new ImageFetcher2(contextt, longest, longest);
		realImageFetcher.addImageCache(cacheParams);

		// This must come after addImageCache, because clearCache uses the cache that call creates.
		if (DevConstants.doClearCacheOnStartup) {
			realImageFetcher.clearCache();
		}
	}

	public void loadImage(final String url, final ImageView imageView) {
		loadImage(url, imageView, null, null, null);
	}

	public void loadImage(final Object url, final ImageView imageView, final Bitmap defaultResource) {
		loadImage(url, imageView, defaultResource, null, null);
	}

	public void loadImage(final Object url, final ImageView imageView, final Bitmap defaultBitmap, final Bitmap defaultErrorBitmap) {
		loadImage(url, imageView, defaultBitmap, defaultErrorBitmap, null);
	}

	public void loadImage(final Object url, final ImageView imageView, final Bitmap defaultBitmap, final Bitmap errorBitmap, final View imageLoadProgressView) {
		// A url that is not a String fails here with ClassCastException; null bitmaps are replaced
		// downstream by the profile placeholder, and a null url only shows that placeholder.
		realImageFetcher.loadImage((String) url, imageView, defaultBitmap, errorBitmap, imageLoadProgressView);
	} 

}
