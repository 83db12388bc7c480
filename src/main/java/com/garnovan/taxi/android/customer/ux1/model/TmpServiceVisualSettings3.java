/*
 * Public-field record of one service's ID, name, car icon, logo and weight; ID and weight stay -1
 * when unset.
 */
package com.garnovan.taxi.android.customer.ux1.model;

public class TmpServiceVisualSettings3 {
	public int weight = -1;
	public int ID = -1;
	public String car_icon;
	public String logo;
	public String name;
}
