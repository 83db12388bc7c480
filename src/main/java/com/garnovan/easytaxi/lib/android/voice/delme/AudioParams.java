package com.garnovan.easytaxi.lib.android.voice.delme;

import com.garnovan.easytaxi.spx.BaseSound;

/**
 * Audio settings of the Speex player; the frame sizes are those of BaseSound.
 */
class AudioParams {
	/**
	 * Bytes of the AudioTrack buffer, as the other 8000 Hz mono 16-bit players use.
	 */
	static final int TRACK_BUFFER_SIZE = 2048;
	static final int[] encodedSizes = BaseSound.encodedSizes;
}
