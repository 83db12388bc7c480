/*
 * Plays short MP3 assets and vibrates for order events. A shared static map from state id or key
 * to asset path is refilled by each constructor. playSoundByState looks up the injected Model's
 * current state, playSoundByKey looks up a caller key, and both hand the path to playSound.
 * playSound returns at once when a development flag mutes notifications; otherwise it plays the
 * asset through a new MediaPlayer that releases itself on completion.
 */
package com.garnovan.taxi.android.customer.ux1.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.google.inject.Inject;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.OmgApplication;
import com.garnovan.taxi.android.customer.ux1.model.Model;

import java.util.HashMap;

public class PlaySound {
	public static final String NEW_DRIVER_VOICE_MESSAGE = "NEW_DRIVER_VOICE_MESSAGE";

	@Inject
	private Context ctx;

	@Inject
	private Model model;

	/**
	 * Static and filled here only by the constructor, so lookups made before any PlaySound is
	 * built find nothing.
	 */
	public static HashMap<String, String> statePlaingSound = new HashMap<String, String>();

	public PlaySound() {
		// Clearing first means each new instance leaves exactly these five entries in the shared
		// map.
		statePlaingSound.clear();
		statePlaingSound.put("ZZ_CUSTOMER_STATE_ORDER_DISPATCHING_MARKET", "sounds/state_change.mp3");
		statePlaingSound.put("ZZ_CUSTOMER_STATE_ORDER_DRIVING_TO_CLIENT", "sounds/state_change.mp3");
		statePlaingSound.put("ZZ_CUSTOMER_STATE_ORDER_ON_START", "sounds/state_change.mp3");
		statePlaingSound.put("ZZ_CUSTOMER_STATE_ORDER_TRAVELLING", "sounds/state_change.mp3");
		statePlaingSound.put(NEW_DRIVER_VOICE_MESSAGE, "sounds/state_change.mp3");
	}

	public static void playSound(String sound) {
		if (DevConstants.ignoreAudioAndVibrateNotifications) {
			return;
		}
		AssetFileDescriptor afd = null;
		MediaPlayer player = null;
		try {
			afd = OmgApplication.getContext().getAssets().openFd(sound);
			player = new MediaPlayer();
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.prepare();
			player.start();
		} catch (Throwable x) {
			L.warn("x in playSound [" + sound +"]", x);
			if (player != null) {
				player.release();
			}
		} finally {
			// The asset descriptor is closed on both success and failure; a failed close is
			// ignored.
			if (afd != null) {
				try {
					afd.close();
				} catch (Throwable ignored) {
				}
			}
		}
	}

	public void playSoundByState() {
		String currentState = model.getCurrentStateId();
		String s = statePlaingSound.get(currentState);
		if (s != null) {
			playSound(s);
		}
	}

	public static void playSoundByKey(String key) {
		String s = statePlaingSound.get(key);
		// Blank paths are skipped here as well as null ones, while playSoundByState checks only
		// for null.
		if (s != null && !s.trim().equals("")) {
			playSound(s);
		}
	}

	public static void vibrate() {
		Vibrator v = (Vibrator) OmgApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for 300 ms using the application context, whatever the caller's context.
		v.vibrate(300);
	}

}
