/*
 * Worker loop that takes the highest-priority job from the Downloader's queue, sends a GET (ranged
 * when the job already has progress), and maps the status code to an outcome. The outcome either
 * streams the body into a Resource and marks SUCCESS, marks SUCCESS on not-modified, schedules a
 * delayed retry, or marks FAILED. Exceptions take the same retry path until the job's retry
 * counter reaches the configured limit. Each thread owns its HTTP performer, read buffer and
 * current resource, while status and progress changes on the Job notify its observers on this
 * thread.
 */
package com.garnovan.easytaxi.lib.android.downloader;

import android.util.Log;

import com.garnovan.easytaxi.lib.android.downloader.DownloaderConfig.ConfigKey;
import com.garnovan.easytaxi.lib.android.downloader.Job.Status;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectionReleaseTrigger;

final class DownloaderThread extends Thread {
	/**
	 * A 10 KB buffer reused for every read, across all jobs this thread handles.
	 */
	private static final int DOWNLOAD_BUFFER_LENGTH = 10 * 1024;
	
	private static final String TAG = DownloaderThread.class.getSimpleName();
	/**
	 * Both values are read once at class load, three retries and 3000 ms by default, so later
	 * config changes do not reach them.
	 */
	private static final int MAX_RETRIES = DownloaderConfig.getIntConfigValue(ConfigKey.MAX_RETRIES);
	private static final int DELAY_BETWEEN_RETRIES = DownloaderConfig.getIntConfigValue(ConfigKey.DELAY_BETWEEN_RETRIES);
	
	/**
	 * analyzeResponse checks these tables in the order continue, not-modified, reset, retry, fail,
	 * and any code found in none of them also fails.
	 */
	private final static int[] codes_continue_download = {200, 201, 202, 203, 204, 205, 206, 207};
	private final static int[] codes_not_modified = {304};
	private final static int[] codes_retry = {408};
	private final static int[] codes_resset_and_retry = {}; 
	private final static int[] codes_fail = {416, 400, 401, 402, 403, 404, 405, 406, 407, 409, 410, 411, 412, 413, 414, 415, 417 , 419, 420, 422,
		423, 424, 500, 501, 502, 503, 504, 505, 507 };
	
	protected Downloader mDownloader;
	protected ResourceManager mResourceManager;
	private HTTPRequestPerformer requestPerformer = new HTTPRequestPerformer();
	private byte[] downloadBuffer = new byte[DOWNLOAD_BUFFER_LENGTH];
	
	/**
	 * Set in the CONTINUE_DOWNLOAD branch before retrieveStream, which writes to it and closes it.
	 */
	private Resource res = null;

	
	public DownloaderThread(Downloader downloader, ResourceManager resourceManager) {
		super();
		mDownloader = downloader;
		mResourceManager = resourceManager;
	}

