package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the Google Maps API's MapView (the old monolithic Play services SDK is not served; a
 * map renderer): a view holding its GoogleMap, which moves when dragged. It draws no map.
 */
public class MapView extends View {
	private final GoogleMap map = new GoogleMap(this);
	private float lastTouchX;
	private float lastTouchY;

	public MapView(Context context) {
		super(context);
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public GoogleMap getMap() {
		return map;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// the point under the finger stays under it
			Point newCenter = new Point(
					Math.round(getWidth() / 2f - (ev.getX() - lastTouchX)),
					Math.round(getHeight() / 2f - (ev.getY() - lastTouchY)));
			map.moveCamera(CameraUpdateFactory.newLatLng(map.getProjection().fromScreenLocation(newCenter)));
		}
		lastTouchX = ev.getX();
		lastTouchY = ev.getY();
		return true;
	}
}
