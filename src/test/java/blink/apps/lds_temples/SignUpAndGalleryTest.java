/*
 * Tests the sign-up form that mails the developer, once against a local GreenMail SMTP server and
 * once with nothing listening. It also tests the temple gallery's caption and its wallpaper
 * button. Mail settings reach the app through the mail.smtp.host, mail.smtp.port and
 * mail.smtp.password system properties, which the teardown clears along with stopping the server.
 */
package blink.apps.lds_temples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.EditText;
import android.widget.Gallery;

import blink.apps.lds_temples.activity.IphoneInfo;
import blink.apps.lds_temples.activity.TempleGallery;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SignUpAndGalleryTest extends AppTest {

	private GreenMail mailServer;

	@After
	public void stopMailServer() {
		System.clearProperty("mail.smtp.host");
		System.clearProperty("mail.smtp.port");
		System.clearProperty("mail.smtp.password");
		// The mail server is null in tests that never start one.
		if (mailServer != null)
			mailServer.stop();
	}

	/**
	 * Opens the form, types the comments and submits, leaving the email field for the screen to
	 * fill.
	 */
	private static IphoneInfo submit(String comments) {
		IphoneInfo form = start(IphoneInfo.class, null);
		((EditText) form.findViewById(R.id.comments)).setText(comments);
		form.findViewById(R.id.submitEmailButton).performClick();
		return form;
	}

	@Test
	public void signUpMailsTheDeveloper() throws Exception {
		// Port 0 lets GreenMail take a free port, which is read back below for the mail.smtp.port
		// property.
		mailServer = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		mailServer.start();
		// The account's password is a setting, not part of the app.
		mailServer.setUser("signup@mail.example", "signup@mail.example", "set-at-install");
		System.setProperty("mail.smtp.password", "set-at-install");
		// GMailSender takes host and port from these system properties, so the send goes to the
		// local server and not to Gmail.
		System.setProperty("mail.smtp.host", "127.0.0.1");
		System.setProperty("mail.smtp.port", "" + mailServer.getSmtp().getPort());
		// The device account supplies the address that the form shows and puts in the mail body.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("me@mail.example", "com.example"));

		IphoneInfo form = submit("Please hurry");
		assertEquals("me@mail.example", text(form, R.id.emailAddress));
		// The release-date text is a signed day count that changes daily, so only its shape is
		// matched.
		assertTrue(text(form, R.id.releaseDateText).matches("-?\\d+ days \\.\\.\\."));
		assertEquals("You have been added to the list..", awaitToast());
		assertTrue(form.isFinishing());

		MimeMessage[] received = mailServer.getReceivedMessages();
		assertEquals(1, received.length);
		// The sender is the sign-up account and the recipient the developer; the user's address
		// appears only in the body.
		assertEquals("signup@mail.example", received[0].getFrom()[0].toString());
		assertEquals("developer@mail.example", received[0].getRecipients(Message.RecipientType.TO)[0].toString());
		// SMTP's end of data takes the body's last line break with it.
		assertEquals("Email: me@mail.example\nComments: Please hurry", received[0].getContent().toString().replace("\r\n", "\n").trim());
	}

	@Test
	public void signUpWithNoMailServerSaysItFailed() throws Exception {
		System.setProperty("mail.smtp.host", "127.0.0.1");
		// freePort gives a port with no server, so the connection fails and the form reports an
		// error.
		System.setProperty("mail.smtp.port", "" + freePort());
		IphoneInfo form = submit("Anyone there?");
		// With no account added, the email field stays empty.
		assertEquals("", text(form, R.id.emailAddress));
		assertEquals("An error occured adding you to the list.", awaitToast());
		// The form finishes on failure as well as on success.
		assertTrue(form.isFinishing());
	}

	@Test
	public void galleryCaptionsTheSelectedTempleAndSetsItAsWallpaper() {
		TempleGallery gallery = start(TempleGallery.class, null);
		Gallery pictures = (Gallery) gallery.findViewById(R.id.gallery);
		// One picture for each of the 13 bundled temples.
		assertEquals(13, pictures.getAdapter().getCount());
		pictures.setSelection(1);
		idle();
		// Asking for a neighbour's id, as layout and scrolling do, selects nothing.
		pictures.getItemIdAtPosition(2);
		// The caption follows the selected position 1, the Provo picture, not the neighbour whose
		// id was asked for.
		assertEquals("Provo Utah Temple", text(gallery, R.id.temple_name));
		assertEquals("Dedicated February 9, 1972", text(gallery, R.id.dedication_date));

		gallery.findViewById(R.id.wall_paper_button).performClick();
		assertEquals("This temple is now set as your wallpaper.", toast());
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		// The wallpaper must be the t2 image of the selected temple and not t1, the first picture.
		Bitmap provo = BitmapFactory.decodeResource(gallery.getResources(), R.drawable.t2);
		assertTrue(provo.sameAs(wallpaper));
		assertTrue(!BitmapFactory.decodeResource(gallery.getResources(), R.drawable.t1).sameAs(wallpaper));
	}
}
