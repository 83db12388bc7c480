/*
 * Stand-in for the Android device that hosts the app, under Robolectric: it starts the app the
 * way the launcher would (the manifest's application and launcher activity), follows the
 * activities the app starts (pausing the one a started activity covers, handing results back,
 * resuming the one in front again), lets the app bind its services, keeps the main looper and
 * the clock running while the app's own threads (tasks, ticker, S2DM) work in real time, gives
 * the device a position, and reads what the screen shows. Used by the start command (Launcher)
 * and by the tests.
 */
package standin.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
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
		setting("proxy.host", host);
	}

	static String setting(String name, String value) {
		if (System.getProperty(name) == null) {
			System.setProperty(name, value);
		}
		return System.getProperty(name);
	}

	/** The backend stand-in this run started, or null where the run uses one that already listens. */
	public static Backend backend;

	/** The exit code the app asked for, or null while it runs. */
	public static Integer exitCode;

	/**
	 * Starts the backend stand-in of this run once, waiting while an earlier run's one still holds
	 * its ports; not where the run uses one that already listens (system property backend.listening).
	 */
	public static Backend startBackend() throws IOException {
		settings();
		for (int tries = 0; backend == null && !Boolean.getBoolean("backend.listening"); tries++) {
			try {
				backend = new Backend(new File("stubs/places.txt")).start();
			} catch (java.net.BindException busy) {
				if (tries == 120) {
					throw busy;
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException x) {
					throw new IOException(x);
				}
			}
		}
		return backend;
	}

	/**
	 * Ends the app's process: its threads stop (with no uncaught-exception handler of the app
	 * left to see it) and the run's backend stand-in closes. Called by AppProcess after each test.
	 */
	@SuppressWarnings("deprecation")
	public static void end() throws IOException {
		if (backend != null) {
			backend.stop();
			backend = null;
		}
		Thread.setDefaultUncaughtExceptionHandler(null);
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread != Thread.currentThread() && thread.getContextClassLoader() == Device.class.getClassLoader()) {
				thread.setUncaughtExceptionHandler((t, death) -> { });
				thread.stop();
			}
		}
	}

	/** Whether a backend already listens at the app's server. */
	public static boolean backendListening() {
		settings();
		try (Socket probe = new Socket()) {
			probe.connect(new InetSocketAddress(System.getProperty("server.name"), 80), 300);
			return true;
		} catch (IOException notListening) {
			return false;
		}
	}

	/**
	 * Starts the app the way the launcher does, with the backend stand-in up and the device at
	 * the given position; the app's process ends (System.exit) as an Exit thrown to the caller.
	 */
	public static Activity launch(double latitude, double longitude) throws IOException {
		startBackend();
		trapExit();
		// the device's clock shows today's date, as a device's does (Robolectric's starts in 1970)
		android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		location(latitude, longitude);
		ShadowAudioRecord.setSourceProvider(new Microphone());
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// A branding's application (ux3) starts its own subclass of the manifest's launcher activity.
		launcher.setClassName(app, branded(app, launcher.getComponent().getClassName()));
		bindableServices(app);
		return start(launcher);
	}

	/** The class of the running branding (its application's package) that stands for the manifest's class. */
	static String branded(Context app, String className) {
		String branding = app.getClass().getPackage().getName();
		return branding + className.substring(branding.length());
	}

	/**
	 * Lets the app bind the manifest's services (its branding's subclasses) as the system does: each
	 * service is created here, and a bind gets the binder of the service's own onBind.
	 */
	static void bindableServices(Context app) throws IOException {
		try {
			for (ServiceInfo s : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
				Intent bind = new Intent().setClassName(app, branded(app, s.name));
				Service service = Robolectric.buildService(Class.forName(bind.getComponent().getClassName()).asSubclass(Service.class), bind).create().get();
				shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));
			}
		} catch (PackageManager.NameNotFoundException | ClassNotFoundException x) {
			throw new IOException(x);
		}
	}

	/** Thrown where the app ends its process. */
	public static class Exit extends SecurityException {
		public final int code;

		Exit(int code) {
			super("the app ended its process (" + code + ")");
			this.code = code;
		}
	}

	static void trapExit() {
		if (!(System.getSecurityManager() instanceof ExitTrap)) {
			System.setSecurityManager(new ExitTrap());
		}
	}

	static class ExitTrap extends SecurityManager {
		/** Traps the app's own exits; the host's (the test runner's, the launcher's) go through. */
		@Override
		public void checkExit(int status) {
			for (StackTraceElement frame : new Throwable().getStackTrace()) {
				if (frame.getClassName().startsWith("com.garnovan.")) {
					exitCode = status;
					throw new Exit(status);
				}
			}
		}

		@Override
		public void checkPermission(java.security.Permission perm) {
		}

		@Override
		public void checkPermission(java.security.Permission perm, Object context) {
		}
	}

	/** Where the device is: its location service reports it every second while the app runs. */
	static double latitude, longitude;

	/** Turns GPS and network location on and puts the device at the given position. */
	public static void location(double latitude, double longitude) {
		Device.latitude = latitude;
		Device.longitude = longitude;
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

	/** Who started each activity (null: the launcher or another app), in the order of activities. */
	static final List<Activity> requesters = new ArrayList<Activity>();

	/**
	 * Starts an activity as the launcher or another app would, in the process the manifest gives
	 * it, and brings it to the front; the activity that was in front is paused. An instance already
	 * running takes the intent in onNewIntent where the intent clears the activities above it.
	 */
	public static Activity start(Intent intent) {
		Activity requester = front();
		pause(requester);
		for (int i = 0; i < activities.size() && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0; i++) {
			ActivityController<? extends Activity> running = activities.get(i);
			if (running.get().getClass() == activityClass(intent) && !running.get().isFinishing()) {
				for (int j = i + 1; j < activities.size(); j++) {
					activities.get(j).get().finish();
				}
				pause(running.get());
				paused.remove(running.get());
				return running.newIntent(intent).resume().get();
			}
		}
		String suffix = ShadowProcessActivityManager.processSuffix;
		ShadowProcessActivityManager.processSuffix = processSuffix(intent);
		try {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(intent), intent);
			activities.add(controller);
			requesters.add(requester);
			return controller.setup().get();
		} finally {
			ShadowProcessActivityManager.processSuffix = suffix;
		}
	}

	/** Activities paused because another one came in front of them. */
	static final List<Activity> paused = new ArrayList<Activity>();

	static void pause(Activity activity) {
		if (activity != null && !paused.contains(activity)) {
			paused.add(activity);
			controller(activity).pause();
		}
	}

	static ActivityController<? extends Activity> controller(Activity activity) {
		for (ActivityController<? extends Activity> c : activities) {
			if (c.get() == activity) {
				return c;
			}
		}
		throw new IllegalStateException("not started here: " + activity);
	}

	/** The process the manifest gives the activity, or the one of the class it extends (ux3 branding). */
	static String processSuffix(Intent intent) {
		Context app = RuntimeEnvironment.getApplication();
		for (Class<?> c = activityClass(intent); c != Activity.class; c = c.getSuperclass()) {
			try {
				String process = app.getPackageManager().getActivityInfo(new android.content.ComponentName(app, c), 0).processName;
				int colon = process == null ? -1 : process.indexOf(':');
				return colon < 0 ? "" : process.substring(colon);
			} catch (android.content.pm.PackageManager.NameNotFoundException notDeclared) {
				// look at the class it extends
			}
		}
		return "";
	}

	/**
	 * Hands the result of each finished activity to the activity that started it for a result,
	 * from the front back, so that an activity finishing on a result passes its own on at once.
	 */
	static void deliverResults() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity activity = activities.get(i).get();
			Activity requester = requesters.get(i);
			if (requester != null && activity.isFinishing()) {
				requesters.set(i, null);
				try {
					shadowOf(requester).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
				} catch (RuntimeException notStartedForResult) {
					// started with startActivity: no result goes back
				}
			}
		}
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
		for (long ms = 0; ms < seconds * 1000 && exitCode == null; ms += STEP_MS) {
			if (android.os.SystemClock.uptimeMillis() % 1000 < STEP_MS) {
				location(latitude, longitude);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
			followStartedActivities();
			deliverResults();
			Activity front = front();
			if (paused.remove(front)) {
				controller(front).resume();
			}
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
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (next.getComponent() != null) {
				start(next);
			} else {
				elsewhere.add(next);
			}
		}
	}

	/** The intents the app started for other apps (dialer, browser, picture chooser), in order. */
	public static final List<Intent> elsewhere = new ArrayList<Intent>();

	/**
	 * Answers the last intent the app started for another app, as that app would: the activity in
	 * front, which started it for a result, gets the result.
	 */
	public static void answer(int resultCode, Intent data) {
		shadowOf(front()).receiveResult(elsewhere.get(elsewhere.size() - 1), resultCode, data);
		run(0.5);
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
