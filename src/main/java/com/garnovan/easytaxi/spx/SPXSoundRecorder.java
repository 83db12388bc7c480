package com.garnovan.easytaxi.spx;

import org.xiph.speex.SpeexEncoder;

/**
 * Responsible for recording sound signal and encode it in Speex format. This is an abstract class that accumulates all basic functionality. The abstract methods are not implemented in the base class. They should be overridden by a subclass that implements
 * platform specific way of manipulating a media.
 */

public abstract class SPXSoundRecorder extends BaseSound implements Runnable{

	protected byte[] spxRecordingBuff = null;
	protected int maxSizeInSeconds = -1;
	protected byte[] rawBuff = new byte[RAW_FRAME_SIZE];
	private SpeexEncoder encoder = new SpeexEncoder();

	
	public SPXSoundRecorder(int maxRecordSizeInSeconds) {
		this.maxSizeInSeconds = maxRecordSizeInSeconds;
		// Capacity is 50 frames per second; 10 seconds gives 10 * 50 * 38 = 19000 bytes.
		this.spxRecordingBuff = new byte[this.maxSizeInSeconds * 50 * SPEEX_FRAME_SIZE];// Speex_len of one second * max size

		encoder.init(SPEEX_MODE, SPEEX_QUALITY, SPEEX_SAMPLE_RATE, SPEEX_CHANNELS);
	}

	
	/** returns the length of the recorded buffer. 
	 * This length would be updated while the recorder is still working.*/
	public int getRecordedBufferLength(){
		// Counts encoded bytes, not milliseconds.
		return this.curPos;
	}

	/** returns the recorded sound buffer. 
	 * It is valid length can be obtained through<br> @see {@link #getRecordedBufferLength()}*/
	public byte[] getRecordedBuffer(){
		// Only the first getRecordedBufferLength() bytes are valid. A new run replaces this array.
		return this.spxRecordingBuff;
	} 
	
	/** clear the recorded buffer and frees the memory for this instance. */
	private void clearRecordedBuffer(){
		spxRecordingBuff = null;
		spxRecordingBuff = new byte[this.maxSizeInSeconds * 50 * SPEEX_FRAME_SIZE];
	}

	// ------------------------------------- abstract methods

	/**
	 * Initializes all necessary resources for managing the hardware audio
	 * device.
	 */
	protected abstract void initAudioHardware();

	/** Releases all held resources to the device or in the OS. */
	protected abstract void releaseAudioHardware();

	/**
	 * Reads the <i>raw</i> audio data from the hardware audio device.
	 */
	protected abstract int readAudio(byte[] rawBuff, int offset, int length);

	@Override
	public void run() {
		// init audio recording
		initAudioHardware();
		
		// Every run starts from a fresh buffer, so an array returned earlier keeps the previous
		// take.
		clearRecordedBuffer();

		// readAudio may return less than asked. offset and dataLeft gather one 320-byte frame
		// across several reads.
		int dataLeft = RAW_FRAME_SIZE;
		int offset = 0;
		while (working) {
			int r = readAudio(rawBuff, offset, dataLeft);
			System.out.println("Recording read chunk: " + r);
			offset += r;
			dataLeft -= r;
			// Encoding happens only once a full raw frame is in hand.
			if(dataLeft == 0) {
				encoder.processData(rawBuff, 0, RAW_FRAME_SIZE);
				int encSize = encoder.getProcessedDataByteSize();
				encoder.getProcessedData(spxRecordingBuff, curPos);
				curPos += encSize;
				System.out.println("encoded: " + encSize);
				// Recording stops on its own only when curPos equals the buffer length exactly.
				// This holds while every frame encodes to SPEEX_FRAME_SIZE bytes.
				if (curPos == spxRecordingBuff.length)
					break;// recording completed
				
				offset = 0;
				dataLeft = RAW_FRAME_SIZE;
				// max is -1 because the recorder does not report a total.
				if (listener != null) listener.onProgress(curPos * 20 / SPEEX_FRAME_SIZE, -1);

			}
		}

		// release audio
		releaseAudioHardware();
		
		working = false;
		if(listener != null) listener.onEnd();

		System.out.println("recorder end");
	
	}
}
