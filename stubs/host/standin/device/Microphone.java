/*
 * Stand-in for the device's microphone, under Robolectric: its AudioRecord reads return at once,
 * so a recording would take in its whole length of sound the moment it starts. This one gives
 * silence as fast as it is spoken: each read waits for the time its 16-bit samples take at the
 * recorder's rate. Installed by Device.launch.
 */
package standin.device;

import android.media.AudioRecord;

import org.robolectric.shadows.ShadowAudioRecord;

class Microphone implements ShadowAudioRecord.AudioRecordSourceProvider {

	@Override
	public ShadowAudioRecord.AudioRecordSource get(final AudioRecord record) {
		return new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
				try {
					Thread.sleep(sizeInBytes * 1000L / (2 * record.getChannelCount() * record.getSampleRate()));
				} catch (InterruptedException x) {
					Thread.currentThread().interrupt();
				}
				return sizeInBytes;
			}
		};
	}
}
