/*
 * Wraps a Job with an absolute deadline in milliseconds so a DelayQueue releases it once due;
 * setDelay must run before queueing, otherwise the zero deadline counts as already expired.
 */
package com.garnovan.easytaxi.lib.android.downloader;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

class DelayedJob implements Delayed {
	Job job;
	private long endOfDelay = 0;

	void setDelay(long delay) {
		this.endOfDelay = System.currentTimeMillis() + delay;
	}

	public int compareTo(Delayed other) {
		DelayedJob element = (DelayedJob) other;
		int result = this.endOfDelay < element.endOfDelay ? -1 :
					 this.endOfDelay > element.endOfDelay ? 1 :
					 0;
		return result;
	}

	public long getDelay(TimeUnit unit) {
		// The remaining time is positive until the deadline and zero or negative after, which is
		// when DelayQueue hands the element out.
		long diff = endOfDelay - System.currentTimeMillis();
		return unit.convert(diff, TimeUnit.MILLISECONDS);
	}
}
