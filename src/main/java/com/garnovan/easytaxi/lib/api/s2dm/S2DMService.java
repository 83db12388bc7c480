/*
 * Contract for a message connection: set the endpoint, connect with credentials, register
 * listeners, send messages, and disconnect.
 */
package com.garnovan.easytaxi.lib.api.s2dm;

public interface S2DMService {
	public boolean isConnected();
	public boolean isConnecionAlive();
	
	public void connect(String login, String password);
	public void disconnect();
	
	public void setEndPoint(String host, int port);
	
	public void addListener(S2DMListener listener);
	public void removeListener(S2DMListener listener);
	public void sendMessage(String msg);
	
}
