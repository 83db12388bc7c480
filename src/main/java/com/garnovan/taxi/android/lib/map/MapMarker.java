/*
 * Opaque marker handle; isVisible tracks whether the implementation currently shows it.
 */
package com.garnovan.taxi.android.lib.map;

public class MapMarker {
	public boolean isVisible = true;
}
