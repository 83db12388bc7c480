/*
 * Stand-in for the device's process table: under Robolectric every component runs in one process
 * named after the package, while the manifest puts the app's activities in processes of their own
 * (":core", ":default"). This shadow reports the process that the started component would run in,
 * so that the app's U.getModeOfCurrentProcess sees the mode it expects. Registered for every run
 * in robolectric.properties.
 */
package standin.device;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.List;

@Implements(ActivityManager.class)
public class ShadowProcessActivityManager extends ShadowActivityManager {

	/** Suffix of this process's name: the launcher activity's process until a run says otherwise. */
	public static String processSuffix = ":core";

	@Implementation
	@Override
	protected List<RunningAppProcessInfo> getRunningAppProcesses() {
		List<RunningAppProcessInfo> processes = new ArrayList<RunningAppProcessInfo>();
		for (RunningAppProcessInfo info : super.getRunningAppProcesses()) {
			if (info.pid == android.os.Process.myPid()) {
				info.processName = RuntimeEnvironment.getApplication().getPackageName() + processSuffix;
			}
			processes.add(info);
		}
		return processes;
	}
}
