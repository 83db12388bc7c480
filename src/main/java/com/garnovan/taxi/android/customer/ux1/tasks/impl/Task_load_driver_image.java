/*
 * Downloads the driver picture from a URL and stores it in the model's order server info. The
 * picture is stored only if the model still names the same picture URL once the download has
 * finished. Otherwise the result is logged and dropped, and the task always returns null.
 */
package com.garnovan.taxi.android.customer.ux1.tasks.impl;

import com.garnovan.core.lib.utils.L;
import com.garnovan.core.lib.utils.RunnableX;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.utils.U;

class Task_load_driver_image extends Task_abstract_base<Object> {

	private String url;

	public Task_load_driver_image(final SingletonsHolder x_host, final String aurl) {
		// Passes 0 where other tasks pass R.string.progress_dialog_default_message, and gives no
		// finish callback.
		super(x_host, 0);
		url = aurl;
	}

	@Override
	protected Object runTask() throws Exception {
		final Object image = imageDownloader.downloadImage(url);

		U.postToUIThreadAndWait(new RunnableX() {

			@Override
			public void runx() {
				String newUrl = model.getLocalOrderServerInfo().getDriverPictureUrl();
				// The picture URL can change while the download runs. This check keeps an older
				// picture from overwriting a newer one. Since url.equals is used, a null newUrl
				// just counts as a mismatch.
				if (!url.equals(newUrl)) {
					L.warn("[load_driver_image] diff url detected - ignore result");
					L.warn("[load_driver_image] old url: " + url);
					L.warn("[load_driver_image] new url: " + newUrl);
				} else {
					model.getLocalOrderServerInfo().setDriverPicture(image);
				}
			}

		});

		return null;
	}

}
