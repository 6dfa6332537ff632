/*
 * Receives two messages through Phone.receive and walks the inbox. Read marks a message as read,
 * Reply and Forward prefill the composer, and New saves a draft. The test also shows the time,
 * deletes with Cancel and with OK, deletes all, and finally checks that Back leaves newCount at 0.
 */
package prima.budar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.Test;

/** Job 8: the inbox reads, answers, times and deletes messages, asking before a delete. */
public class InboxTest {

    @Test
    public void readAnswerTimeAndDelete() throws Exception {
        MenuCanvas menu = Phone.startAtMenu();
        Phone.receive("pesan satu");
        Phone.waitForSize("I", 1);
        Phone.receive("pesan dua");
        Phone.waitForSize("I", 2);
        Phone.open(1);
        List inbox = (List) Phone.waitFor(List.class);
        assertEquals("5550100", inbox.getString(0));

        Phone.command("read");
        Phone.waitFor(MessageCanvas.class);
        // After Read, the newest key starts with O rather than C.
        assertTrue(Phone.waitForSize("I", 2).elementAt(0).toString().startsWith("O"));
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(inbox);

        // Reply fills only the recipient, and Forward fills only the body. After Clear, Back
        // returns to the inbox with no save question.
        Phone.command("reply");
        Phone.waitFor(MessageForm.class);
        assertEquals("5550100", Phone.text(0));
        assertEquals("", Phone.text(1));
        Phone.backAndAnswer("no", inbox);

        Phone.command("forward");
        Phone.waitFor(MessageForm.class);
        assertEquals("", Phone.text(0));
        assertEquals("pesan dua", Phone.text(1));
        Phone.command("clear");
        Phone.command("back");
        Phone.waitFor(inbox);

        Phone.command("new");
        Phone.waitFor(MessageForm.class);
        Phone.type(0, "0811");
        Phone.command("save");
        Phone.waitFor(inbox);
        Phone.waitForSize("D", 1);

        assertTrue(Phone.alert("time").indexOf(", ") > 0);

        // Cancel keeps both messages. OK deletes the selected one, the newest, leaving "pesan
        // satu".
        Phone.confirm("delete", "cancel");
        assertEquals(2, inbox.size());
        Phone.confirm("delete", "ok");
        assertEquals("pesan satu", Phone.body("I", Phone.waitForSize("I", 1).elementAt(0)));
        Phone.confirm("delete-all", "ok");
        assertEquals(0, inbox.size());

        Phone.command("back");
        Phone.waitFor(menu);
        assertEquals(0, Phone.field(menu, "newCount"));
    }
}
