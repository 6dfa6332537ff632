/*
 * Drives the drafts list, which is row 2 of the main menu. It covers editing, sending, showing the
 * time and deleting drafts; a draft whose number holds "$"; and Read followed by the left soft
 * key, which sends the stored draft rather than text left in the composer.
 */
package prima.budar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.Test;

import prima.budar.sms2.SmsMessenger;

/** Job 9: the drafts list edits, reads, sends, times and deletes drafts. */
public class DraftListTest {

    /**
     * Starts a fresh MIDlet and saves each body as a draft to the same number through Save,
     * returning the menu so its counts can be read.
     */
    private static MenuCanvas saveDrafts(String[] bodies) throws Exception {
        MenuCanvas menu = Phone.startAtMenu();
        for (int i = 0; i < bodies.length; i++) {
            Phone.composeThen("save", "5550100", bodies[i]);
        }
        return menu;
    }

    @Test
    public void editSendTimeAndDelete() throws Exception {
        MenuCanvas menu = saveDrafts(new String[] {"satu", "dua", "tiga"});
        Phone.open(2);
        List drafts = (List) Phone.waitFor(List.class);
        assertEquals(3, drafts.size());

        // Edit opens the selected draft, the newest one, "tiga". Saving the edit keeps three
        // drafts, and the edited one is still listed first.
        Phone.command("edit");
        Phone.waitFor(MessageForm.class);
        assertEquals("5550100", Phone.text(0));
        Phone.type(1, "tiga lagi");
        Phone.command("save");
        Phone.waitFor(drafts);
        assertEquals("tiga lagi", Phone.body("D", Phone.waitForSize("D", 3).elementAt(0)));

        // Send from the list sends the selected draft and removes it. The list and the menu's
        // draftCount both drop to 2.
        Phone.command("send");
        Phone.waitFor(drafts);
        assertEquals("tiga lagi", Phone.body("S", Phone.waitForSize("S", 1).elementAt(0)));
        assertEquals(2, drafts.size());
        assertEquals(2, Phone.field(menu, "draftCount"));

        // The time alert begins with a day name and a comma, so ", " is found past the start.
        assertTrue(Phone.alert("time").indexOf(", ") > 0);
        // Delete asks first. OK removes one draft, and delete-all then leaves none.
        Phone.confirm("delete", "ok");
        assertEquals(1, drafts.size());
        Phone.confirm("delete-all", "ok");
        assertEquals(0, SmsMessenger.getInstance().getDraftCount());
        Phone.command("back");
        Phone.waitFor(menu);
    }

    @Test
    public void aDraftWhoseNumberHoldsADollarSignIsListedAndEdited() throws Exception {
        MenuCanvas menu = Phone.startAtMenu();
        // List keys end in "$" and the record id, so a "$" inside the number must not cut the
        // entry short. The list shows the number whole, and Edit still opens its body.
        Phone.compose("5550100$5", "harga");
        Phone.backAndAnswer("yes", menu);
        Phone.open(2);
        List drafts = (List) Phone.waitFor(List.class);
        assertEquals("5550100$5", drafts.getString(0));
        Phone.command("edit");
        Phone.waitFor(MessageForm.class);
        assertEquals("harga", Phone.text(1));
    }

    @Test
    public void readThenSendSendsTheDraftNotTheComposersText() throws Exception {
        MenuCanvas menu = saveDrafts(new String[] {"draf lama"});
        // Back answered No keeps this text out of the drafts. Read on the one stored draft, then
        // the left soft key, sends "draf lama" and leaves no drafts.
        Phone.compose("5550100", "teks lain");
        Phone.backAndAnswer("no", menu);
        Phone.open(2);
        List drafts = (List) Phone.waitFor(List.class);
        Phone.command("read");
        Phone.waitFor(MessageCanvas.class);
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor(drafts);
        assertEquals("draf lama", Phone.body("S", Phone.waitForSize("S", 1).elementAt(0)));
        Phone.waitForSize("D", 0);
    }
}
