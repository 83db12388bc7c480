/*
 * Lists five map-centring choices, from none to spans between order points.
 */
package com.garnovan.taxi.customer.lib;

public enum MapCenterMode {
    NONE, DRIVER, CLIENT, ORDER_START_TO_END, ORDER_START_TO_DRIVER;
}
