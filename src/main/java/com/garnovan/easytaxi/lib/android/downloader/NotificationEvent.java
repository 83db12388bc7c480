/*
 * Pairs a job with the kind of change so NotificationManager can pass both to each of its
 * observers.
 */
package com.garnovan.easytaxi.lib.android.downloader;

import com.garnovan.easytaxi.lib.android.downloader.JobObserver.ChangeType;

class NotificationEvent {
	Job job;
	ChangeType changeType;
	public NotificationEvent(Job job, ChangeType changeType) {
		this.job = job;
		this.changeType = changeType; 
	}	
}
