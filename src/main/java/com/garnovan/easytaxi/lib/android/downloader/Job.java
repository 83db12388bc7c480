/*
 * State of one download identified by its URL: priority, status, progress, retry count, queue
 * stamp, observers and any pending retry entry. setStatus and setProgress deliver events to the
 * observers synchronously, through NotificationManager, on whichever thread calls them, so
 * observers run on worker threads as well as on callers. Downloader reads and changes the queue
 * stamp, priority and observers while scheduling, and worker threads change status, progress and
 * the retry count.
 */
package com.garnovan.easytaxi.lib.android.downloader;

import com.garnovan.easytaxi.lib.android.downloader.JobObserver.ChangeType;

import java.util.ArrayList;

public class Job {
	public enum Priority{
		HIGH,MEDIUM,LOW
	}	
	public enum Status{
		INITIALIZED, PENDING, ACTIVE, DELAYED, PAUSED, FAILED, SUCCESS
	}

	/**
	 * Set when a retry is scheduled, cleared by the delay thread when the retry fires, and used by
	 * pauseJob to cancel it.
	 */
	DelayedJob dJob;
	private String url;
	private Priority priority;
	/**
	 * Written by worker threads and by callers of pauseJob; volatile so retrieveStream sees PAUSED
	 * between reads.
	 */
	private volatile Status status;
	private Exception lastException = null;
	private int progressCurrent = 0;
	private int progressTotal = 1;
	private String workerThreadName="";
	private int retryCounter = 0;
	/**
	 * Stamped by Downloader on each enqueue to order jobs of equal priority.
	 */
	private int naturalQueueOrder = 0;
	private ArrayList<JobObserver> obersers = new ArrayList<JobObserver>();
	
	public Job(){};
	
	/**
	 * URL is unique identifier
	 * @param url						unique resource identifier
	 * @param priority
	 */
	public Job(String url, Priority priority){
		this.url = url;
		this.priority = priority;
		this.status = Status.INITIALIZED;
	}
	public Status getStatus() {
		return status;
	}
	/**
	 * Observers run before this returns; the first one, registered by Downloader, drops finished
	 * jobs from its URL map.
	 */
	public void setStatus(Status status) {
		this.status = status;
		NotificationManager
				.notifyObservers(new NotificationEvent(this, ChangeType.STATUS));
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public Priority getPriority() {
		return priority;
	}
	public void setPriority(Priority priority) {
		this.priority = priority;
	}
	public Exception getLastException() {
		return lastException;
	}
	void setLastException(Exception lastException) {
		this.lastException = lastException;
	}
	public String getWorkerThreadName() {
		return workerThreadName;
	}
	void setWorkerThreadName(String workerThreadName) {
		this.workerThreadName = workerThreadName;
	}
	public int getProgressCurrent() {
		return progressCurrent;
	}
	/**
	 * Both values change before a single PROGRESS event is sent.
	 */
	void setProgress(int current, int total) {
		this.progressCurrent = current;
		this.progressTotal = total;
		NotificationManager.notifyObservers(new NotificationEvent(this,
				ChangeType.PROGRESS));
	}
	public int getProgressTotal() {
		return progressTotal;
	}
	public void addObserver(JobObserver observer) {
		this.obersers.add(observer);
	}
	public void addObserverFirst(JobObserver observer) {
		this.obersers.add(0, observer);
	}
	public void removeObserver(JobObserver observer) {
		this.obersers.remove(observer);
	}
	/**
	 * Returns the live list; Downloader appends the observers of a merged duplicate to it.
	 */
	ArrayList<JobObserver> getObservers() {
		return this.obersers;
	}
	/**
	 * Returns the value before the increment: a counter of 2 returns 2 and becomes 3.
	 */
	public synchronized int incRetryCounter() {
		return retryCounter++;
	}
	public int getRetryCounter() {
		return retryCounter;
	}
	public int getNaturalQueueOrder() {
		return naturalQueueOrder;
	}
	public void setNaturalQueueOrder(int queueOrder) {
		this.naturalQueueOrder = queueOrder;
	}
	@Override
	public String toString() {
		return "Job [url=" + url + ", priority=" + priority.name() + ", status="
				+ status.name() + "]";
	}
}
