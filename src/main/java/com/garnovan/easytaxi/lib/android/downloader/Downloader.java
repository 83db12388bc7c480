/*
 * Lazily built singleton that schedules downloads through shared state: a priority queue the
 * worker threads take from, a delay queue for retries, a paused set, and a URL-keyed map of
 * unfinished jobs. addJob either merges a job into an unfinished one with the same URL or queues
 * it, and skips jobs whose data is already complete in the resource cache. Worker threads put
 * failed attempts on the delay queue, and the delay thread sends them back through addJobInternal
 * once due. The public methods and the delay thread synchronize on the Downloader instance while
 * they change this state.
 */
package com.garnovan.easytaxi.lib.android.downloader;

import android.util.Log;

import com.garnovan.easytaxi.lib.android.downloader.DownloaderConfig.ConfigKey;
import com.garnovan.easytaxi.lib.android.downloader.Job.Status;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.PriorityBlockingQueue;

public final class Downloader {
	private static final String TAG = Downloader.class.getSimpleName();
	private static Downloader instance;
	protected DelayQueue<DelayedJob> delayQueue;
	protected HashSet<Job> pausedJobs;
	protected PriorityBlockingQueue<Job> downloadQueue;
	/**
	 * Holds only jobs added through addJob; the observer registered in addJobInternal removes each
	 * entry when its job reaches SUCCESS or FAILED, so the same URL can be added again later.
	 */
	protected Map<String, Job> allJobs;
	protected ResourceManager mResourceManager;
	/**
	 * Counter stamped on each enqueue; it breaks ties between jobs of equal priority in first-come
	 * order.
	 */
	protected int naturalQueueOrder;

	/**
	 * The first call reads the thread count from the config, five by default, and later calls
	 * return the same instance whatever the config says then.
	 */
	public static Downloader getInstance() {
		if (instance == null) {
			int size = DownloaderConfig
					.getIntConfigValue(ConfigKey.DOWNLOADER_THREADS);
			ResourceManager resourceManager = ResourceManager.getInstance();
			instance = new Downloader(size, resourceManager);
		}

		return instance;
	}

	public Downloader(int threadCount, ResourceManager resoureManager) {
		mResourceManager = resoureManager;

		this.delayQueue = new DelayQueue<DelayedJob>();
		this.pausedJobs = new HashSet<Job>();
		this.allJobs = new Hashtable<String, Job>();
		// The head is the least element: HIGH (ordinal 0) sorts before LOW (ordinal 2), and within
		// one priority the job stamped 7 comes before the one stamped 9.
		this.downloadQueue = new PriorityBlockingQueue<Job>(5,
				new Comparator<Job>() {
					@Override
					public int compare(Job first, Job second) {
						int result = first.getPriority().compareTo(
								second.getPriority());
						if (result == 0) {
							result = first.getNaturalQueueOrder()
									- second.getNaturalQueueOrder();
						}
						return result;
					}

				});

		Thread th;
		Log.d(TAG, "Creating downloader threads ...");
		for (int i = 0; i < threadCount; i++) {
			th = new DownloaderThread(this, mResourceManager);
			th.setName("Downloader Thread " + i);
			th.setDaemon(true);
			th.setPriority(Thread.NORM_PRIORITY - 1);
			th.start();
			Log.d(TAG, "Downloader Thread " + i + " created");
		}

		// Both the queues and the delay queue exist before any thread starts, because the threads
		// take from them at once.
		final DelayThread dThread = new DelayThread();
		dThread.setName("Delay Thread");
		dThread.setDaemon(true);
		dThread.start();

		Log.d(TAG, "Delay thread created");
	}

	public synchronized void addJob(Job job) {
		addJobInternal(job, false);
	}

	synchronized void addJobInternal(Job job, boolean internal) {
		// Merges and re-adds also take a new stamp, so a retried or resumed job goes behind jobs
		// of the same priority that were queued before it.
		job.setNaturalQueueOrder(naturalQueueOrder++);
		if (!internal) {
			if (this.allJobs.containsKey(job.getUrl())) {
				final Job originalJob = this.allJobs.get(job.getUrl());
				originalJob.getObservers().addAll(job.getObservers());
				// A lower ordinal means a higher priority; for example, a queued LOW job raised to
				// HIGH is removed and added again, because the heap keeps the position it got at
				// insertion. An active or delayed job only has its field changed.
				if (originalJob.getPriority().ordinal() > job.getPriority()
						.ordinal()) {
					originalJob.setPriority(job.getPriority());
					if (this.downloadQueue.remove(originalJob)) {
						this.downloadQueue.add(originalJob);
					}
				}
				Log.d(TAG, "Downloder: merging ->" + job.getUrl());
				return;
			} else {
				this.allJobs.put(job.getUrl(), job);
				// Inserted at index 0 so it runs before the job's other observers on every change.
				job.addObserverFirst(new JobObserver() {
					@Override
					public void onChange(Job job, ChangeType type) {
						if (job.getStatus() == Status.SUCCESS
								|| job.getStatus() == Status.FAILED) {
							Downloader.this.allJobs.remove(job.getUrl());
							Log.d(TAG, "Downloder: " + job.getStatus().name() + " ->" + job.getUrl());
						}
					}
				});
			}
		}
		String reason = "new";
		Resource res = mResourceManager.getResourceByURL(job.getUrl());
		if (res != null) {
			// check if we have the resource in the cache
			job.setProgress((int) mResourceManager.getDownloadedDataLength(res
					.getUrl()), (int) res.getContentLength());
			// With 4096 of 4096 bytes cached, the job succeeds without queueing; with 1024 of 4096
			// cached, the progress stays at 1024, so the worker sends a Range request from that
			// offset.
			if (job.getProgressCurrent() == job.getProgressTotal()) {
				job.setStatus(Status.SUCCESS);
				Log.d(TAG, "Downloder: skipping ->" + job.getUrl());
				return;
			}
			mResourceManager.deleteResource(res);
			reason = "continue";
		}
		Log.d(TAG, "Downloder: adding ->" + job.getUrl() + " reason:" + reason);
		job.setStatus(Status.PENDING);
		downloadQueue.add(job);
	}

	public synchronized void pauseJob(Job job) {
		job.incRetryCounter();
		this.downloadQueue.remove(job);
		if (job.dJob != null) {
			this.delayQueue.remove(job.dJob);
		}
		this.pausedJobs.add(job);
		job.setStatus(Status.PAUSED);
	}

	/**
	 * internal is true because the job's URL is still in allJobs, so an external add would merge
	 * the job into itself and never queue it.
	 */
	public synchronized void resumeJob(Job job) {
		pausedJobs.remove(job);
		addJobInternal(job, true);
	}

	final class DelayThread extends Thread {
		@Override
		public void run() {
			while (true) {
				try {
					final DelayedJob job = delayQueue.take();
					// Holding the Downloader lock makes the paused check and the re-add atomic
					// with respect to pauseJob and resumeJob.
					synchronized (Downloader.this) {
						// A job paused after its retry was scheduled is dropped here; resumeJob
						// queues it instead.
						if (job.job.getStatus() != Status.PAUSED) {
							job.job.dJob = null;
							addJobInternal(job.job, true);
						}
					}
				} catch (InterruptedException e) {
					Log.v(TAG, "Delay thread interrupted");
				}
			}
		}
	}

}
