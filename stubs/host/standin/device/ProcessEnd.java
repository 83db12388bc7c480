/*
 * Stand-in for the end of the app's process: on a device every launch of the app starts a new
 * process, while Robolectric runs all tests of a class in one JVM and keeps the app's static
 * state. After each test this drops the process-wide Guice injector the app builds once per
 * process (GuiceIngector), so that the next test's application builds its own singletons on its
 * own context. Registered with Robolectric in META-INF/services/org.robolectric.internal.ShadowProvider.
 */
package standin.device;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class ProcessEnd implements ShadowProvider {

	static final String INJECTOR_HOLDER = "com.garnovan.taxi.android.guice_bind.GuiceIngector";

	@Override
	public void reset(ClassTracker loaded) {
		if (!loaded.isClassLoaded(INJECTOR_HOLDER)) {
			return;
		}
		try {
			Class<?> holder = Class.forName(INJECTOR_HOLDER, false, (ClassLoader) loaded);
			Field instance = holder.getDeclaredField("instance"), injector = holder.getDeclaredField("injector");
			instance.setAccessible(true);
			injector.setAccessible(true);
			injector.set(instance.get(null), null);
		} catch (ReflectiveOperationException x) {
			throw new IllegalStateException(x);
		}
	}

	@Override
	public String[] getProvidedPackageNames() {
		return new String[0];
	}

	@Override
	public Collection<Map.Entry<String, String>> getShadows() {
		return Collections.emptyList();
	}
}
