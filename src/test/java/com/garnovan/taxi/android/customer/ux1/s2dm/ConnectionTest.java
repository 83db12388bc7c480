package com.garnovan.taxi.android.customer.ux1.s2dm;

import static com.garnovan.taxi.android.customer.ux1.Ride.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.garnovan.taxi.android.customer.ux1.App;
import com.garnovan.taxi.android.customer.ux1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.device.AppProcess;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.backend.Backend;
import standin.device.Device;

/** Staying connected during the order, and the S2DM channel's error paths: a lost connection and malformed lines. */
@RunWith(AppProcess.class)
public class ConnectionTest {

	@Test
	public void stayConnectedDuringTheOrder() throws Exception {
		String me = "online@mail.example", driver = order(me);
		// the service in the foreground, with its notification
		assertEquals(App.string(R.string.notification_service_foreground_message), "" + notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT));
		Backend b = Device.backend;
		b.take(me, driver);
		App.waitFor("ZZ_CUSTOMER_STATE_ORDER_DRIVING_TO_CLIENT", 10);
		App.tap(R.id.btnBack2);
		// the connection breaks: the app connects again and takes up the order's state
		b.drop(me);
		reconnects();
		App.waitToShow(R.string.dialog_on_reconnect_order_taxi_confirmed_message, 5);
		App.tap(R.id.btnBack2);
		b.arrive(me);
		App.waitFor("ZZ_CUSTOMER_STATE_ORDER_ON_START", 10);
		// a field that is no number: the app connects again
		b.send(me, "S2C_ORD_DELAY", "soon");
		reconnects();
		assertEquals("ZZ_CUSTOMER_STATE_ORDER_ON_START", App.state());
		// too few fields: the order ends in the app with an error, and so does the foreground service
		b.send(me, "S2C_ORD_DISPATCHING", "1");
		App.waitFor("ZZ_UI_STATE_HOME", 15);
		App.waitToShow(R.string.dialog_s2dm_internal_error_header, 5);
		assertTrue(notifications().isEmpty());
	}

	/** Runs the app while it shows that it connects again, until it is connected. */
	static void reconnects() throws Exception {
		final String again = App.string(R.string.info_s2dm_reconnecting);
		App.until("connecting again", 5, () -> App.texts().toString().contains(again));
		App.until("connected", 15, () -> !App.texts().toString().contains(again));
	}

	static List<Notification> notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}
}
