/*
 * Contract for playing and stopping sounds chosen by enum constant.
 */
package com.garnovan.taxi.android;

public interface ISound {
	public enum EnumSounds {
		SOUND_DISPATCHING,
		SOUND_ORDER_CANCEL_BY_USER,
		SOUND_STATE_PAYMENT_ENTER_SUM,
		SOUND_STATE_PAYMENT_SUCCESSFULL,
		SOUND_STATE_NEW_MARKET_ORDER, 
		SOUND_COMMON,
		NEW_CUSTOMER_VOICE_MESSAGE,
		SOUND_NEW_VOICE_MESSAGE
	}

	void stop(EnumSounds enumSounds);

	/**
	 * looped requests repeated playback, and stop takes the same constant.
	 */
	void play(EnumSounds enumSounds, boolean looped);
	
	
}
