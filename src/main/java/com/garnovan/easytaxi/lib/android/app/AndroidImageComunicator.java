/*
 * Turns image data into Android Bitmaps, either by fetching a URL through the injected
 * Communicator or by decoding bytes already held in memory.
 */
package com.garnovan.easytaxi.lib.android.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garnovan.easytaxi.lib.api.IImageCommunicator;
import com.garnovan.easytaxi.lib.common.net.Communicator;

import java.io.InputStream;

public class AndroidImageComunicator implements IImageCommunicator {

    Communicator comm = null;
    
    public AndroidImageComunicator(Communicator comm) {
	this.comm = comm;
    }
    
    /**
     * Any failure while fetching or decoding is swallowed and yields null, as does data that
     * BitmapFactory cannot decode; a stream that was opened is closed in every case.
     */
    @Override
    public Object downloadImage(String url) {
	Bitmap bitmap = null;
	InputStream is = null;
	try {
	    is = comm.doGetIS(url);
	    bitmap = BitmapFactory.decodeStream(is);
	} catch (Exception x) {
	} finally {
	    if (is != null) {
		try {
		    is.close();
		} catch (Exception e) {
		}
	    }
	}
	return bitmap;
    }

    @Override
    public Object imageByteArrayToBitmap(byte[] data) {
	// Null or empty data short-circuits to null without calling the decoder.
	Bitmap b = (data == null || data.length == 0) ? null
		: BitmapFactory.decodeByteArray(data, 0, data.length);

	return b;
    }
}
