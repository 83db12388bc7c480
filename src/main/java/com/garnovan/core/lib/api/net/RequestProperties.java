package com.garnovan.core.lib.api.net;

/**
 * Request header presets; each one is set on the connection as getKey(): getValue().
 */
public enum RequestProperties {
	CONTENT_TYPE_GSON("Content-Type", "application/json; charset=UTF-8"),
	CONTENT_TYPE_JPG("Content-Type", "image/jpeg"),
	CONTENT_TYPE_BYTE_ARRAY("Content-Type", "application/octet-stream");

	private final String key;
	private final String value;

	private RequestProperties(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
