package com.garnovan.taxi.android.customer.ux1.api;

import android.graphics.Bitmap;

/**
 * API for loading service images from server.
 */
public interface IImageManager {

	/**
	 * Loads image specified by <b>imageNameOnServer</b> from <b>imagesBaseUrl</b>.
	 * 
	 * @param imageNameOnServer
	 *            image name relative to <b>imagesBaseUrl</b>
	 * @param imagesBaseUrl
	 *            base URL of the images
	 * @return image or null if image could not be loaded
	 */
	public Bitmap getBitmapForService(String imageNameOnServer, String imagesBaseUrl);

}
