/*
 * Declares, as abstract package-private methods, the camera setup a subclass must supply: applying
 * parameters, reading screen and camera resolutions, and switching or querying the torch.
 */
package com.google.zxing.client.android.camera;

import android.graphics.Point;
import android.hardware.Camera;

public abstract class AbstractCameraConfigurationManager {	
	
	abstract void setDesiredCameraParameters(Camera camera, boolean safeMode);
	
	abstract void setTorch(Camera camera, boolean newSetting);
	
	abstract void initFromCameraParameters(Camera camera);
	
	abstract Point getCameraResolution();
	
	abstract Point getScreenResolution();
	
	abstract boolean getTorchState(Camera camera);
}
