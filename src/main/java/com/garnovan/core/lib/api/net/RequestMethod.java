/*
 * Lists the four request methods a CommonRequestPack may carry.
 */
package com.garnovan.core.lib.api.net;

public enum RequestMethod {
	GET, POST, PUT, DELETE
}
