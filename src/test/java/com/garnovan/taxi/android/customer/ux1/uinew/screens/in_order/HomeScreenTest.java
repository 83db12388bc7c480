package com.garnovan.taxi.android.customer.ux1.uinew.screens.in_order;

import static org.junit.Assert.*;

import android.view.MotionEvent;

import com.garnovan.taxi.android.customer.ux1.App;
import com.garnovan.taxi.android.customer.ux1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.device.AppProcess;

@RunWith(AppProcess.class)
public class HomeScreenTest {

	/**
	 * In the ux1 branding: "new order" dropped on the circle starts an order at the device's address; a
	 * drop beside the circle, or a tap without a drag, starts nothing.
	 */
	@Test
	public void dropOnTheCircleStartsAnOrderAtTheDeviceAddress() throws Exception {
		App.seedAndLogin("ann@mail.example");
		App.until("the new order button", 20, () -> App.view(R.id.imgDragAndDropNewOrder).isShown());

		float[] button = App.middle(App.view(R.id.imgDragAndDropNewOrder));
		App.swipe(button[0], button[1], 300, 60);
		assertEquals("ZZ_UI_STATE_HOME", App.state());
		assertTrue(App.view(R.id.imgDragAndDropNewOrder).isShown());

		App.drag(R.id.imgDragAndDropNewOrder, R.id.txtDragAndDropArea);
		App.waitFor("ZZ_UI_STATE_CONFIGURE_ORDER", 10);
		assertEquals("ploshtad Sveta Nedelya 1", App.text(R.id.txtNewOrderFrom));

		App.press("Cancel");
		App.waitFor("ZZ_UI_STATE_HOME", 5);
		App.touch(MotionEvent.ACTION_DOWN, button[0], button[1]);
		App.touch(MotionEvent.ACTION_UP, button[0], button[1]);
		assertEquals("ZZ_UI_STATE_HOME", App.state());
	}
}
