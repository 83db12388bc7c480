/*
 * Unchecked marker recorded when a retryable status arrives after the retry limit.
 */
package com.garnovan.easytaxi.lib.android.downloader;

public class MaxRetriesReached extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
