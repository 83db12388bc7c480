package com.garnovan.easytaxi.lib.android.mock_geo_server;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A Mock server to send the Location for simulation aspect.
 */
public class MockGeoFixServer {

	/**
	 * Because here we expect only for driver relevant so we can listen only for
	 * network.
	 */
	private static final String MOCK_PROVIDER_NAME = LocationManager.NETWORK_PROVIDER;
	String input;
	String output;
	ServerSocket welcomeSocket = null;
	Thread serverThread = null;
	Context ctx = null;
	float goodAccurancy = 9;
	float badAccurancy = 101;
	LocationManager locationManager;

	public MockGeoFixServer(Context ctx) {
		this.ctx = ctx;
		serverThread = new Thread(new Runnable() {

			@Override
			public void run() {
				addTestProvider();
				startGeoFixServer();
			}
		});
		serverThread.setName("GEO FIX server");
		serverThread.start();
	}

	// we listening on the 6789 Port for data.
	private void startGeoFixServer() {
		Socket connectionSocket = null;
		try {
			welcomeSocket = new ServerSocket(6789);
		} catch (IOException e1) {
			e1.printStackTrace();
			return;
		}
		while (true)
			try {
				connectionSocket = welcomeSocket.accept();
				BufferedReader inFromClient = new BufferedReader(
						new InputStreamReader(connectionSocket
								.getInputStream()));
				DataOutputStream outToClient = new DataOutputStream(
						connectionSocket.getOutputStream());
				while ((input = inFromClient.readLine()) != null) {
					System.out.println("Received: " + input);
					try {
						setLocation(input);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (connectionSocket != null) {
					try {
						connectionSocket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					connectionSocket = null;
				}
			}
	}

	/**
	 * We need register a faked location and send to system the location on open
	 * channel.
	 */
	private void addTestProvider() {
		locationManager = (LocationManager) ctx
				.getSystemService(Context.LOCATION_SERVICE);
		locationManager.addTestProvider(MOCK_PROVIDER_NAME, false, false,
				false, false, false, false, false,
				Criteria.POWER_LOW, Criteria.ACCURACY_FINE);

		locationManager.setTestProviderEnabled(MOCK_PROVIDER_NAME, true);
	}

	/**
	 * Parse the incoming Command and set Mocked Location.
	 * 
	 * @param command
	 *            [lat],[lon],[accuracy]<br>
	 *            accuracy 0 => badAccurancy(101), otherwise
	 *            goodAccurancy(9)
	 */
	private void setLocation(String command) {
		if (command == null || command.trim().equals(""))
			return;
		String[] geo = command.split(",");
		// need at least latitude and longitude
		if (geo.length >= 2) {
			Location location = new Location(MOCK_PROVIDER_NAME);
			location.setLatitude(Double.parseDouble(geo[0]));
			location.setLongitude(Double.parseDouble(geo[1]));
			location.setTime(System.currentTimeMillis());
			if (geo.length > 2) {
				int isGoodAccurancy = Integer.parseInt(geo[2]);
				location
						.setAccuracy(isGoodAccurancy == 0 ? badAccurancy
								: goodAccurancy);
			}

			System.out.println("send Location");
			locationManager.clearTestProviderLocation(MOCK_PROVIDER_NAME);
			locationManager.setTestProviderLocation(MOCK_PROVIDER_NAME,
					location);
		}
	}
}
