/*
 * Android audio output for SPXSoundPlayer, overriding its hooks to open a streaming AudioTrack,
 * write PCM bytes to it and release it. initAudioHardware raises the music stream to its maximum
 * and saves the earlier level, which releaseAudioHardware restores, so the two are meant to run as
 * a pair. When the prologue flag is set, opening the device also plays a notification sound
 * through the optional ISound and then blocks for 3.5 seconds.
 */
package com.garnovan.taxi.android.voice;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.garnovan.easytaxi.spx.SPXSoundPlayer;
import com.garnovan.taxi.android.ISound;
import com.garnovan.taxi.android.OmgApplication;

public class SPXSoundPlayerAndroid extends SPXSoundPlayer
{
	private AudioTrack player 		= null;
	
	private AudioManager audioManager = null;
	/**
	 * Music stream volume saved by initAudioHardware and put back by releaseAudioHardware; it
	 * stays 0 until init has run.
	 */
	private int oldVolume = 0;
	
	private boolean isPlayPrologue = true;
	private ISound soundPlay = null;
	
	public SPXSoundPlayerAndroid()
	{ 
		super();
		audioManager= (AudioManager)OmgApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
		
	}
	
	@Override
	protected void initAudioHardware ()	{
		oldVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
		
		// Opens 8000 Hz mono 16-bit PCM with a 2048-byte buffer in streaming mode, so bytes play
		// as they are written.
		player = new AudioTrack
		(
			AudioManager.STREAM_MUSIC ,
			8000, 
			AudioFormat.CHANNEL_OUT_MONO,
			AudioFormat.ENCODING_PCM_16BIT,
			2048,
			AudioTrack.MODE_STREAM
		);
		// Playback starts before any data arrives, so each later write is played as soon as it is
		// buffered.
		player.play();
		
		// The prologue runs after the track has started, and initAudioHardware returns only once
		// the sound and the pause are over.
		if ( isPlayPrologue ) {
			playPrologue();
		}		
	}
	
	
	public void setSoundPlay(ISound soundPlay) {
		this.soundPlay = soundPlay;
	}	
	
	public boolean isPlayPrologue() {
		return isPlayPrologue;
	}

	public void setPlayPrologue(boolean isPlayPrologue) {
		this.isPlayPrologue = isPlayPrologue;
	}

	private void playPrologue()	{
	    if (soundPlay != null){
	    	soundPlay.play(ISound.EnumSounds.SOUND_NEW_VOICE_MESSAGE,false);
	    }
		try {
			// Blocks the calling thread for a fixed 3500 ms after the sound is requested, whether
			// or not an ISound was set.
			Thread.sleep(3500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected int writeAudio ( byte[] buff, int startPos, int len )	{
		// Passes through AudioTrack.write's result: the number of bytes written, or a negative
		// error code.
		return player.write(buff, startPos, len);
	}

	@Override
	protected void	releaseAudioHardware() {
		if(player!=null) {player.release();}
		// The saved volume is restored even when no track was created.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, oldVolume, 0);
	}
}// ...class
