/*
 * Carries one image load: the target view, url, placeholder and error bitmaps, optional progress
 * view and target size. When a load finishes, ImageFetcher2 compares packs by identity, so only
 * the pack still held by the view's AsyncDrawable gets its result drawn. tag is the only mutable
 * field.
 */
package com.garnovan.taxi.android.customer.ux1.utils.cache.impl2;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public class ImageRequestPack {
	public final String url;
	public final ImageView imageView;
	public final Bitmap loadingBitmap;
	public final Bitmap loadingErrorBitmap;
	public final View imageLoadProgressView;
	public final int imageWidth;
	public final int imageHeight;
	public Object tag;

	public ImageRequestPack(
			final ImageView aimageView,
			final String aurl,
			final Bitmap aloadingBitmap,
			final Bitmap aloadingErrorBitmap,
			final View aimageLoadProgressView,
			final int aimageWidth,
			final int aimageHeight
			) {
		imageView = aimageView;
		url = aurl;
		loadingBitmap = aloadingBitmap;
		loadingErrorBitmap = aloadingErrorBitmap;
		imageLoadProgressView = aimageLoadProgressView;
		imageWidth = aimageWidth;
		imageHeight = aimageHeight;
	}
}
