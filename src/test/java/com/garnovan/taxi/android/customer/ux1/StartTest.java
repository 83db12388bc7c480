package com.garnovan.taxi.android.customer.ux1;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void loginWithEmailAndPasswordReachesHome() throws Exception {
		App.account("ann@mail.example", "secret1");
		App.startAndLogin("ann@mail.example", "secret1");
		assertEquals("ZZ_UI_STATE_HOME", App.state());
		System.out.println("HOME " + App.texts());
	}
}
