/*
 * Turns an asynchronous job on the shared Downloader into a blocking call: download queues the job
 * and holds the calling thread until an observer sees a FAILED or SUCCESS status, then returns the
 * job.
 */
package com.garnovan.easytaxi.lib.android.downloader;

/*
* a simple wrapper of Downloader
*/
public class SynchronousDownloader {
    protected Job job;
    protected boolean done;
    protected Downloader mDownloader;

    public SynchronousDownloader() {
        mDownloader = Downloader.getInstance();
    }

    public Job download(String url) throws Exception {
        return download(url, Job.Priority.HIGH);
    }

    public Job download(String url, Job.Priority priority) throws Exception {
        final Object mutex = new Object();
        // The fields are reset on each call, so one instance serves only one download at a time.
        done = false;
        job = new Job(url, priority);
        JobObserver obs = new JobObserver() {
            @Override
            public void onChange(Job job, ChangeType type) {
                SynchronousDownloader.this.job = job;
                if (type == ChangeType.STATUS) {
                    if (job.getStatus() == Job.Status.FAILED
                            || job.getStatus() == Job.Status.SUCCESS) {
                        synchronized (mutex) {
                            done = true;
                            mutex.notify();
                        }
                    }
                }
            }
        };
        job.addObserver(obs);
        mDownloader.addJob(job);
        // done is set under the same lock, so a job that finishes before wait starts skips the
        // loop instead of waiting for a lost notify.
        synchronized (mutex) {
            while (!done) {
                mutex.wait();
                if (job.getLastException() != null) {
                    throw job.getLastException();
                }
            }
        }
        return job;
    }
}
