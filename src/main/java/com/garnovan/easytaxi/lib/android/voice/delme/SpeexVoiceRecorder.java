/*
 * Records the microphone on its own thread, Speex-encodes each 320-byte (20 ms) block and appends
 * the packets to a file under basePath. startRecording builds the instance, and its constructor
 * sets the running flag and starts the thread. stopRecording clears that volatile flag, so the
 * loop ends after its current pass. Every exit from run, including setup failures, goes through
 * release, which closes the recorder and the file.
 */
package com.garnovan.easytaxi.lib.android.voice.delme;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;

import org.xiph.speex.AudioFileWriter;
import org.xiph.speex.RawWriter;
import org.xiph.speex.SpeexEncoder;

public class SpeexVoiceRecorder extends Thread {

	private static SpeexVoiceRecorder instance = null;

	private AudioRecord recorder;
	private SpeexEncoder speexEncoder = null;
	private AudioFileWriter writer = null;
	private int pcmPacketSize;
	
	public String basePath = null;	
	private static final String OUTGOING_MSG_FILE = "/incomming_msg.sss";

	private byte[] rawBuff = new byte[320], spxBuff = new byte[28];

	public static void startRecording(String basePath) {
		instance = new SpeexVoiceRecorder(basePath);
	}

	public static final void stopRecording() {
		// Needs a prior startRecording, because instance is null until then.
		instance.isRuuning = false;
	}

	private volatile boolean isRuuning = false;

	private SpeexVoiceRecorder(String basePath) {
		super();
		this.basePath = basePath;
		isRuuning = true;
		start();
	}

	@Override
	public void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

		try {
			speexEncoder = new SpeexEncoder();
			speexEncoder.init(0, 5, 8000, 1);
			writer = new RawWriter();
			writer.open(basePath + OUTGOING_MSG_FILE);
			writer.writeHeader("Encoded with: ");
			// Converts the encoder's frame size from samples to bytes, at two bytes per 16-bit
			// sample.
			pcmPacketSize = 2 * speexEncoder.getFrameSize();
			System.out.println("file=" + basePath + OUTGOING_MSG_FILE);
		} catch (Exception e) {
			e.printStackTrace();
			release();
			return;
		}

		try {
			recorder = new AudioRecord(AudioSource.MIC, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, 4096);
			recorder.startRecording();
		} catch (Exception e) {
			e.printStackTrace();
			if (recorder != null)
				recorder.release();
			// Cleared so the release call below does not stop or free the recorder a second time.
			recorder = null;
			release();
			return;
		}

		// An exception in a pass ends the loop.
		while (true && isRuuning) {
			try {
				int r = recorder.read(rawBuff, 0, 320);
				System.out.println("read: " + r);
				speexEncoder.processData(rawBuff, 0, pcmPacketSize);
				// Returns the packet's byte count. The player reads the file back in fixed 28-byte
				// chunks, matching the size of spxBuff.
				int encsize = speexEncoder.getProcessedData(spxBuff, 0);
				if (encsize > 0) {
					System.out.println("packet size: " + encsize);
					writer.writePacket(spxBuff, 0, encsize);
				}
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
		release();
	}
	
	private void release() {
		if (recorder != null) {
			recorder.stop();
			recorder.release();
		}
		try {
			if (writer != null)
				writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
