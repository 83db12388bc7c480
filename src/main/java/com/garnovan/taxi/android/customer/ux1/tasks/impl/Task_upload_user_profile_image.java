/*
 * Uploads a JPEG byte array as the customer's profile image in a session-bound POST, then decodes
 * the same bytes into a Bitmap and returns it as the task result. The decode runs only after
 * doProcessRequest returns without throwing, so a failed upload yields no image.
 */
package com.garnovan.taxi.android.customer.ux1.tasks.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garnovan.core.lib.api.IConfigProvider;
import com.garnovan.core.lib.api.net.CommonRequestPack;
import com.garnovan.core.lib.api.net.ICommunicator;
import com.garnovan.core.lib.api.net.RequestMethod;
import com.garnovan.core.lib.api.net.RequestProperties;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallbackX;

import java.io.ByteArrayInputStream;

class Task_upload_user_profile_image extends Task_abstract_base<Object>
{
	protected ICommunicator communicator;
	protected IConfigProvider configProvider;
	private byte[] data;
	private String debugInfo;

	
	public Task_upload_user_profile_image(SingletonsHolder sh, byte[] data, String debugInfo, IFinishTaskCallbackX<Object> callback)
	{
		// The progress message is fixed, unlike most tasks built by TasksHelperImpl, which take a
		// caller-supplied progress message id.
		super(sh, R.string.progress_dialog_default_message, callback);
		
		this.communicator = sh.communicator;
		this.configProvider = sh.configProvider;

		this.data = data;
		this.debugInfo = debugInfo;
	}


	@Override
	protected Object runTask() throws Exception {
		final String method = configProvider.getApiBase() + "customer/profile/image";

		final CommonRequestPack p = new CommonRequestPack(method, RequestMethod.POST);
		p.postData = data;
		p.requiresOmgSession = true;
		p.setRequestProperties(RequestProperties.CONTENT_TYPE_JPG);
		// Any exception from the request leaves runTask at this point and skips the local decode.
		communicator.doProcessRequest(p);

		// the uploaded image is decoded locally and returned as the result
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		// BitmapFactory.decodeStream returns null for bytes it cannot decode, so the result can be
		// null even after a successful upload.
		Bitmap b = BitmapFactory.decodeStream( bis );

		return b;
	}	
}
