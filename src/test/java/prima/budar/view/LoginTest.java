/*
 * With a password set, a pause followed by a start of the MIDlet shows LoginForm before the main
 * menu. A wrong password brings an alert, the right one opens the menu, and Close exits.
 */
package prima.budar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

import prima.budar.locale.LocaleStrings;
import prima.budar.sms2.SmsMessenger;

/** Job 2: with a password set, a start or resume asks for it before the main menu. */
public class LoginTest {

    /**
     * Sets the password against an empty old one and turns the flag on. It then calls pauseApp and
     * startApp through MIDletBridge, as the platform does when the MIDlet resumes.
     */
    private static void resumeWithPassword(String password) throws Exception {
        Phone.startAtMenu();
        SmsMessenger.getInstance().changePassword("", password, password);
        SmsMessenger.getInstance().setPasswordFlag(true);
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        Phone.waitFor(LoginForm.class);
    }

    @Test
    public void wrongPasswordWarnsAndRightOneOpensTheMenu() throws Exception {
        resumeWithPassword("rahasia");
        // The password goes into the form's field at index 1.
        Phone.type(1, "salah");
        assertEquals(LocaleStrings.lookup("password-invalid"), Phone.alert("login"));
        Phone.type(1, "rahasia");
        Phone.command("login");
        Phone.waitFor(MenuCanvas.class);
    }

    @Test
    public void closeExits() throws Exception {
        resumeWithPassword("rahasia");
        Phone.command("close");
        // Close exits at once, so JMidlet.midlet is already null without waiting.
        assertNull(JMidlet.midlet);
    }
}
