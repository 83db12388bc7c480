/*
 * Opaque route handle, used as a key to find its drawn path.
 */
package com.garnovan.taxi.android.lib.map;

public class MapRoute {
}
