package com.garnovan.easytaxi.lib.common.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP client of the legacy layer.
 */
public class Communicator {

	public enum RequestMethod {
		GET, POST, PUT, DELETE
	}

	/**
	 * Opens a GET request and returns the response body; an error status throws IOException.
	 */
	public InputStream doGetIS(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod(RequestMethod.GET.name());
		return connection.getInputStream();
	}
}
