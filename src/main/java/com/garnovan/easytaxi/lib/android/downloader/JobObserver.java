/*
 * Callback told the job and the kind of change after its status or progress is set.
 */
package com.garnovan.easytaxi.lib.android.downloader;

public interface JobObserver {
	enum ChangeType {
		STATUS, PROGRESS
	}
	public void onChange(Job job, ChangeType changeType);
		
}