	public void run() {
		Job job;
		boolean isResume;
		while (true) {
			try {
				job = mDownloader.downloadQueue.take();
				job.setWorkerThreadName(this.getName());
				job.setStatus(Status.ACTIVE);
				isResume = false;
				Log.d(TAG, "Will download: " + job.getStatus().name() +" ->"+ job.getUrl());
				try {
					HttpResponse response = null;
					// A job whose progress came from the cache or from a paused download resumes
					// from that byte offset.
					if (job.getProgressCurrent() > 0) {
						response = requestPerformer.perfomGet(job.getUrl(), job.getProgressCurrent());
						isResume = true;
					} else {
						response = requestPerformer.perfomGet(job.getUrl());						
					}
					DownloadStatus dStatus = analyzeResponse(job, response);
					// Every outcome except streaming drains the body here, so the connection is
					// released before the job changes state.
					if (dStatus != DownloadStatus.CONTINUE_DOWNLOAD && response.getEntity() != null) {
						response.getEntity().consumeContent();
					}

					switch (dStatus) {
					case CONTINUE_DOWNLOAD:
						res = mResourceManager.getResourceByURL(job.getUrl());
						if (res == null) {
							res = mResourceManager.createResource(job.getUrl());
							res.setUrl(job.getUrl());
						}
						// A fresh download stores the reported length before data is written; a
						// resumed one keeps the stored length, because a ranged reply reports only
						// the remaining bytes.
						if (!isResume) {
							res.setContentLength(response.getEntity().getContentLength());
							mResourceManager.saveResource(res);
						}
						retrieveStream(job, response.getEntity().getContent(), (int) response.getEntity().getContentLength());
						break;

					case NOT_MODIFIED:
						job.setStatus(Status.SUCCESS);
						break;

					case RETRY_DOWNLOAD: {
						job.incRetryCounter();
						job.setStatus(Status.DELAYED);
						DelayedJob dJob = new DelayedJob();
						dJob.job = job;
						// The back-link lets pauseJob remove the pending retry from the delay
						// queue.
						job.dJob = dJob;
						dJob.setDelay(DELAY_BETWEEN_RETRIES);
						mDownloader.delayQueue.add(dJob);
						break;
					}
					case FAIL:
						// A MaxRetriesReached set by analyzeResponse is kept; otherwise the status
						// code becomes the recorded failure.
						if (job.getLastException() == null) {
							job.setLastException(new HTTPStatusException(response.getStatusLine().getStatusCode()));
						}
						job.setStatus(Status.FAILED);
						break;

					}
				} catch (Exception e) {
					// The counter starts at 0: with a limit of 3, failures at counts 0, 1 and 2
					// are retried (each adds one), and the failure at count 3 marks the job
					// FAILED.
					if (job.getRetryCounter() >= MAX_RETRIES) {
						job.setLastException(e);
						job.setStatus(Status.FAILED);
					} else {
						job.incRetryCounter();
						job.setLastException(e);
						DelayedJob dJob = new DelayedJob();
						dJob.job = job;
						job.dJob = dJob;
						dJob.setDelay(DELAY_BETWEEN_RETRIES);
						mDownloader.delayQueue.add(dJob);
						job.setStatus(Status.DELAYED);
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		}
	}

	/**
	 * Copies the stream into res chunk by chunk, reporting progress as the bytes of this response
	 * alone, counted from zero.
	 */
	private void retrieveStream(Job job, InputStream is, int contentLength) throws IOException {
		try {
			int totalDownloaded = 0;
			int chunklength;
			while (true) {
				chunklength = is.read(downloadBuffer);
				// The data file is closed before SUCCESS, so observers that react to the status
				// find a finished file.
				if (chunklength == -1) {
					res.closeDataFile();
					job.setStatus(Status.SUCCESS);
					return;
				}
				res.writeData(downloadBuffer, 0, chunklength);
				totalDownloaded += chunklength;
				job.setProgress(totalDownloaded, contentLength);
				// pauseJob sets PAUSED from another thread through the volatile status, so the
				// copy stops after at most one more buffer.
				if (job.getStatus() == Status.PAUSED) {
					res.closeDataFile();
					// Aborted, not closed: closing would first read the rest of the body.
					try {
						if (is instanceof ConnectionReleaseTrigger) {
							((ConnectionReleaseTrigger) is).abortConnection();
						} else {
							is.close();
						}
					} catch (IOException ignored) {
					}
					return;
				}
			}
			
		} catch (IOException e) {
			// Closes the file and rethrows, so the catch in run schedules a retry or fails the
			// job.
			res.closeDataFile();
			throw e;
		}
	}
	
	/**
	 * Example: 408 with retry counter 1 yields RETRY_DOWNLOAD, with counter 3 and limit 3 it
	 * yields FAIL with MaxRetriesReached, and 301 matches no table and yields FAIL.
	 */
	private DownloadStatus analyzeResponse(Job job, HttpResponse response) {
		DownloadStatus status;
		int statusCode = response.getStatusLine().getStatusCode();
		if (arrayContainsValue(codes_continue_download, statusCode)) {
			status = DownloadStatus.CONTINUE_DOWNLOAD;
		}else if (arrayContainsValue(codes_not_modified, statusCode)) {
			 status = DownloadStatus.NOT_MODIFIED;
		}else if (arrayContainsValue(codes_resset_and_retry, statusCode)) {
			 status = DownloadStatus.RESET_AND_RETRY;
		}else if (arrayContainsValue(codes_retry, statusCode)) {
			if (job.getRetryCounter() >= MAX_RETRIES) {
				job.setLastException(new MaxRetriesReached());
				status = DownloadStatus.FAIL;
			} else {
				status = DownloadStatus.RETRY_DOWNLOAD;
			}
		}else if (arrayContainsValue(codes_fail, statusCode)) {
			status = DownloadStatus.FAIL;
		}else {
			status = DownloadStatus.FAIL;
		}
		return status;
	}
	
	/**
	 * Linear scan; an empty array returns false.
	 */
	private static boolean arrayContainsValue(int[] array, int value) {
		boolean isPresent =false;
		for (int i=0; i<array.length;i++) {
			if (array[i]==value) { 
				isPresent = true;
				break;				
			}
		}
		return isPresent;
	}
	
	private enum DownloadStatus {
		CONTINUE_DOWNLOAD, NOT_MODIFIED, RETRY_DOWNLOAD, RESET_AND_RETRY, FAIL
	}
}
