package com.garnovan.easytaxi.spx;

import org.xiph.speex.SpeexDecoder;

/**
 * Responsible for playing spx encoded Speex audio signal.
 * This is an abstract class that accumulates all basic functionality. The abstract methods are not implemented in the base class.
 * They should be overridden by a subclass that implements platform specific way of manipulating a media.
 */
public abstract class SPXSoundPlayer extends BaseSound implements Runnable{

	protected byte [] spxData;
	protected int spxDataLength = 0;
	protected int clipLength = -1;
	
	
	protected byte[] rawBuff = new byte[RAW_FRAME_SIZE];
	protected SpeexDecoder decoder = new SpeexDecoder();

	

	/**
	 * The decoder settings must match those the recorder's encoder used.
	 */
	public SPXSoundPlayer()	{
		decoder.init(SPEEX_MODE, SPEEX_SAMPLE_RATE, SPEEX_CHANNELS, SPEEX_VBR);
	}

	public void setClip(byte[] spxData){
		// A null array throws NullPointerException here.
		setClip(spxData, spxData.length);
	}
	
	
	/** Sets the media clip that should be played - available only in SPXSoundPlayer instances.
	 * 
	 * @param spxData - the array containing audio data
	 * @param spxDataLength - length of the data array
	 * */
	public void setClip(byte[] spxData, int spxDataLength){
		// A whole number of frames is required so that curPos in run() lands exactly on
		// spxDataLength.
		if(spxDataLength % SPEEX_FRAME_SIZE != 0)
			throw new IllegalArgumentException("Invalid clip length");
		
		this.spxData = spxData; 
		this.spxDataLength = spxDataLength;
		
		// each encoded frame holds 20 ms of audio
		this.clipLength = spxDataLength * 20 / SPEEX_FRAME_SIZE;
	}

	
	
	
	//------------------------------------- abstract methods 
	
	/** Initializes all necessary resources for managing the hardware audio device. */
	protected abstract void initAudioHardware();

	/** Releases all held resources to the device or in the OS. */
	protected abstract void releaseAudioHardware();
	
	/** Writes the <i>raw</i> byte array to the audio device. */
	protected abstract int writeAudio(byte[] rawBuff, int offset, int length);
	
	//------------------------------------
	@Override
	public void run() {
		System.out.println("Player start spx_data_len:" + spxDataLength);

		//init audio
		initAudioHardware();
		
		curPos = 0;
		// Each pass decodes one SPEEX_FRAME_SIZE chunk starting at curPos.
		while (working && curPos != spxDataLength) {
			try {
				curPos += SPEEX_FRAME_SIZE;
				decoder.processData(spxData, curPos - SPEEX_FRAME_SIZE, SPEEX_FRAME_SIZE);
				int decodedLen = decoder.getProcessedDataByteSize();
				// Audio is written only when the decoder yields exactly one full 320-byte PCM
				// frame.
				if (decodedLen == RAW_FRAME_SIZE) {
					decoder.getProcessedData(rawBuff, 0);
					writeAudio(rawBuff, 0, RAW_FRAME_SIZE);
					// After 5 frames, curPos is 190, which reports 190 * 20 / 38 = 100 ms.
					if (listener != null) listener.onProgress(curPos * 20 / SPEEX_FRAME_SIZE, clipLength);
				}
			} catch (Exception e) {
				e.printStackTrace();// no handling
			}
		}

		//release audio
		releaseAudioHardware();

		// Also reached when the clip ends on its own, so a later start() can run again.
		working = false;
		if(listener != null) listener.onEnd();

		System.out.println("Player end");
	
	}
	

}
