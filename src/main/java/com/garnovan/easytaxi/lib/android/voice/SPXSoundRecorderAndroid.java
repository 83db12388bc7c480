/*
 * Captures 16-bit mono PCM at 8000 Hz from the microphone by overriding the hardware hooks of
 * SPXSoundRecorder, which is passed the time limit in seconds. initAudioHardware sizes the buffer
 * to the platform minimum for that format, unmutes the microphone and starts capture. readAudio
 * pulls bytes from the recorder, and releaseAudioHardware stops and frees it.
 */
package com.garnovan.easytaxi.lib.android.voice;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;

import com.garnovan.easytaxi.lib.android.app.OmgApplication;
import com.garnovan.easytaxi.spx.SPXSoundRecorder;

public class SPXSoundRecorderAndroid extends SPXSoundRecorder {

	private AudioRecord recorder = null;
	private AudioManager audioManager = null;

	public SPXSoundRecorderAndroid(int maxTimeInSeconds) {
		super(maxTimeInSeconds);
		this.audioManager = (AudioManager) OmgApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
	}

	@Override
	protected void initAudioHardware() {

		int bufLen = AudioRecord.getMinBufferSize(8000, 
				 																			AudioFormat.CHANNEL_CONFIGURATION_MONO, 
				 																			AudioFormat.ENCODING_PCM_16BIT);
		
		recorder = new AudioRecord(AudioSource.MIC, 
				 	8000, 
				 	AudioFormat.CHANNEL_CONFIGURATION_MONO, 
				 	AudioFormat.ENCODING_PCM_16BIT, 
				 	bufLen);
		
		audioManager.setMicrophoneMute(false);
		recorder.startRecording();
	}

	@Override
	protected int readAudio(byte[] buff, int off, int count) {
		// Returns the number of bytes read, or a negative AudioRecord error code.
		return recorder.read(buff, off, count);
	}

	@Override
	protected void releaseAudioHardware() {
		// Skips the recorder when initAudioHardware never created it.
		if (recorder != null) {
			recorder.stop();
			recorder.release();
		}
	}

	
}
