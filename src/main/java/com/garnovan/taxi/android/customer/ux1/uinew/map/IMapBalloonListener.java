/*
 * Callback for a click on the map's balloon, with no arguments.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.map;

public interface IMapBalloonListener {

	public void onBaloonClicked();

}
