/*
 * Controls a location source that can be started, stopped, asked for its latest position, and
 * watched through java.util.Observer.
 */
package com.garnovan.easytaxi.lib.api;

import com.garnovan.easytaxi.lib.api.geo.SimpleLocation;

import java.util.Observer;

public interface ILocator {
	public void start();
	public void stop();
	public SimpleLocation getSimpleLocation();

	public void addObserver(Observer observer);
}
