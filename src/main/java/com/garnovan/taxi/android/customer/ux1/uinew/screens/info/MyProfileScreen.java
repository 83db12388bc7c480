/*
 * Shows the logged-in customer's profile and lets them replace the profile picture. showView binds
 * the user info into the layout and shows either a bitmap already uploaded in this session or an
 * image fetched from the image host. The change-picture button starts a proxy activity under the
 * profile-image request code, with this screen as the processor. The result is stored in the model
 * as a delayed request, which onNewExternalDelayedRequest takes, clears and hands to an upload
 * task. The upload callback caches the returned bitmap in the model and redraws, so that bitmap is
 * shown in place of the URL image from then on.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.info;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.garnovan.taxi.android.customer.ux1.Constants;
import com.garnovan.taxi.android.customer.ux1.ExternalDelayedRequestProcessor;
import com.garnovan.taxi.android.customer.ux1.MainActivityTmp;
import com.garnovan.taxi.android.customer.ux1.R;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.api.IFinishTaskCallbackX;
import com.garnovan.taxi.android.customer.ux1.api.ITasksHelper;
import com.garnovan.taxi.android.customer.ux1.model.ExternalDelayedRequest;
import com.garnovan.taxi.android.customer.ux1.uinew.AbstractUXScreen;
import com.garnovan.taxi.android.customer.ux1.utils.U;
import com.garnovan.taxi.customer.lib.ICommonHelper;

public class MyProfileScreen extends AbstractUXScreen implements ExternalDelayedRequestProcessor
{
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		public void onClick(View v){
			implonClick(v);
		}
	};
	
	/**
	 * Forwards the upload task result, minus the task id, to
	 * upload_user_profile_image_implonTaskComplete.
	 */
	private IFinishTaskCallbackX<Object> upload_user_profile_image_taskCallback = new IFinishTaskCallbackX<Object>(){
		public void onTaskComplete(Object taskId, boolean isError, Throwable x, Object value){
			upload_user_profile_image_implonTaskComplete(isError, x, value);
		}
	};
	
	private Activity activityContext;
	private ITasksHelper tasksHelper;
	private ICommonHelper commonHelper;
	
	private ImageView imageViewProfilePicture;
	private View progressBarLoadingProfilePicture;
	
	public MyProfileScreen(SingletonsHolder theSingletonsHolder){
		super(theSingletonsHolder, R.layout.screen_my_profile);
		activityContext = singletonsHolder.activityContext;
		tasksHelper = singletonsHolder.tasksHelper;
		commonHelper = singletonsHolder.commonHelper;
	}
	
	protected void createView(){
		super.createView();
		imageViewProfilePicture = (ImageView)view.findViewById(R.id.imageViewProfilePicture);
		progressBarLoadingProfilePicture = view.findViewById(R.id.progressBarLoadingProfilePicture);
		view.findViewById(R.id.buttonBack).setOnClickListener(clickListener);
		view.findViewById(R.id.btnMenuMyProfileAboutMeChangePicture).setOnClickListener(clickListener);
	}
	
	public void showView(){
		super.showView();
		updateCustomerInfo();
	}

	/**
	 * A bitmap uploaded in this session takes priority over the server image URL. When no URL is
	 * stored, url stays null and is still handed to the image fetcher. The no-image drawable is
	 * passed in both placeholder slots.
	 */
	private void updateCustomerInfo()
	{
		U.bindView(view, model.getLoggedUserInfo());
		Bitmap uploadedBitmap = model.getLoggedUserInfo().getUploadedProfileImage();
		if(uploadedBitmap != null){
			imageViewProfilePicture.setImageBitmap(uploadedBitmap);
		}else{
			String url = null;
			if(model.getLoggedUserInfo().getImageURL() != null){
				// The stored URL is relative: it is appended directly to the configured host base
				// address, with no separator added.
				url = singletonsHolder.configProvider.getImageHostBaseAddres() + model.getLoggedUserInfo().getImageURL();
			}
			singletonsHolder.imageFetcher.loadImage(
				url, 
				imageViewProfilePicture, 
				R.drawable.icon_profile_noimage,
				R.drawable.icon_profile_noimage,
				progressBarLoadingProfilePicture);
		}
	}

	private void implonClick(View v){
		if(v.getId() == R.id.buttonBack){
			doOnBack();
		}else if(v.getId() == R.id.btnMenuMyProfileAboutMeChangePicture){
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			MainActivityTmp mainActivityTmp = MainActivityTmp.getInstance();
			// The screen itself is registered as the ExternalDelayedRequestProcessor, so the
			// picked image returns through onNewExternalDelayedRequest rather than through this
			// click handler.
			mainActivityTmp.startProxyActivityForResult(Constants.request_code_profile_image_upload, this);
		}
	}
	
	@Override
	public void onHardwareBackKey(){
		doOnBack();
	}
	
	private void doOnBack(){
		U.goToVisualState("ZZ_UI_STATE_MENU");
	}
	

    public void onNewExternalDelayedRequest(){
    	onNewExternalDelayedRequest(false);
    }
    
    /**
     * Only a pending request stored under the profile-image code is handled, and if there is none
     * nothing happens. The model's pending request is set to null before processing starts, and
     * the proxy workflow is flushed once processing returns.
     */
    public void onNewExternalDelayedRequest(boolean isCalledFromShow){
        ExternalDelayedRequest data = model.getExternalDelayedRequest(Constants.request_code_profile_image_upload);
        if(data != null){
            model.setExternalDelayedRequest(null);
            processExternalDelayedRequest(data, isCalledFromShow);
            U.flushProxyActivityWorkflow();
        }
    }

	public void processExternalDelayedRequest(ExternalDelayedRequest data, boolean isCalledFromShow){
		String system_resultCodest = data.resultIntent.getStringExtra("_system_resultCode");
		String picture_url = data.resultIntent.getStringExtra("picture_url");
		U.logProxyActivityEvent("[my_profile] processExternalDelayedRequest [" + 
				"isCalledFromShow: " + isCalledFromShow + ", " + 
				"system_resultCodest: " + system_resultCodest + ", " + 
				"picture_url: " + picture_url + "]");
		
		// The result code arrives as a string extra and must hold a decimal integer, because
		// parseInt throws NumberFormatException otherwise. The upload runs only if the activity
		// was not cancelled and the code equals RESULT_OK (-1). For example, "0" (RESULT_CANCELED)
		// just logs "do nothing".
		int system_resultCode = Integer.parseInt(system_resultCodest);
		if(!data.wasActivityCanceled && system_resultCode == Activity.RESULT_OK){
			U.logProxyActivityEvent("[my_profile] process [" + picture_url + "]");
			U.uploadOwnImage(activityContext, tasksHelper, picture_url,
				upload_user_profile_image_taskCallback);
		}else{
			U.logProxyActivityEvent("[my_profile] do nothing");
		}
	}
	

	/**
	 * On error the throwable goes to the standard error dialog and the current picture is left
	 * unchanged. On success value must be a Bitmap, since the cast throws ClassCastException
	 * otherwise, and it is cached in the user info before the redraw.
	 */
	private void upload_user_profile_image_implonTaskComplete(boolean isError, Throwable x, Object value){
		if(isError){
			singletonsHolder.dialogManager.showStandardErrorDialog(x);
		}else{
			model.getLoggedUserInfo().setUploadedProfileImage((Bitmap)value);
			updateCustomerInfo();
		}
	}
}
