/*
 * Callbacks a sound worker fires on start, on each progress step and at the end.
 */
package com.garnovan.easytaxi.spx;

public interface SPXSoundListener {
	void onStart();
	void onProgress(int p, int max);
	void onEnd();
}
