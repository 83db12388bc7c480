/*
 * Turns an image request into a decoded bitmap plus its raw bytes. downloadBitmap drops a leading
 * "blur:" marker, fetches the bytes through downloadDataFromUrl, and decodes them with
 * BitmapUtils, subsampled toward the request's width and height. downloadDataFromUrl reads
 * "file:/" URLs from local storage and sends all other URLs as a GET through the application's
 * shared communicator. Every failure ends as a null return, not an exception.
 */
package com.garnovan.taxi.android.customer.ux1.utils.cache.impl2.impl_downloader;

import android.graphics.Bitmap;

import com.garnovan.core.lib.api.exceptions.EasyTaxiNetworkException;
import com.garnovan.core.lib.api.exceptions.EasyTaxiServiceRequestFailed;
import com.garnovan.core.lib.api.net.CommonRequestPack;
import com.garnovan.core.lib.api.net.ICommunicator;
import com.garnovan.core.lib.api.net.RequestMethod;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.customer.ux1.TaxiCustomerApplication;
import com.garnovan.taxi.android.customer.ux1.utils.cache.impl2.IBitmapDownloader;
import com.garnovan.taxi.android.customer.ux1.utils.cache.impl2.ImageRequestPack;
import com.garnovan.taxi.android.customer.ux1.utils.cache.impl2.ImageResponsePack;
import com.garnovan.taxi.android.customer.ux1.utils.cache.impl2.utils.BitmapUtils;

import java.io.File;
import java.io.FileInputStream;

public class BitmapDownloaderImpl implements IBitmapDownloader {
	
	@Override
	public ImageResponsePack downloadBitmap(ImageRequestPack rpack) {
		ImageResponsePack rs = null;
		
		String url = rpack.url;
		
		// Only the local copy changes: "blur:" + u fetches u, while rpack.url keeps its prefix.
		if (url.startsWith("blur:")) {
			url = url.substring("blur:".length());
		}
		
		if (DevConstants.debugImageCache) {
			L.warn("[cachef] downloadBitmap: " + url);
		}
		
		byte[] bitmapdata = downloadDataFromUrl(url);
		
		if (bitmapdata != null) {
			if (DevConstants.debugImageCache) {
				L.warn("[cachef] downloadBitmap - got data: " + bitmapdata.length);
			}
			
			String debugst = "len: " + bitmapdata.length + ", url: " + url;
			Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromRawData(bitmapdata, rpack.imageWidth, rpack.imageHeight, debugst);
			
			if (DevConstants.debugImageCache) {
				if (bitmap != null) {
					L.warn("[cachef] downloadBitmap - got bitmap: " + bitmap.getWidth() + " x " + bitmap.getHeight());
				} else {
					L.warn("[cachef] downloadBitmap - got bitmap: " + bitmap);
				}
			}
			// A failed decode here, or null data above, leaves rs null, so callers never get a
			// pack holding a null bitmap.
			if (bitmap != null) {
				rs = new ImageResponsePack(bitmap, bitmapdata);
			}
		}
		
		return rs;
	}

	
	public byte[] downloadDataFromUrl(String url) {
		
		if (DevConstants.debugImageCache) {
			L.warn("[cachef] downloadDataFromUrl: " + url);
		}
		
		byte[] rs = null;
		
		try {
			if (url.startsWith("file:/")) {
				String fname = url.substring("file:/".length());
				File file = new File(fname);
				// A missing file makes the FileInputStream constructor throw, and the Throwable
				// catch then leaves rs null.
				int size     = (int) file.length();
				byte[] bytes = new byte[size];
				FileInputStream fis = new FileInputStream(fname);
				fis.read(bytes);
				fis.close();
				rs = bytes;
			} else {
				// Redirects are followed, and the body is read from pack.r.contentBuf once
				// doProcessRequest returns.
				CommonRequestPack pack = new CommonRequestPack(url, RequestMethod.GET);
				pack.doFollowRedirects = true;
				pack.internalWarningsUpload = true;
				ICommunicator communicator = TaxiCustomerApplication.getSingletonsHolder().communicator;
				
				communicator.doProcessRequest(pack);
				
				rs = pack.r.contentBuf;
			}
		} catch (EasyTaxiNetworkException x) {
			L.warn("EasyTaxiNetworkException in BitmapDownloaderImpl.downloadUrlToStream [" + url + "] - x: " + x);
			rs = null;
		} catch (EasyTaxiServiceRequestFailed x) {
			L.warn("EasyTaxiServiceRequestFailed in BitmapDownloaderImpl.downloadUrlToStream [" + url + "] - x: " + x);
			rs = null;
		} catch (Throwable x) {
			L.warn(" ** xx in BitmapDownloaderImpl.downloadUrlToStream [" + url + "]", x);
			rs = null;
		}
		return rs;
	}
}
