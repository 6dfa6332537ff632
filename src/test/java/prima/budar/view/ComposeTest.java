/*
 * Drives the composer through Phone as a user would. Sending to the emulator's own number stores a
 * copy in sent and delivers the message back into the inbox as unread. The other tests cover
 * sending to a hash list, a number holding a letter, and a send that fails. Each test starts a
 * fresh MIDlet at the main menu.
 */
package prima.budar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import prima.budar.locale.LocaleStrings;
import prima.budar.sms2.SmsMessenger;

/** Job 4: the composer sends to one or more recipients, and reports a bad number or a failure. */
public class ComposeTest {
    /**
     * Messages sent to the emulator's own number come back through the MIDlet's receiving
     * connection, which is what lets one phone play both ends.
     */
    private static final String OWN = Connection.OWN_NUMBER;

    @Test
    public void sendToOwnNumberStoresItAndItArrivesUnread() throws Exception {
        MenuCanvas menu = Phone.startAtMenu();
        MessageForm form = Phone.compose(OWN, "Halo Apa Kabar?");
        assertEquals("93% (1)", form.getTitle());
        Phone.command("send");
        Phone.waitFor(menu);
        // The stored body is lower case even though mixed case was typed. The inbox key begins
        // with C and the number, and the menu's newCount reaches 1.
        assertEquals("halo apa kabar?", Phone.body("S", Phone.waitForSize("S", 1).elementAt(0)));
        Vector inbox = Phone.waitForSize("I", 1);
        assertEquals("C" + OWN, inbox.elementAt(0).toString().substring(0, OWN.length() + 1));
        assertEquals("halo apa kabar?", Phone.body("I", inbox.elementAt(0)));
        assertEquals(1, Phone.field(menu, "newCount"));
    }

    @Test
    public void everyRecipientOfAHashListGetsTheMessage() throws Exception {
        Phone.startAtMenu();
        // Both recipients get a sent record, but only the own number delivers back, so the inbox
        // receives one message.
        Phone.composeThen("send", OWN + "#0811223344", "hai");
        Phone.waitForSize("S", 2);
        Phone.waitForSize("I", 1);
    }

    @Test
    public void recipientWithALetterGetsThePhoneAlert() throws Exception {
        Phone.startAtMenu();
        Phone.compose("0811a", "hai");
        // The alert text is compared after the alert has closed, and nothing is recorded in sent.
        assertEquals(LocaleStrings.lookup("phone-alert"), Phone.alert("send"));
        assertEquals(0, SmsMessenger.getInstance().getSent().size());
    }

    @Test
    public void failedSendShowsTheCancelNoticeAndBack() throws Exception {
        Phone.startAtMenu();
        // A lone plus gets past the composer's check and reaches the sending screen, where the
        // send then fails.
        Phone.compose("+", "hai");
        Phone.command("send");
        SendingForm sending = (SendingForm) Phone.waitFor(SendingForm.class);
        // Polls every 20 ms for about 5 s until the sending form holds exactly one item, a
        // StringItem, whose text is then compared with the cancel notice.
        for (int i = 0; i < 250 && !(sending.get(0) instanceof StringItem
                && sending.size() == 1); i++) {
            Thread.sleep(20);
        }
        assertEquals(LocaleStrings.lookup("sending-cancel"), ((StringItem) sending.get(0)).getText());
        // Back from the failed send returns to the composer, and sent stays empty.
        Phone.command("back");
        Phone.waitFor(MessageForm.class);
        assertTrue(SmsMessenger.getInstance().getSent().isEmpty());
    }
}
