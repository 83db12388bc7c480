package com.garnovan.easytaxi.lib.android.downloader;

import java.util.Hashtable;

/**
 * Process-wide settings stored as strings. Integer keys must hold decimal text, or
 * getIntConfigValue throws.
 */
public class DownloaderConfig {
	public enum ConfigKey {
		STORE_ROOT, DOWNLOADER_THREADS, MAX_RETRIES, DELAY_BETWEEN_RETRIES
	}

	private final static Hashtable<ConfigKey, String> config = new Hashtable<ConfigKey, String>();

	static {
		config.put(ConfigKey.STORE_ROOT, "/mnt/sdcard/taxi_dir/");
		config.put(ConfigKey.DOWNLOADER_THREADS,"5");
		config.put(ConfigKey.MAX_RETRIES, "3");
		// Milliseconds, used as the DelayedJob delay.
		config.put(ConfigKey.DELAY_BETWEEN_RETRIES, "3000");

	}
	/**
	 * Gets a string config value.
	 * 
	 * @param key
	 *            The key for the config value
	 * @return The config value
	 */
	public static String getStringConfigValue(ConfigKey key) {
		return config.get(key);

	}

	/**
	 * Gets an integer config value.
	 * 
	 * @param pKey
	 *            The key for the config value
	 * @return The config value
	 * @throws NumberFormatException
	 *             when value cannot be converted to integer
	 */
	public static int getIntConfigValue(ConfigKey pKey) {
		return Integer.parseInt(config.get(pKey));
	}

	/**
	 * Sets a string config value.
	 * 
	 * @param pKey
	 *            The key for the config value
	 * @param pValue
	 *            The value to set
	 */
	public static void setStringConfigValue(ConfigKey pKey, String pValue) {
		// DOWNLOADER_THREADS is read when the shared Downloader is first created, and the retry
		// values when DownloaderThread is loaded. Changes after that do not reach them.
		config.put(pKey, pValue);
	}
}
