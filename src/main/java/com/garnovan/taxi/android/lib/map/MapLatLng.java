/*
 * Immutable coordinate pair used in place of any map SDK's own type; equality compares latitude
 * and longitude exactly.
 */
package com.garnovan.taxi.android.lib.map;

public class MapLatLng {
	public final double latitude;
	public final double longitude;

	public MapLatLng(double alatitude, double alongitude)
	{
		this.latitude = alatitude;
		this.longitude = alongitude;
	}

	@Override
	public boolean equals(Object o)
	{
		if(o instanceof MapLatLng)
		{
			MapLatLng other = (MapLatLng) o;
			// This is primitive == on doubles, so NaN never matches.
			return latitude == other.latitude && longitude == other.longitude;
		}
		return false;
	}

	@Override
	public String toString() {
		return "MapLatLng [" + latitude + ", " + longitude + "]";
	}
}
