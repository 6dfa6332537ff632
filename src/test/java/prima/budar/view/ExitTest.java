/*
 * Checks that the right soft key on the main menu exits the MIDlet and that the exit leaves
 * SmsMessenger.getInstance() null. It also checks that the exit closes the connection read from
 * JMidlet's static field, so receive on that connection throws IOException.
 */
package prima.budar.view;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.IOException;

import javax.wireless.messaging.MessageConnection;

import org.junit.Test;

import prima.budar.sms2.SmsMessenger;

/** Job 12: Exit closes the SMS connection and resets the messenger. */
public class ExitTest {

    @Test
    public void exitClosesTheConnectionAndResetsTheMessenger() throws Exception {
        Phone.startAtMenu();
        // The connection object is read before exiting, so that the object the MIDlet held can
        // still be probed after the exit.
        MessageConnection connection = (MessageConnection) Phone.field(JMidlet.class, "connection");
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitForExit();
        assertNull(SmsMessenger.getInstance());
        // An IOException from receive is the expected outcome; a return of any kind fails the
        // test.
        try {
            connection.receive();
            fail("the connection is still open");
        } catch (IOException closed) {
        }
    }
}
