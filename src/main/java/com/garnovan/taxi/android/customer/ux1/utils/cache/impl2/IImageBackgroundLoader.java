/*
 * Background runner for image requests; ImageFetcher2 installs its cache, starts requests and
 * cancels superseded ones.
 */
package com.garnovan.taxi.android.customer.ux1.utils.cache.impl2;

public interface IImageBackgroundLoader {
	public void installImageCache(IImageCache cache);
	public void startRequest(final ImageRequestPack pack);
	public void cancelRequest(final ImageRequestPack pack);
}
