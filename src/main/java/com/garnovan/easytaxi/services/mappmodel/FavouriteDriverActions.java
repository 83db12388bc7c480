/*
 * Three action names as string constants, each spelled as its field name.
 */
package com.garnovan.easytaxi.services.mappmodel;

public class FavouriteDriverActions {
	public static final String FAVOURITE = "FAVOURITE";
	public static final String BLACKLIST = "BLACKLIST";
	public static final String REMOVE = "REMOVE";
}
