package com.garnovan.taxi.android.customer.ux1.utils.cache;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.garnovan.core.lib.api.net.ICommunicator;

/**
 * Binds an image fetched by url to an ImageView, optionally with loading and error placeholder
 * resources or a progress view.
 */
public interface IImageFetcher {
	public void init(final Context context, final ICommunicator communicator);
	public void loadImage(final String url, final ImageView imageView);
	public void loadImage(final String url, final ImageView imageView, final int loadPlaceholderId);
	public void loadImage(final String url, final ImageView imageView, final int loadPlaceholderId, final int errorPlaceholderId);
	public void loadImage(final String url, final ImageView imageView, final int loadPlaceholderId, final int errorPlaceholderId, final View progressView);
	public AbsListView.OnScrollListener getScrollListener();
}
