/*
 * Takes one sent message through the Sent list in a single session: send it to 0811223344, open
 * menu entry 3, then read, resend, forward, show its time and delete. Each step waits for the
 * expected screen before the next command, so the steps only work in this order. The size checks
 * near the end rely on the resend having added a second entry.
 */
package prima.budar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.Test;

/** Job 10: the Sent list reads, sends again, forwards, times and deletes messages. */
public class SentListTest {

    @Test
    public void readResendForwardTimeAndDelete() throws Exception {
        MenuCanvas menu = Phone.startAtMenu();
        Phone.composeThen("send", "0811223344", "sudah terkirim");
        Phone.open(3);
        List sent = (List) Phone.waitFor(List.class);
        assertEquals("0811223344", sent.getString(0));

        Phone.command("read");
        Phone.waitFor(MessageCanvas.class);
        Phone.key(Phone.RIGHT_SOFT);
        // Waiting on this same List instance checks that the right soft key returns to the list
        // already shown.
        Phone.waitFor(sent);

        Phone.command("send");
        Phone.waitFor(sent);
        // Waits until store S holds two entries, then checks that element 0 has the original text.
        assertEquals("sudah terkirim", Phone.body("S", Phone.waitForSize("S", 2).elementAt(0)));
        assertEquals(2, sent.size());

        Phone.command("forward");
        Phone.waitFor(MessageForm.class);
        assertEquals("sudah terkirim", Phone.text(1));
        // Going back from the forward form asks a question; answering no must bring back the same
        // Sent list.
        Phone.backAndAnswer("no", sent);

        // An index above 0 needs the comma-space separator somewhere after the first character of
        // the alert text.
        assertTrue(Phone.alert("time").indexOf(", ") > 0);
        Phone.confirm("delete", "ok");
        assertEquals(1, sent.size());
        // One delete leaves one entry; delete-all then leaves none.
        Phone.confirm("delete-all", "ok");
        assertEquals(0, sent.size());
        Phone.command("back");
        Phone.waitFor(menu);
    }
}
