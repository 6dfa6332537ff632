/*
 * Starts the MIDlet on a background thread so the splash screen can be inspected while startup is
 * still running. Then it checks that the menu follows and that JMidlet.midlet is the listener on
 * the connection held in JMidlet. After one message is received, a pause and restart must show the
 * splash again, now with an unread count of one.
 */
package prima.budar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 1: the start shows the splash, then the main menu, with the SMS connection listened to. */
public class StartTest {

    /**
     * Returns the started thread so the caller can join it; an exception thrown inside r ends only
     * that thread and is not rethrown by join.
     */
    private static Thread inBackground(final Runnable r) {
        Thread t = new Thread(r);
        t.start();
        return t;
    }

    @Test
    public void splashThenMenuWithUnreadNoticeOnResume() throws Exception {
        Thread starting = inBackground(new Runnable() {
            public void run() {
                try {
                    Phone.start();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // Spins until the MIDlet instance exists, so the splash lookup below can't run too early.
        while (JMidlet.midlet == null) {
            Thread.sleep(10);
        }
        SplashCanvas2 splash = (SplashCanvas2) Phone.waitFor(SplashCanvas2.class);
        assertEquals(0, Phone.field(splash, "unreadCount"));
        // Joining here means Phone.start has returned before the menu is awaited.
        starting.join();
        Phone.waitFor(MenuCanvas.class);
        assertSame(JMidlet.midlet, Phone.field(Phone.field(JMidlet.class, "connection"), "listener"));

        Phone.receive("halo");
        Phone.waitForSize("I", 1);
        // The restart runs on another thread, as the first start did, so the splash can be read
        // while startApp is still running. Its unreadCount must now include the message received
        // before the pause.
        MIDletBridge.getMIDletAccess().pauseApp();
        Thread resuming = inBackground(new Runnable() {
            public void run() {
                try {
                    MIDletBridge.getMIDletAccess().startApp();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        splash = (SplashCanvas2) Phone.waitFor(SplashCanvas2.class);
        assertEquals(1, Phone.field(splash, "unreadCount"));
        resuming.join();
        Phone.waitFor(MenuCanvas.class);
    }
}
