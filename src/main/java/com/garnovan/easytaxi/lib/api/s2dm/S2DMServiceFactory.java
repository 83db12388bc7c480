/*
 * Abstract factory whose subclasses build an S2DMService from a login and password.
 */
package com.garnovan.easytaxi.lib.api.s2dm;

public abstract class S2DMServiceFactory {
	public abstract S2DMService createService(String login, String password);
}
