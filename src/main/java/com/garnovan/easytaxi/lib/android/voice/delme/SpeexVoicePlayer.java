/*
 * Decodes a file of Speex packets from basePath and plays the audio on a background thread.
 * startPlay replaces the static instance, runs init to build the AudioTrack, and then starts the
 * thread, whose run calls playSPX. playSPX needs that track, so init has to come first. The file
 * name is the same one SpeexVoiceRecorder writes to.
 */
package com.garnovan.easytaxi.lib.android.voice.delme;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.FileInputStream;
import java.io.IOException;

import org.xiph.speex.SpeexDecoder;

public class SpeexVoicePlayer extends Thread {

	public SpeexVoicePlayer(String basePath) {
		super();
		this.basePath = basePath;
	}

	private static SpeexVoicePlayer instance = null;
	
	private SpeexDecoder decoder;
	private AudioTrack player;
	private byte[] spxBuff = null, rawBuff = null;

	private String basePath = null;	
	private static final String OUTGOING_MSG_FILE = "/incomming_msg.sss";

	public static void startPlay(String basePath) {
		instance = new SpeexVoicePlayer(basePath);
		instance.init();
		instance.start();
	}

	@Override
	public void run() {
		playSPX();
	}
	
	public void playSPX() {
		FileInputStream fis = null;
		try {
			SpeexDecoder decoder = new SpeexDecoder();
			decoder.init(0, 8000, 1, false);
			player.play();
			// Packets are read in fixed 28-byte steps, and each decodes to 320 bytes. That is 160
			// samples of 16 bits, which at 8000 Hz is 20 ms of sound.
			fis = new FileInputStream(basePath + OUTGOING_MSG_FILE);
			byte[] spxBuff = new byte[28];
			byte[] outBuff = new byte[320];
			int size = 0;
			while (true) {
				size = fis.read(spxBuff);
				// Only the end of the stream stops the loop; any exception goes to the catch and
				// then on to the finally.
				if (size == -1)
					break;
				decoder.processData(spxBuff, 0, 28);
				decoder.getProcessedData(outBuff, 0);
				player.write(outBuff, 0, 320);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The track is released when playback ends, so an instance plays only once.
			player.release();
		}
	}

	private void init() {
		decoder = new SpeexDecoder();
		decoder.init(0, 8000, 1, false);
		player = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
								AudioFormat.ENCODING_PCM_16BIT, AudioParams.TRACK_BUFFER_SIZE, AudioTrack.MODE_STREAM);
		spxBuff = new byte[AudioParams.encodedSizes[5]];
		rawBuff = new byte[320];
	}
}
