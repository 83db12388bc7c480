/*
 * Stand-in for the Android device that hosts the app, under Robolectric: it starts the app the
 * way the launcher would (the manifest's application and launcher activity), follows the
 * activities the app starts, keeps the main looper and the clock running while the app's own
 * threads (tasks, ticker, S2DM) work in real time, gives the device a position, and reads what
 * the screen shows. Used by the start command (Launcher) and by the tests.
 */
package standin.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.backend.Backend;

public class Device {

	/** Simulated time that passes on the main looper per step; the same time passes for real. */
	static final long STEP_MS = 100;

	/** The activities started so far, the last one in front. */
	public static final List<ActivityController<? extends Activity>> activities = new ArrayList<ActivityController<? extends Activity>>();

	/**
	 * Points the app at this machine: the settings the app reads when its classes load. A
	 * setting given on the command line wins.
	 */
	public static void settings() {
		String host = setting("server.name", "127.0.0.1");
		for (String name : new String[] {"webapi.base", "modules.base", "upload.base"}) {
			setting(name, "http://" + host);
		}
	}

	static String setting(String name, String value) {
		if (System.getProperty(name) == null) {
			System.setProperty(name, value);
		}
		return System.getProperty(name);
	}

	/** Starts the backend stand-in, unless one already listens at the app's server. */
	public static Backend startBackend() throws IOException {
		settings();
		Socket probe = new Socket();
		try {
			probe.connect(new InetSocketAddress(System.getProperty("server.name"), 80), 300);
			return null;
		} catch (IOException notListening) {
			return new Backend(new File("stubs/places.txt")).start();
		} finally {
			probe.close();
		}
	}

	/** Turns GPS and network location on and puts the device at the given position. */
	public static void location(double latitude, double longitude) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		ShadowLocationManager shadow = shadowOf(lm);
		shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadow.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			Location fix = new Location(provider);
			fix.setLatitude(latitude);
			fix.setLongitude(longitude);
			fix.setAccuracy(10);
			fix.setTime(System.currentTimeMillis());
			fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
			shadow.simulateLocation(fix);
		}
	}

	/** Starts an activity as the launcher or another app would, and brings it to the front. */
	public static Activity start(Intent intent) {
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(intent), intent).setup();
		activities.add(controller);
		return controller.get();
	}

	@SuppressWarnings("unchecked")
	static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException x) {
			throw new IllegalStateException(x);
		}
	}

	/** The activity in front. */
	public static Activity front() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity activity = activities.get(i).get();
			if (!activity.isFinishing() && !activity.isDestroyed()) {
				return activity;
			}
		}
		return null;
	}

	/**
	 * Lets the given seconds pass: the main looper runs what is due, the app's threads work, and
	 * every activity the app starts is started.
	 */
	public static void run(double seconds) {
		for (long ms = 0; ms < seconds * 1000; ms += STEP_MS) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
			followStartedActivities();
			try {
				Thread.sleep(STEP_MS);
			} catch (InterruptedException x) {
				Thread.currentThread().interrupt();
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void followStartedActivities() {
		for (Activity activity : new ArrayList<Activity>(startedFrom())) {
			Intent next;
			while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
				if (next.getComponent() != null) {
					start(next);
				}
			}
		}
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (next.getComponent() != null) {
				start(next);
			}
		}
	}

	static List<Activity> startedFrom() {
		List<Activity> list = new ArrayList<Activity>();
		for (ActivityController<? extends Activity> controller : activities) {
			list.add(controller.get());
		}
		return list;
	}

	/** The texts the front activity shows, in screen order. */
	public static List<String> texts() {
		List<String> texts = new ArrayList<String>();
		Activity activity = front();
		if (activity != null) {
			collect(activity.getWindow().getDecorView(), texts);
		}
		return texts;
	}

	static void collect(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString().trim();
			if (text.length() > 0) {
				texts.add(text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
