package com.mapbox.mapboxsdk.views;

import com.mapbox.mapboxsdk.api.ILatLng;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * Stand-in for the Mapbox SDK's MapController (the patched SDK the app was built with is not
 * served): moves and zooms its map view, at once or by an animation that tells the given listener.
 * A new move cancels the animation in progress.
 */
public class MapController {
	private static final long ANIMATION_DURATION_MS = 300;

	private final MapView mapView;
	private ValueAnimator animator;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(ILatLng point) {
		stopAnimation();
		mapView.setCenter(point);
	}

	/**
	 * Zooms to the given level with the given point as the new centre.
	 */
	public void setZoom(float zoom, ILatLng point, boolean userAction) {
		stopAnimation();
		mapView.setZoom(zoom);
		mapView.setCenter(point);
	}

	/**
	 * Animates to the given zoom level, and to the given point when move is true.
	 */
	public void setZoomAnimated(float zoom, ILatLng point, boolean move, boolean userAction, Animator.AnimatorListener listener) {
		stopAnimation();
		final LatLng from = mapView.getCenter();
		final ILatLng to = move ? point : from;
		final float fromZoom = mapView.getZoomLevel();
		final float toZoom = mapView.clampZoom(zoom);
		animator = ValueAnimator.ofFloat(0f, 1f).setDuration(ANIMATION_DURATION_MS);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = animation.getAnimatedFraction();
				mapView.setZoom(fromZoom + (toZoom - fromZoom) * f);
				mapView.setCenter(new LatLng(
						from.getLatitude() + (to.getLatitude() - from.getLatitude()) * f,
						from.getLongitude() + (to.getLongitude() - from.getLongitude()) * f));
			}
		});
		if (listener != null)
			animator.addListener(listener);
		animator.start();
	}

	private void stopAnimation() {
		if (animator != null) {
			ValueAnimator running = animator;
			animator = null;
			running.cancel();
		}
	}
}
