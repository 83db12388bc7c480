/*
 * Records a voice message from the microphone into an AMR narrowband 3GP file in the app cache
 * directory, and plays such a file back with MediaPlayer. startVoiceMessage must run before
 * stopVoiceMessage, which stops and frees the recorder. The outgoing and incoming names point to
 * the same file, so playMessage plays back the last recording.
 */
package com.garnovan.easytaxi.lib.android.voice.delme;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.garnovan.taxi.android.OmgApplication;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class VoiceCommunicator {

	MediaRecorder recorder = null;
	public String basePath = OmgApplication.getContext().getCacheDir().getAbsolutePath();
	
	private MediaPlayer player = null;
	private static final String OUTGOING_MSG_FILE = "/incomming_msg.3gp";
	private static final String INCOMMING_MSG_FILE = "/incomming_msg.3gp";

	private BlockingQueue<String> incommingMessages = new LinkedBlockingQueue<String>();

	
	
    public void startVoiceMessage() {
        
        recorder = new MediaRecorder();
        // MediaRecorder needs this order: the source, then the output format, then the output file
        // and encoder, then prepare before start.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setOutputFile(basePath + OUTGOING_MSG_FILE);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        
        try {
			recorder.prepare();
		} catch (IOException e) {
			recorder.release();
			recorder = null;
			throw new IllegalStateException("Cannot prepare recorder", e);
		}
		recorder.start();   // Recording ...
    }

    public void stopVoiceMessage() {
       recorder.stop();
        recorder.release();
        recorder = null;
    }
    
    public void sendVoiceMessage() {
    	
    }
    
    public void enqueueIncommingMessage(String messageID) {
    	
    }
    
    public void playMessage(String messageID) {
        // Frees any earlier player, so only the newest one holds the file and the audio output.
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        
        try {
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
						// Clears the field only while it still points at this player, so a newer
						// player created in the meantime is kept.
						if (player == mp) {
							player = null;
						}
					}
				});
				player.setDataSource(basePath + INCOMMING_MSG_FILE);
	        player.prepare();
	        player.start();
		} catch (IOException e) {
			// Released and cleared so a later call does not release it again.
			player.release();
			player = null;
			throw new IllegalStateException("Cannot play message", e);
		}
    	
    }
}
