/*
 * Plays 16-bit mono PCM at 8000 Hz through the music stream by overriding the hardware hooks of
 * SPXSoundPlayer. initAudioHardware saves the music volume, raises it to the maximum and starts a
 * streaming AudioTrack. writeAudio feeds bytes to that track. releaseAudioHardware frees the track
 * and puts the saved volume back.
 */
package com.garnovan.easytaxi.lib.android.voice;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.garnovan.easytaxi.lib.android.app.OmgApplication;
import com.garnovan.easytaxi.spx.SPXSoundPlayer;

public class SPXSoundPlayerAndroid extends SPXSoundPlayer {

	private AudioTrack player = null;
	private AudioManager audioManager = null;
	/**
	 * Holds the volume seen when initAudioHardware ran. It stays 0 until then, so releasing before
	 * init would set the music volume to 0.
	 */
	private int oldVolume = 0;
	
	public SPXSoundPlayerAndroid() {
		this.audioManager = (AudioManager) OmgApplication.getContext().getSystemService(Context.AUDIO_SERVICE);		
	}

	@Override
	protected void initAudioHardware() {
		oldVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);		
		player = new AudioTrack(AudioManager.STREAM_MUSIC, 
				 												8000, 
				 												AudioFormat.CHANNEL_CONFIGURATION_MONO, 
				 												AudioFormat.ENCODING_PCM_16BIT, 
				 												2048, 
				 												AudioTrack.MODE_STREAM);
		player.play();
		playPrologue();
	}
	
	private void playPrologue() {
	}

	@Override
	protected int writeAudio(byte[] buff, int off, int count) {
		 return player.write(buff, off, count);
	}

	@Override
	protected void releaseAudioHardware() {
		if (player != null)	player.release();
 		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, oldVolume, 0);
	}
}
