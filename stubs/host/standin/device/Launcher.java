/*
 * The start command: stands in for the device's launcher. It brings up the backend stand-in
 * (unless one already listens at the app's server), points the app at this machine, starts the
 * app from its launcher activity under Robolectric (the host here) in the chosen branding, lets
 * it run, then writes what the screen shows to a PNG file and prints the texts on the screen.
 *
 *   Launcher [ux1|ux3] [seconds] [png file] [continue]
 *
 * "continue" taps Continue on the first-run welcome screen (a new device shows it once), so that
 * the app goes on to its main activity: the splash, then the login screen.
 */
package standin.device;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.garnovan.taxi.android.customer.ux1.App;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

public class Launcher {

	public static void main(String[] args) throws Exception {
		String branding = args.length > 0 ? args[0] : "ux1";
		System.setProperty("launcher.seconds", args.length > 1 ? args[1] : "10");
		System.setProperty("launcher.png", args.length > 2 ? args[2] : "target/screen.png");
		System.setProperty("launcher.continue", "" + (args.length > 3 && args[3].equals("continue")));
		System.setProperty("backend.listening", "" + Device.backendListening());
		Result result = new JUnitCore().run(Request.method(Run.class, branding));
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** The device's run of the app, one method per branding. */
	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Run {

		@Test
		public void ux1() throws Exception {
			show();
		}

		@Test
		@Config(application = com.garnovan.taxi.android.customer.ux3.TaxiCustomerApplication.class)
		public void ux3() throws Exception {
			show();
		}

		void show() throws Exception {
			if (Boolean.getBoolean("launcher.continue")) {
				App.welcome(App.LAT, App.LNG);
			} else {
				Device.launch(App.LAT, App.LNG);
			}
			double seconds = Double.parseDouble(System.getProperty("launcher.seconds"));
			Device.run(seconds);
			Activity front = Device.front();
			if (front == null) {
				System.out.println("The app has ended.");
				return;
			}
			View screen = front.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			OutputStream out = new FileOutputStream(System.getProperty("launcher.png"));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Screen (" + front.getClass().getSimpleName() + ") written to " + System.getProperty("launcher.png"));
			for (String text : Device.texts()) {
				System.out.println("  " + text);
			}
		}
	}
}
