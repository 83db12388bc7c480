/*
 * Stand-in for the device's processes: on a device each start of the app is a new process, with
 * the app's static state fresh and its threads gone when it ends; Robolectric runs all tests of a
 * class in one class loader. This runner gives each test method a class loader (Robolectric
 * sandbox) of its own, and at the test's end ends the "process": the app's threads are stopped
 * and the run's backend stand-in is closed, so the next test starts afresh.
 * Used with @RunWith(AppProcess.class) by the tests that start the app.
 */
package standin.device;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.lang.reflect.Method;

public class AppProcess extends RobolectricTestRunner {

	public AppProcess(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// a name no class has, one per test method, makes the sandbox a new one
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquireClass("standin.device.process." + method.getDeclaringClass().getName() + "." + method.getName())
				.build();
	}

	@Override
	protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
		try {
			bootstrappedMethod.getDeclaringClass().getClassLoader().loadClass(Device.class.getName()).getMethod("end").invoke(null);
		} catch (ReflectiveOperationException x) {
			throw new IllegalStateException(x);
		}
		super.afterTest(method, bootstrappedMethod);
	}
}
