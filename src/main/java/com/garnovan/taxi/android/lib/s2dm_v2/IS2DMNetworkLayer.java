/*
 * Contract for a line-based connection: connect, disconnect, send and inject message lines, and
 * report status and debug text.
 */
package com.garnovan.taxi.android.lib.s2dm_v2;

public interface IS2DMNetworkLayer {

    public void s2dm_network_connect();
    public void s2dm_network_disconnect();

    public void sendMessage(String mes);
    public int getConnStatus();
	public String getConnDebugInfo();

    public void injectInternalIncomingMessage(String mesline);
}
