/*
 * Android microphone capture for SPXSoundRecorder. initAudioHardware opens an 8000 Hz mono 16-bit
 * PCM AudioRecord on the microphone with the platform's minimum buffer size, unmutes the
 * microphone and starts recording. readAudio pulls bytes from the recorder, and
 * releaseAudioHardware stops and frees it. The maximum length in seconds goes to the base class.
 */
package com.garnovan.taxi.android.voice;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.garnovan.easytaxi.spx.SPXSoundRecorder;
import com.garnovan.taxi.android.OmgApplication;

public class SPXSoundRecorderAndroid extends SPXSoundRecorder
{
	private	AudioRecord recorder = null;
	private AudioManager audioManager = null;
	
	public SPXSoundRecorderAndroid( int maxSizeInSeconds ) {
		super( maxSizeInSeconds );
		audioManager= (AudioManager)OmgApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
	}
	
	@Override
	protected void initAudioHardware () 
	{
		// The minimum buffer for exactly the format used below, so the same three values must
		// change together.
		int bufLen = AudioRecord.getMinBufferSize(
				8000,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);

		recorder = new AudioRecord(
				MediaRecorder.AudioSource.MIC,
				8000,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT,
				bufLen);
	
		
		//no mute
		audioManager.setMicrophoneMute(false);
	
		recorder.startRecording();
	}// ...initAudioHardware	

	 @Override
	 protected int readAudio( byte[] buff, int startPos, int len ) {
	   // Returns AudioRecord.read's result: the count of bytes read, or a negative error code.
	   return recorder.read( buff, startPos, len );
	 }
	
	 @Override
	 protected void	releaseAudioHardware()	{
	   // The null check lets release run safely even if initAudioHardware never created a
	   // recorder.
	   if (recorder != null )	{
	 	  recorder.stop();
	 	  recorder.release();
	   }
	}

}// ...class
