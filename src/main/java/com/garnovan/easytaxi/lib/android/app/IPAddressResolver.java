/*
 * Resolves a fixed server host name to an IP address once, caches the address in a static field,
 * and returns the host name itself whenever no address is available.
 */
package com.garnovan.easytaxi.lib.android.app;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class IPAddressResolver {

private static final String serverName = "as1.example";


    private static String ip = "";

    public static String getIP() {
	// A blank cache triggers a lookup on this call; a failed lookup leaves it blank, so the next
	// call tries again.
	if (ip == null || ip.trim().equals("")) {
	    try {
		ip = InetAddress.getByName(serverName).getHostAddress();
	    } catch (UnknownHostException e) {
		ip = "";
		return serverName;
	    }
	}
	return (ip == null || ip.equals("")) ? serverName : ip;
    }
}
