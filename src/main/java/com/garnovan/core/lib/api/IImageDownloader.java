package com.garnovan.core.lib.api;

/**
 * Returns Object so this API needs no platform image type.
 */
public interface IImageDownloader {
	
	/**
	 * Downloads an image from the specified URL
	 * @param url
	 * @return the image object (platform compatible)
	 */
	public Object downloadImage(String url);

}
