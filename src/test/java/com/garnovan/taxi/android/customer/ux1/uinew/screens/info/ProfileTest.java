/*
 * Exercises the profile screens that open from the menu after a seeded login: the About me picture
 * picked from the gallery, the friend invitation form and the change-password form. Each test
 * starts with login(), which returns the backend record of the account so assertions can read what
 * the app sent. picture() writes an image file to answer the gallery request with. password()
 * fills and submits the form and returns the toast it caused.
 */
package com.garnovan.taxi.android.customer.ux1.uinew.screens.info;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovan.taxi.android.customer.ux1.App;
import com.garnovan.taxi.android.customer.ux1.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import standin.device.AppProcess;
import org.robolectric.annotation.GraphicsMode;

import standin.backend.Backend;
import standin.device.Device;

/** My profile, its picture, inviting a friend and the password. */
@RunWith(AppProcess.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

	/**
	 * One account for every test here, so the personal texts and the backend record all refer to
	 * the same customer.
	 */
	static final String EMAIL = "me@mail.example";

	/**
	 * Seeds the backend, logs in with EMAIL and returns that customer's backend record, whose info
	 * and invitations show what the server received.
	 */
	static Backend.Customer login() throws Exception {
		return App.seedAndLogin(EMAIL).customer(EMAIL);
	}

	@Test
	public void newPictureFromTheGalleryIsDownscaledAndUploaded() throws Exception {
		Backend.Customer me = login();
		App.menu(R.string.menu_my_profile_header, R.string.menu_my_profile_item_about_me);
		assertTrue(App.texts().containsAll(java.util.Arrays.asList("Ann", "Lee", EMAIL, "+359888123456")));

		App.tap(R.id.btnMenuMyProfileAboutMeChangePicture);
		// The app's request leaves as a chooser, the last intent sent out of the app, and the
		// actual pick request sits inside it as EXTRA_INTENT.
		Intent chooser = Device.elsewhere.get(Device.elsewhere.size() - 1);
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT + " image/*", pick.getAction() + " " + pick.getType());
		// A cancelled pick must upload nothing, so the profile still has no imageURL.
		Device.answer(Activity.RESULT_CANCELED, null);
		App.settle();
		assertFalse(me.info.has("imageURL"));

		App.tap(R.id.btnMenuMyProfileAboutMeChangePicture);
		// An 800x600 picture is returned; the checks below expect it at 400x300, half of each
		// side.
		Device.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(800, 600))));
		App.until("the picture uploaded", 10, () -> me.info.has("imageURL"));
		App.settle();
		// The upload is fetched back from the server, from the imageURL path under /EasyTaxi on
		// the host named by the server.name property, so the size checked is the one the server
		// stored.
		Bitmap uploaded = BitmapFactory.decodeStream(new java.net.URL("http://" + System.getProperty("server.name") + "/EasyTaxi" + me.info.get("imageURL").getAsString()).openStream());
		assertEquals(400, uploaded.getWidth());
		assertEquals(300, uploaded.getHeight());
		// The profile picture view shows the downscaled bitmap as well: 400 wide, not 800.
		assertEquals(400, ((BitmapDrawable) ((ImageView) App.view(R.id.imageViewProfilePicture)).getDrawable()).getBitmap().getWidth());
	}

	/** A picture file as the gallery has it. */
	static File picture(int width, int height) throws Exception {
		// A single colour is enough, since only the dimensions are checked.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		File file = File.createTempFile("picture", ".png");
		// The temporary file is removed when the JVM exits.
		file.deleteOnExit();
		OutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the decoded width and height match the ones requested.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	@Test
	public void inviteAFriendByEmail() throws Exception {
		Backend.Customer me = login();
		App.menu(R.string.menu_my_profile_header, R.string.menu_my_profile_item_invitation);
		// Two spaces count as an empty e-mail: the empty-address toast appears and the blank is
		// never sent as an invitation.
		App.type(R.id.edtInvitationEmail, "  ");
		App.tap(R.id.btnInvitationOK);
		assertEquals(App.string(R.string.toast_invitation_error_email_is_empty), App.toast());
		assertFalse(me.invitations.contains("  "));

		App.type(R.id.edtInvitationEmail, "bob@mail.example");
		App.tap(R.id.btnInvitationOK);
		App.settle();
		assertTrue(me.invitations.contains("bob@mail.example"));
		assertEquals(App.string(R.string.invitation_dialog_message_succesfull), App.toast());
	}

	@Test
	public void changeThePasswordOnlyWithTheRightOldOne() throws Exception {
		Backend.Customer me = login();
		App.menu(R.string.menu_my_profile_header, R.string.menu_my_profile_item_password);
		// A wrong old password is refused, and the old-password field is then cleared.
		assertEquals(App.string(R.string.menu_my_profile_change_password_error_wrong_password), password("secret2", "newpw1", "newpw1"));
		assertEquals("", ((TextView) App.view(R.id.edtMenuMyProfileChangePasswordOld)).getText().toString());
		// The next two calls each fail on one rule: "ab" is too short, and "newpw1" does not match
		// its confirmation "newpw2". The check after them shows that none of the refusals changed
		// the stored password.
		assertEquals(App.string(R.string.menu_my_profile_change_password_error_new_password_short), password("secret1", "ab", "ab"));
		assertEquals(App.string(R.string.menu_my_profile_change_password_error_new_password), password("secret1", "newpw1", "newpw2"));
		assertEquals("secret1", me.info.get("password").getAsString());

		assertEquals(App.string(R.string.menu_my_profile_change_password_succesfull), password("secret1", "newpw1", "newpw1"));
		assertEquals("newpw1", me.info.get("password").getAsString());
		// the new one is now the old one
		assertEquals(App.string(R.string.menu_my_profile_change_password_error_wrong_password), password("secret1", "secret1", "secret1"));
		// Changing back leaves the account with its seeded password again.
		assertEquals(App.string(R.string.menu_my_profile_change_password_succesfull), password("newpw1", "secret1", "secret1"));
		assertEquals("secret1", me.info.get("password").getAsString());
	}

	/**
	 * Overwrites all three fields on every call, so no input from an earlier attempt carries over.
	 * It then confirms, waits for the app to settle and returns the toast the attempt left.
	 */
	static String password(String old, String new1, String new2) {
		App.type(R.id.edtMenuMyProfileChangePasswordOld, old);
		App.type(R.id.edtMenuMyProfileChangePasswordNew, new1);
		App.type(R.id.edtMenuMyProfileChangePasswordNewConfirm, new2);
		App.tap(R.id.btnMenuMyProfileChangePasswordConfirm);
		App.settle();
		return App.toast();
	}
}
