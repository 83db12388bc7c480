/*
 * The two kinds of S2DM login: driver or client.
 */
package com.garnovan.core.lib.api.s2dm;

public enum S2DMLoginType {
	DRIVER,
	CLIENT
}
