package com.garnovan.taxi.android.customer.ux1.voice;

import static com.garnovan.taxi.android.customer.ux1.Ride.*;
import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.garnovan.taxi.android.customer.ux1.App;
import com.garnovan.taxi.android.customer.ux1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.device.AppProcess;
import org.xiph.speex.SpeexEncoder;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import standin.backend.Backend;
import standin.device.Device;

/** A voice message recorded and sent to the driver, and one from the driver played and acknowledged. */
@RunWith(AppProcess.class)
public class VoiceTest {

	@Test
	public void talkWithTheDriver() throws Exception {
		String me = "talk@mail.example", driver = taken(me);
		Backend b = Device.backend;
		App.tap(R.id.imageViewVoiceMessage);
		// press and hold the wheel for two seconds
		View wheel = App.view(R.id.progressWheelRecording);
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		Device.run(2);
		assertTrue(App.shows(R.string.voice_message_outgoing_status_recording));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		App.waitToShow(R.string.voice_message_outgoing_status_upload_ok, 10);
		// the pack: Speex length, 20 ms frames of 38 bytes (a second and more, ended by the release
		// before the recorder's 15 s are full), the driver as recipient
		byte[] pack = b.customer(me).voiceUploads.get(0);
		int length = ByteBuffer.wrap(pack).getInt();
		assertTrue(length / 38 + " frames", length % 38 == 0 && length / 38 >= 50 && length / 38 < 750);
		assertEquals(driver, new String(pack, 4 + length, pack.length - 4 - length, StandardCharsets.UTF_8));

		int id = b.voice(me, speex(50));
		App.waitToShow(R.string.voice_message_incoming_status_ready_to_play, 10);
		App.tap(R.id.buttonPlay);
		App.until("acknowledged", 10, () -> b.customer(me).acknowledged.equals(Arrays.asList(id)));
		App.waitToShow(R.string.voice_message_incoming_status_ready_to_play, 5);
	}

	/** Speex frames of silence, as the driver's app records them. */
	static byte[] speex(int frames) {
		SpeexEncoder encoder = new SpeexEncoder();
		encoder.init(0, 8, 8000, 1);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < frames; i++) {
			encoder.processData(new byte[320], 0, 320);
			byte[] frame = new byte[encoder.getProcessedDataByteSize()];
			encoder.getProcessedData(frame, 0);
			out.write(frame, 0, frame.length);
		}
		return out.toByteArray();
	}
}
