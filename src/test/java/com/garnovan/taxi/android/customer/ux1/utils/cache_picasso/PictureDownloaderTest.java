package com.garnovan.taxi.android.customer.ux1.utils.cache_picasso;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.net.Uri;

import com.garnovan.taxi.android.customer.ux1.TaxiCustomerApplication;
import com.squareup.picasso.Downloader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.device.AppProcess;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import standin.backend.Backend;
import standin.device.Device;

/**
 * The downloader of driver and profile pictures (DiskLruCacheUrlConnectionDownloader through the
 * app's TaxistarsUrlConnectionDownloader and communicator) against the backend stand-in's images.
 * The device decodes images for real (native graphics), as the downloader checks them.
 */
@RunWith(AppProcess.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureDownloaderTest {

	/** Picasso's NetworkPolicy bits. */
	static final int NO_CACHE = 1, NO_STORE = 2, OFFLINE = 4;

	Backend backend;
	TaxistarsUrlConnectionDownloader downloader;

	@Before
	public void setUp() throws Exception {
		backend = Device.startBackend();
		downloader = new TaxistarsUrlConnectionDownloader(RuntimeEnvironment.getApplication(), TaxiCustomerApplication.getSingletonsHolder().communicator);
	}

	@Test
	public void failedDownloads() throws Exception {
		assertEquals(404, code(refused("/EasyTaxi/img/none.png", 0)));
		backend.file("/EasyTaxi/img/text.png", "no picture".getBytes("UTF-8"));
		assertEquals(500, code(refused("/EasyTaxi/img/text.png", 0)));
		try {
			downloader.load(Uri.parse("http://" + System.getProperty("server.name") + ":9/EasyTaxi/img/d1.png"), 0);
			fail("no server, no picture");
		} catch (Downloader.ResponseException x) {
			throw x;
		} catch (IOException unreachable) {
			// the network error, not a status
		}
	}

	@Test
	public void diskCacheAndNetworkPolicies() throws Exception {
		byte[] first = png(3, 2), second = png(4, 5), third = png(6, 1);
		backend.file("/EasyTaxi/img/d1.png", first);
		assertArrayEquals(first, load("/EasyTaxi/img/d1.png", 0));
		backend.file("/EasyTaxi/img/d1.png", second);
		assertArrayEquals("from the disk cache", first, load("/EasyTaxi/img/d1.png", 0));
		assertArrayEquals("from the disk cache only", first, load("/EasyTaxi/img/d1.png", OFFLINE));
		assertArrayEquals("past the cache", second, load("/EasyTaxi/img/d1.png", NO_CACHE));
		assertArrayEquals("stored again", second, load("/EasyTaxi/img/d1.png", OFFLINE));
		assertEquals("never loaded", 504, code(refused("/EasyTaxi/img/d2.png", OFFLINE)));
		backend.file("/EasyTaxi/img/d3.png", third);
		assertArrayEquals(third, load("/EasyTaxi/img/d3.png", NO_STORE));
		assertEquals("not stored", 504, code(refused("/EasyTaxi/img/d3.png", OFFLINE)));
	}

	byte[] load(String path, int policy) throws IOException {
		InputStream in = downloader.load(uri(path), policy).getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1;) {
			out.write(b);
		}
		return out.toByteArray();
	}

	Downloader.ResponseException refused(String path, int policy) throws IOException {
		try {
			fail(path + " loaded: " + Arrays.toString(load(path, policy)));
			return null;
		} catch (Downloader.ResponseException x) {
			return x;
		}
	}

	static Uri uri(String path) {
		return Uri.parse("http://" + System.getProperty("server.name") + path);
	}

	/** The status the downloader gives Picasso. */
	static int code(Downloader.ResponseException x) throws Exception {
		Field code = Downloader.ResponseException.class.getDeclaredField("responseCode");
		code.setAccessible(true);
		return code.getInt(x);
	}

	static byte[] png(int width, int height) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
