package prima.budar.view;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.microedition.media.Player;

import org.junit.Test;

import prima.budar.sms2.SmsMessenger;

/** Job 7: a binary SMS on port 17845 is unpacked, stored unread, rings and counts on the menu. */
public class ReceiveTest {

    @Test
    public void incomingMessageIsStoredUnreadAndRings() throws Exception {
        MenuCanvas menu = Phone.startAtMenu();
        Phone.receive("apa kabar, 5 & 7?");
        Vector inbox = Phone.waitForSize("I", 1);
        assertEquals("C5550100$1", inbox.elementAt(0));
        assertEquals("apa kabar, 5 & 7?", Phone.body("I", inbox.elementAt(0)));
        assertEquals(1, SmsMessenger.getInstance().getUnreadCount());
        assertEquals(1, Phone.field(menu, "newCount"));
        // The player is found by field name through Phone.field: first ringtone on the messenger,
        // then player on that object.
        Player ringtone = (Player) Phone.field(Phone.field(SmsMessenger.getInstance(), "ringtone"), "player");
        // Polls up to 250 times at 20 ms, about five seconds, so the assertion below fails only if
        // the player never reaches STARTED in that time.
        for (int i = 0; i < 250 && ringtone.getState() != Player.STARTED; i++) {
            Thread.sleep(20);
        }
        assertEquals(Player.STARTED, ringtone.getState());
    }
}
