/*
 * Covers how drafts are kept from the composer: Save, Back answered No or Yes, Save after Forward
 * from the sent list, and a draft with two recipients.
 */
package prima.budar.view;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.List;

import org.junit.Test;

/** Job 6: Save, and Back with a question, keep drafts from the composer. */
public class DraftTest {

    @Test
    public void saveAndBackWithYesOrNo() throws Exception {
        MenuCanvas menu = Phone.startAtMenu();
        Phone.composeThen("save", "5550100", "draf satu");
        // Save stores one draft, and the main menu's draftCount follows it to 1.
        assertEquals("draf satu", Phone.body("D", Phone.waitForSize("D", 1).elementAt(0)));
        assertEquals(1, Phone.field(menu, "draftCount"));

        Phone.compose("5550100", "draf dua");
        // No leaves the draft count at one, while Yes on the next Back adds a second draft and
        // raises draftCount to 2.
        Phone.backAndAnswer("no", menu);
        Phone.waitForSize("D", 1);

        Phone.compose("5550100", "draf tiga");
        Phone.backAndAnswer("yes", menu);
        Phone.waitForSize("D", 2);
        assertEquals(2, Phone.field(menu, "draftCount"));
    }

    @Test
    public void forwardFromSentIsSavedAsADraft() throws Exception {
        MenuCanvas menu = Phone.startAtMenu();
        Phone.composeThen("send", "0811223344", "kabar baik");
        // Row 3 of the menu is the sent list. Forward opens the composer with the sent body. After
        // a number is typed, Save returns to the sent list rather than the menu and stores the
        // body as a draft.
        Phone.open(3);
        List sent = (List) Phone.waitFor(List.class);
        Phone.command("forward");
        Phone.waitFor(MessageForm.class);
        Phone.type(0, "0899");
        Phone.command("save");
        Phone.waitFor(sent);
        assertEquals("kabar baik", Phone.body("D", Phone.waitForSize("D", 1).elementAt(0)));
        assertEquals(1, Phone.field(menu, "draftCount"));
    }

    @Test
    public void aDraftToTwoNumbersKeepsBothAndItsText() throws Exception {
        Phone.startAtMenu();
        // Add phone joins the second number to the first with "#", so the list shows both. Read
        // still ends on the body's last word, so the longer key leaves the text intact.
        MessageForm form = Phone.compose("081234567890", "halo dua nomor");
        Phone.command("add-phone");
        Phone.waitFor(AddPhoneForm.class);
        Phone.type(0, "081298765432");
        Phone.command("add");
        Phone.waitFor(form);
        Phone.command("save");
        Phone.waitFor(MenuCanvas.class);
        Phone.open(2);
        List drafts = (List) Phone.waitFor(List.class);
        assertEquals("081234567890#081298765432", drafts.getString(0));
        Phone.command("read");
        MessageCanvas canvas = (MessageCanvas) Phone.waitFor(MessageCanvas.class);
        char[][] words = (char[][]) Phone.field(canvas, "text");
        assertEquals("nomor", new String(words[words.length - 1]));
    }
}
