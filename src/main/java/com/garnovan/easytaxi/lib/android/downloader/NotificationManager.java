/*
 * Non-instantiable helper that delivers an event synchronously to each observer of the event's
 * job, in list order, on the calling thread.
 */
package com.garnovan.easytaxi.lib.android.downloader;

import java.util.ArrayList;

class NotificationManager {
	private NotificationManager() {
		super();
	}

	static void notifyObservers(NotificationEvent e) {
		ArrayList<JobObserver> observers = e.job.getObservers();
		for (JobObserver observer : observers) {
			observer.onChange(e.job, e.changeType);
		}
	}
}
