package com.garnovan.taxi.android.customer.ux1.uinew.info.subfragments;

import static com.garnovan.taxi.android.customer.ux1.Ride.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.garnovan.taxi.android.customer.ux1.App;
import com.garnovan.taxi.android.customer.ux1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.device.AppProcess;

import java.util.Arrays;

/** The driver's page and its details dialog, with the picture fetched from the stand-in. */
@RunWith(AppProcess.class)
public class DriverInfoTest {

	@Test
	public void seeTheDriversDetails() throws Exception {
		taken("details@mail.example");
		App.until("the driver's picture", 10, () -> picture() != null);
		App.tap(R.id.imageViewDriverPicture);
		assertTrue(App.texts().containsAll(Arrays.asList("Ivan Petrov", "Skoda Octavia", "Sofia Cab")));
		App.until("the driver's picture in the details", 10, () -> picture() != null);
	}

	/** The shown driver's picture if it is the stand-in's (three times as high as wide), else null. */
	static Bitmap picture() {
		ImageView v = (ImageView) App.shown(R.id.imageViewDriverPicture);
		Bitmap p = v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
		return p != null && p.getHeight() == 3 * p.getWidth() ? p : null;
	}
}
