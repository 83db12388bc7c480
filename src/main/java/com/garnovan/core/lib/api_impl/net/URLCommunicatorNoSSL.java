/*
 * Adds a Cookie header-name constant to the inherited communicator.
 */
package com.garnovan.core.lib.api_impl.net;

public class URLCommunicatorNoSSL extends URLCommunicatorNoSSL_new {
	public static final String COOKIE_PROPERTY_NAME="Cookie";
}
