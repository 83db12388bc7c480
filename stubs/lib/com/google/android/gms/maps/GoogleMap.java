package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Maps API's GoogleMap (the old monolithic Play services SDK is not served;
 * a map renderer): keeps the camera, markers and lines, and draws nothing. Camera changes are told
 * to the listener on the main thread; an animation ends after its duration with onFinish, then the
 * camera change, and a new camera move cancels it first.
 */
public final class GoogleMap {
	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	private final View view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), CameraUpdate.MIN_ZOOM);
	private OnCameraChangeListener cameraChangeListener;
	private Runnable animation;
	private CancelableCallback animationCallback;

	GoogleMap(View view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public Projection getProjection() {
		return new Projection(camera, view.getWidth(), view.getHeight());
	}

	public void moveCamera(CameraUpdate update) {
		cancelAnimation();
		camera = update.apply(camera, view.getWidth(), view.getHeight());
		handler.post(new Runnable() {
			@Override
			public void run() {
				onCameraChange();
			}
		});
	}

	/**
	 * With no duration given the change here is instant, unlike Google Maps, which animates over a
	 * default duration.
	 */
	public void animateCamera(CameraUpdate update, CancelableCallback callback) {
		animateCamera(update, 0, callback);
	}

	/**
	 * The camera keeps its old position until the delay ends and then jumps, unlike Google Maps,
	 * which moves it across the duration.
	 */
	public void animateCamera(final CameraUpdate update, int durationMs, final CancelableCallback callback) {
		cancelAnimation();
		animationCallback = callback;
		animation = new Runnable() {
			@Override
			public void run() {
				animation = null;
				animationCallback = null;
				camera = update.apply(camera, view.getWidth(), view.getHeight());
				if (callback != null)
					callback.onFinish();
				onCameraChange();
			}
		};
		handler.postDelayed(animation, durationMs);
	}

	public Marker addMarker(MarkerOptions options) {
		return new Marker(markers, options);
	}

	public Polyline addPolyline(PolylineOptions options) {
		return new Polyline(polylines, options);
	}

	private void cancelAnimation() {
		if (animation != null) {
			handler.removeCallbacks(animation);
			CancelableCallback callback = animationCallback;
			animation = null;
			animationCallback = null;
			if (callback != null)
				callback.onCancel();
		}
	}

	private void onCameraChange() {
		if (cameraChangeListener != null)
			cameraChangeListener.onCameraChange(camera);
	}
}
