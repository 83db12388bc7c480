package com.garnovan.taxi.android.customer.ux1.utils.cache.impl2.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;

import java.io.FileDescriptor;

public class BitmapUtils {
	
	
	public static Bitmap decodeSampledBitmapFromDescriptor(FileDescriptor fileDescriptor, int reqWidth, int reqHeight, String debugInfo) {
		return decodeSampledBitmapFromEveryWhere(reqWidth, reqHeight, MODE_FD, fileDescriptor, null, null, -1, null, "from_descriptor [" + debugInfo + "]");
    }

	
	public static Bitmap decodeSampledBitmapFromRawData(byte[] data, int reqWidth, int reqHeight, String debugInfo) {
		return decodeSampledBitmapFromEveryWhere(reqWidth, reqHeight, MODE_DATA, null, null, null, -1, data, debugInfo);
    }

	static final private int MODE_FD   = 101;
	static final private int MODE_FN   = 102;
	static final private int MODE_RES  = 103;
	static final private int MODE_DATA = 104;
	
	
	/**
	 * Decodes in two passes: bounds first, then a subsampled decode. mode picks which source
	 * argument is read, and the rest are ignored. Any throwable, including an unknown mode, is
	 * logged with the collected debug string and returns null.
	 */
	public static Bitmap decodeSampledBitmapFromEveryWhere(int reqWidth, int reqHeight, int mode, FileDescriptor fileDescriptor, String filename, Resources res, int resId, byte[] dataarr, String debugInfo) {
		String st = "";
		
		Bitmap bitmap = null;
		try {
			st = st + "[" + debugInfo + "]";
			st = st + ", mode: " + mode;
			st = st + ", reqSize: " + reqWidth + " x " + reqHeight;
			
			// First decode with inJustDecodeBounds=true to check dimensions
			final BitmapFactory.Options options = new BitmapFactory.Options();
			
	        options.inJustDecodeBounds = true;
			
	        // The result of this call is ignored; only options.outWidth and outHeight are used
	        // afterwards.
	        if (mode == MODE_FD) {
	        	BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
	        } else if (mode == MODE_FN) {
	        	BitmapFactory.decodeFile(filename, options);
	        } else if (mode == MODE_RES) {
	        	BitmapFactory.decodeResource(res, resId, options);
	        } else if (mode == MODE_DATA) {
	        	// dataarr must not be null. If it is, the exception is caught below and the method
	        	// returns null.
	        	BitmapFactory.decodeByteArray(dataarr, 0, dataarr.length, options);
	        } else {
	        	throw new RuntimeException("unknown mode [" + mode + "]");
	        }
	        
	        st = st + ", outSize: " + options.outWidth + " x " + options.outHeight;
			
	        // Calculate inSampleSize
	        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

	        st = st + ", inSampleSize: " + options.inSampleSize;
	        
	        
	        // Decode bitmap with inSampleSize set
	        options.inJustDecodeBounds = false;
	        
	        
	        if (mode == MODE_FD) {
	        	bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
	        } else if (mode == MODE_FN) {
	        	bitmap = BitmapFactory.decodeFile(filename, options);
	        } else if (mode == MODE_RES) {
	        	bitmap = BitmapFactory.decodeResource(res, resId, options);
	        } else if (mode == MODE_DATA) {
	        	bitmap = BitmapFactory.decodeByteArray(dataarr, 0, dataarr.length, options);
	        } else {
	        	throw new RuntimeException("unknown mode [" + mode + "]");
	        }
	        
	        if (bitmap != null) {
	        	st = st + ", size: " + bitmap.getWidth() + " x " + bitmap.getHeight();
	        } else {
	        	st = st + ", size: <bitmap: " + bitmap + ">";
	        }
		} catch (Throwable x) {
			L.warn("x in decodeSampledBitmap - debug: " + st + ", x: " + x, x);
			return null;
		}
		
		if (DevConstants.debugImageCache) {
			L.warn(" ** decodeSampledBitmap - debug: " + st);
		}
		
		
		if (bitmap == null) {
			L.warn(" ** (bitmap == null) in decodeSampledBitmap - debug: " + st);
		}
        
        return bitmap;
    }
	
	/**
	 * The result is always a power of two and never below 1. Example: a 4000 x 3000 image with a
	 * 1000 x 1000 request gives halves of 2000 x 1500. The first loop stops at 2, because 2000/2
	 * is not above 1000. totalPixels is then 6,000,000 against a cap of 2,000,000, so the second
	 * loop raises the size to 4 and then 8.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // When the image fits the request on both axes, the sample size stays 1; this never scales
        // up.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth  = width / 2;

            // Double the sample size while the halved dimensions still exceed
            // the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }

            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height. In these cases the total pixels might still
            // end up being too large to fit into the memory of the device.
            long totalPixels = width * height / inSampleSize;
            // Anything more than 2x the requested pixels we'll sample down further
            final long totalReqPixelsCap = reqWidth * reqHeight * 2;
            // A zero requested dimension makes the cap 0. The loop then keeps doubling until
            // totalPixels halves down to 0.
            while (totalPixels > totalReqPixelsCap) {
                inSampleSize *= 2;
                totalPixels /= 2;
            }
        }
        
        return inSampleSize;
    }
}
