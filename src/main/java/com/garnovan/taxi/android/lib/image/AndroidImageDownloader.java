/*
 * Fetches an image through the injected communicator and decodes it into a Bitmap that is
 * downsampled toward roughly 160 pixels per side. The bytes are decoded twice: first a bounds-only
 * pass reads the width, height and MIME type, then a full decode runs with a power-of-two sample
 * size. A running debug string collects each step's values so that a failure is logged with
 * context. Any failure returns null instead of throwing.
 */
package com.garnovan.taxi.android.lib.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garnovan.core.lib.api.IImageDownloader;
import com.garnovan.core.lib.api.exceptions.EasyTaxiNetworkException;
import com.garnovan.core.lib.api.net.CommonRequestPack;
import com.garnovan.core.lib.api.net.ICommunicator;
import com.garnovan.core.lib.api.net.RequestMethod;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.core.lib.utils.UC;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class AndroidImageDownloader implements IImageDownloader {

	/**
	 * setComm must be called before downloadImage, because this field performs the GET request.
	 */
	private ICommunicator communicator;

	public void setComm(final ICommunicator comm) {
		communicator = comm;
	}

	@Override
	public Object downloadImage(final String url) {

		boolean isImageDownloadFromAs2 = false;
		// URLs containing this fixed image path set a flag, and further down that flag keeps
		// generic failures from being logged.
		if ((url.indexOf("http://203.0.113.10/cabs/img/") != -1)) {
			isImageDownloadFromAs2 = true;
		}

		String debugst = "";
		try {
			if (DevConstants.dumpNetworkTraffic) {
				L.log("[image_request] url: " + url);
			}

			debugst += "url: " + url;

			final CommonRequestPack pack = new CommonRequestPack(url, RequestMethod.GET);
			// The request fills pack.r with the response body, and an EasyTaxiNetworkException is
			// caught below and logged in short form.
			communicator.doProcessRequest(pack);
			if (pack.r.contentBuf != null) {
				debugst += ", size: " + pack.r.contentBuf.length;
			} else {
				debugst += ", size: " + "null";
			}

			if (pack.r.contentBuf.length > 500000) {
				L.warn("[downloadImage] (pack.contentBuf.length > 500000) - len: " + pack.r.contentBuf.length + ", url: "
						+ url);
			}

			// BITMAP SIZE
			InputStream is = new ByteArrayInputStream(pack.r.contentBuf);
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth, outHeight and outMimeType without allocating
			// pixels, and it leaves the sizes at -1 when the data cannot be decoded.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, options);
			final int imageWidth = options.outWidth;
			final int imageHeight = options.outHeight;
			final String imageType = options.outMimeType;

			debugst += ", size: " + imageWidth + " x " + imageHeight + ", " + "imageType: " + imageType;

			if ((imageWidth == -1) || (imageHeight == -1)) {
				throw new RuntimeException("bad size");
			}
			if ((imageWidth > 1000) || (imageHeight > 1000)) {
				L.warn("[downloadImage] (imageWidth > 1000 || imageHeight > 1000) - imageWidth: " + imageWidth
						+ ", imageHeight: " + imageHeight + ", url: " + url);
			}

			// SCALED PICTURE
			// Calculate inSampleSize
			final int reqWidth = 160;
			final int reqHeight = 160;
			int inSampleSize = 1;
			{
				// For example, a 1000x800 image gives halves of 500 and 400. At size 1, 500>160
				// and 400>160, so the size becomes 2. At size 2, 250>160 and 200>160, so it
				// becomes 4. At size 4, 125 fails, so inSampleSize stays 4 and each decoded side,
				// 250x200, is still at least 160. A 300x300 image keeps 1.
				if ((imageHeight > reqHeight) || (imageWidth > reqWidth)) {
					final int halfHeight = imageHeight / 2;
					final int halfWidth = imageWidth / 2;

					// Calculate the largest inSampleSize value that is a power
					// of 2 and keeps both
					// height and width larger than the requested height and
					// width.
					while(((halfHeight / inSampleSize) > reqHeight) && ((halfWidth / inSampleSize) > reqWidth))
						inSampleSize *= 2;
				}
			}

			debugst += ", inSampleSize: " + inSampleSize;

			is = new ByteArrayInputStream(pack.r.contentBuf);

			debugst += ", is: " + is;

			final BitmapFactory.Options options2 = new BitmapFactory.Options();
			options2.inSampleSize = inSampleSize;
			// decodeStream returns null for undecodable bytes, and that null is turned into an
			// exception next so it joins the common failure path.
			final Bitmap scaledImage = BitmapFactory.decodeStream(is, null, options2);

			debugst += ", scaledImage: " + scaledImage;

			if (scaledImage == null) {
				throw new RuntimeException("(scaledImage == null)");
			}

			debugst += ", scaled size: " + scaledImage.getWidth() + " x " + scaledImage.getHeight();

			if (DevConstants.dumpNetworkTraffic) {
				L.log("[image_request] url: " + url + " [done]");
			}

			return scaledImage;

		} catch (final EasyTaxiNetworkException x) {
			L.warn("downloadImage - error1 [" + debugst + "] - x: " + UC.shortenExString(x));
		} catch (final Throwable x) {
			// Failures for the flagged path are swallowed silently, and both catches fall through
			// to return null.
			if (!isImageDownloadFromAs2) {
				L.warn("downloadImage - error [" + debugst + "]", x);
			}
		}

		return null;
	}

}
