package com.garnovan.taxi.android.customer.ux1;

import static org.junit.Assert.*;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.device.Device;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void welcomeThenSplashThenLogin() throws Exception {
		Device.startBackend();
		Device.location(42.6977, 23.3219);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Device.start(launch);
		Device.run(1);
		System.out.println("TEXTS1 " + Device.texts());
		Device.front().findViewById(R.id.btnWelcomeContinue).performClick();
		Device.run(8);
		System.out.println("TEXTS2 " + Device.front() + " " + Device.texts());
	}
	@Test
	public void again() throws Exception {
		Device.startBackend();
		Device.location(42.6977, 23.3219);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Device.start(launch);
		Device.run(1);
		System.out.println("TEXTS1 " + Device.texts());
		Device.front().findViewById(R.id.btnWelcomeContinue).performClick();
		Device.run(8);
		System.out.println("TEXTS2 " + Device.front() + " " + Device.texts());
	}
}
