/*
 * Fetches images by name from a base URL, keeps a copy of each one as a file in a private app
 * directory, and returns them scaled to the screen density. getBitmapForService wraps the private
 * loader and turns any thrown error into a logged warning and a null result. The loader tries the
 * cached file first. If that file is missing or cannot be decoded, it downloads the bytes through
 * the communicator, writes them to the file, and decodes them. Both paths go through
 * loadScaledBitmap, which resizes each image relative to a 1.5 density.
 */
package com.garnovan.taxi.android.customer.ux1.api;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.garnovan.core.lib.api.net.CommonRequestPack;
import com.garnovan.core.lib.api.net.ICommunicator;
import com.garnovan.core.lib.api.net.RequestMethod;
import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.customer.ux1.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Service used to download service images from server. Downloaded images are stored in the
 * <i>ex_visual_resources</i> application directory and scaled to the display density.
 */
public class ImageManagerImpl implements IImageManager {

	private Application application;
	private ICommunicator communicator;

	public ImageManagerImpl(Application app, ICommunicator aCommunicator) {
		application = app;
		communicator = aCommunicator;
	}

	@Override
	public Bitmap getBitmapForService(String imageNameOnServer, String imagesBaseUrl) {
		Bitmap bitmap = null;
		// Every Throwable is caught here, including download and decode failures, so callers only
		// ever see a bitmap or null.
		try {
			bitmap = getBitmapForServiceImpl(imageNameOnServer, imagesBaseUrl);
			if (bitmap == null) {
				L.warn("(bitmap == null)  in loadBitmapForServiceImpl [" + imageNameOnServer + " / " + imagesBaseUrl + "]");
			}
		} catch (Throwable x) {
			L.warn("x in loadBitmapForServiceImpl [" + imageNameOnServer + " / " + imagesBaseUrl + "]", x);
		}
		return bitmap;
	}

	private Bitmap getBitmapForServiceImpl(String imageNameOnServer, String imagesBaseUrl) throws Exception {
		Bitmap bitmap = null;
		// A null or empty name returns null at once, with no file or network access.
		if (imageNameOnServer != null && imageNameOnServer.length() != 0) {
			String visualSuffix = application.getResources().getString(R.string.service_logo_suffix);
			// The "%s" placeholder becomes the suffix string resource, and slashes are flattened
			// for the file name. For example, "logos/car%s.png" with suffix "_x" resolves to
			// "logos/car_x.png", is stored as "logos_zzz_car_x.png", and is fetched from
			// imagesBaseUrl + "logos/car_x.png".
			String resolvedName = imageNameOnServer.replace("%s", visualSuffix);
			String imageLocalName = resolvedName.replace("/", "_zzz_");
			String serviceLogoUrl = imagesBaseUrl + resolvedName;
			File baseDir = application.getDir("ex_visual_resources", 0);
			File filePath = new File(baseDir, imageLocalName);
			if (filePath.exists()) {
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(filePath);
					// checks the cached file; a broken one is deleted
					bitmap = loadScaledBitmap(fis);
				} catch (Throwable x) {
					L.warn("x in load local service bitmap - delete local file - x: " + x);
					// Deleting a broken cache file leaves bitmap null, so the code below downloads
					// a fresh copy.
					filePath.delete();
				} finally {
					if (fis != null) {
						try {
							fis.close();
						} catch (Throwable localToLog) {
						}
					}
				}
			}
			if (bitmap != null) {
				return bitmap;
			}
			CommonRequestPack pack = new CommonRequestPack(serviceLogoUrl, RequestMethod.GET);
			// Any request failure throws out of this method, and the cached file is left
			// untouched.
			communicator.doProcessRequest(pack);
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(filePath);
				// The bytes are written to the file before they are decoded. If a download cannot
				// be decoded, it stays on disk until a later call fails to read it and deletes it.
				fos.write(pack.r.contentBuf);
				fos.close();
				InputStream is = new ByteArrayInputStream(pack.r.contentBuf);
				bitmap = loadScaledBitmap(is);
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (Throwable localToLog) {
					}
				}
			}
		}
		return bitmap;
	}

	private Bitmap loadScaledBitmap(InputStream is) {
		WindowManager wm = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// The scale factor is density / 1.5. At density 3.0 a 100x40 image becomes 200x80. At 1.5
		// it keeps its size. Each result is truncated to an int.
		double coeff = metrics.density / 1.5;
		Bitmap rawBitmap = BitmapFactory.decodeStream(is);
		int width = (int) ((double) rawBitmap.getWidth() * coeff);
		int height = (int) ((double) rawBitmap.getHeight() * coeff);
		Bitmap bitmap = Bitmap.createScaledBitmap(rawBitmap, width, height, true);
		return bitmap;
	}

}
