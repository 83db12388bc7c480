/*
 * Fetches an image by URL and turns image bytes into an image object; both return Object.
 */
package com.garnovan.easytaxi.lib.api;

public interface IImageCommunicator {

	public Object downloadImage(String url);
	public Object imageByteArrayToBitmap(byte[] pictureByteArray);

}
