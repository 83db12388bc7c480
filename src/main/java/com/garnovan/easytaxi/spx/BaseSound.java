package com.garnovan.easytaxi.spx;

/**
 * Base for the recorder and player. Subclasses do their work in run() on a separate thread while
 * working stays true.
 */
public abstract class BaseSound implements Runnable{

	public static final int SPEEX_MODE = 0; // 0 for Narrowband (8 kHz), 1 for
											// Wideband (16 kHz), 2 for UWB (32
											// kHz).
	public static final int SPEEX_BITRATE = -1; // Speex bitrate in bps. If
												// bitrate is set to -1,
												// bitrate will be chosen from
												// the VBR quality
												// parameter.
	public static final int SPEEX_SAMPLE_RATE = 8000; // 8 or 16
	/**
	 * SPEEX_FRAME_SIZE reads encodedSizes[8] directly, so changing the quality also needs that
	 * index changed.
	 */
	public static final int SPEEX_QUALITY = 8; // 0, 1, 2, ..., 10
	public static final int SPEEX_COMPLEXITY = 3; // 0, 1, 2, ..., 10
	public static final boolean SPEEX_VBR = false; // Enable variable bit rate
													// (VBR) for the encoded
													// output. Speex divides the
													// input into fixed
													// duration frames (20 ms
													// for narrow band input
													// signals). The 'quality'
													// parameter is not used if
													// bitrate is not -1.
	public static final boolean SPEEX_VAD = false; // Enable voice activity
													// detection (VAD).
	public static final boolean SPEEX_DTX = false; // Enable discontinuous
													// transmission (DTX).
													// Enables speex_encode()
													// to encode frames in
													// narrowband only, and
													// only when the input
													// signal contains speech.
													// When the input signal
													// does not contain speech,
													// speex_encode() encodes
													// the signal as silence.
	public static final int SPEEX_NFRAMES = 1;// the number of frames to be
												// integrated into a single
												// Speex packet. The larger
												// 'frames per packet' is, the
												// higher the decoding delay
												// will be; however, more
												// frames per packet probably
												// means better quality.
	public static final int SPEEX_CHANNELS = 1; // 1 for mono, 2 for stereo.
	public static final int SPEEX_VBR_QUALITY = 1; // Speex quality when VBR
														// is set to "true".
	public static final int RAW_FRAME_SIZE = 320;
	
	/**
	 * Bytes per encoded 20 ms frame, indexed by quality 0 to 10. RAW_FRAME_SIZE is the matching
	 * PCM frame: 320 bytes is 160 two-byte samples at 8000 Hz.
	 */
	public static final int[] encodedSizes = { 6, 10, 15, 20, 20, 28, 28,
													38, 38, 46, 62 };

	// encoded size of one frame at quality 8
	public static final int SPEEX_FRAME_SIZE = BaseSound.encodedSizes[8];

	/**
	 * The worker thread and curPos belong to one start/stop cycle. curPos is reset on every start.
	 */
	protected Thread workerThread = null;
	protected volatile boolean working = false;
	protected int curPos = 0;
	protected SPXSoundListener listener = null;

	/**
	 * Does nothing while already working. onStart runs on the caller's thread and may fire after
	 * the worker has begun.
	 */
	public void start() {
		if (!working) {
			curPos = 0;
			workerThread = new Thread(this);
			workerThread.setPriority(Thread.MAX_PRIORITY);
			workerThread.setName("SPX worker");
			// As a daemon, the worker does not keep the JVM alive on exit.
			workerThread.setDaemon(true);
			// must be set before the worker checks it
			working = true;
			workerThread.start();
			if (listener != null) {
				listener.onStart();
			}
		}
	}

	/**
	 * Blocks the caller until run() returns. If the join is interrupted, workerThread stays set.
	 */
	public void stop() {
		working = false;
		try {
			if (workerThread != null) {
				workerThread.join();
			}
			workerThread = null;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void setListener(SPXSoundListener listener) {
		this.listener = listener;
	}

	@Override
	public abstract void run();
}
