/*
 * Tells Locator.onError which location source reported the failure.
 */
package com.garnovan.easytaxi.lib.android.app.locator;

enum EnumLocationProvider { GOOGLE_PLAY_SERVICES, GPS_NETWORK_PROVIDER } // package private
