/*
 * Tests the PIN dialog by pairing a blocking prompt on the test thread with a helper thread that
 * answers it. The helper polls the open windows for a showing PasswordDialog and answers it on the
 * event thread, either by typing and confirming or by closing the window. The second test logs the
 * shared provider out, then makes a provider without a PIN, so login has to ask through the
 * dialog: the first prompt is cancelled and the second is answered with the real PIN.
 */
package telvilia.bale.pkcs11.crypto.gui;

import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

import org.junit.Test;

import telvilia.bale.pkcs11.crypto.Pkcs11AuthenticationCancelledException;
import telvilia.bale.pkcs11.crypto.Pkcs11Provider;
import telvilia.bale.pkcs11.crypto.TestToken;

/** The PIN dialog (needs a display, e.g. xvfb-run). */
public class PasswordDialogTest {

	/** Waits for a showing PasswordDialog, then types pin and confirms, or closes it when pin is null. */
	static Thread Answer(final String pin) {
		Thread t = new Thread() {
			public void run() {
				// The helper polls 200 times with 50 ms sleeps, about 10 seconds; if no dialog
				// shows in that time it ends without answering.
				for (int i = 0; i < 200; i++) {
					Window[] windows = Window.getWindows();
					for (int j = 0; j < windows.length; j++)
						if (windows[j] instanceof PasswordDialog && windows[j].isShowing()) {
							final PasswordDialog dialog = (PasswordDialog) windows[j];
							try {
								// The field and the button are touched on the event thread, and
								// the helper waits there until both are done.
								SwingUtilities.invokeAndWait(new Runnable() {
									public void run() {
										// A WINDOW_CLOSING event closes the dialog the way the
										// window's close control does.
										if (pin == null)
											dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
										else {
											dialog.passwordField.setText(pin);
											dialog.okButton.doClick();
										}
									}
								});
							} catch (Exception e) {
								throw new RuntimeException(e);
							}
							// Each helper answers a single dialog and then stops.
							return;
						}
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		t.start();
		return t;
	}

	@Test
	public void dialogReturnsWhatWasTyped() throws Exception {
		// The helper starts first because promptForPassword does not return until the dialog is
		// answered.
		Answer("typed 123");
		assertEquals("typed 123", new String(new PasswordDialog().promptForPassword()));
	}

	@Test
	public void providerWithoutPinAsksThroughDialogAndCancelFails() throws Exception {
		TestToken.Logout();
		Pkcs11Provider provider = new Pkcs11Provider(TestToken.Properties(false));
		Answer(null);
		try {
			provider.getTokenManager().loginUser(null, null);
			fail("no cancel");
		} catch (Pkcs11AuthenticationCancelledException expected) {
		}
		Thread answer = Answer(System.getProperty("pkcs11.pin"));
		provider.getKeyStore().size();
		// If the helper is still alive after one second, it never found a dialog to answer.
		answer.join(1000);
		assertFalse("dialog not answered", answer.isAlive());
		assertTrue(TestToken.IsLoggedIn(provider.getTokenManager()));
	}
}
