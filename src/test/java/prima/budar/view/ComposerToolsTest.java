/*
 * Covers the composer's tools: the emoticon picker by keys and by taps, Preview, Add phone and
 * Clear. They run on the default screen and on the 176 by 120 one, where the picker and the
 * preview scroll.
 */
package prima.budar.view;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Job 5: the emoticon picker, Preview, Add phone and Clear. */
public class ComposerToolsTest {

    @Test
    public void emoticonPreviewAndClear() throws Exception {
        Phone.startAtMenu();
        MessageForm form = Phone.compose("5550100", "");
        Phone.command("emoticon");
        Phone.waitFor(EmoticonCanvas.class);
        // One step right from the first slot, then Fire, inserts ":p" into the empty body and
        // returns to the composer.
        Phone.gameKey(Canvas.RIGHT);
        Phone.gameKey(Canvas.FIRE);
        Phone.waitFor(form);
        assertEquals(":p", form.getBody());

        Phone.command("preview");
        MessageCanvas preview = (MessageCanvas) Phone.waitFor(MessageCanvas.class);
        // The preview is painted onto an off-screen image of the default screen size before its
        // private word arrays are read.
        preview.paint(Image.createImage(176, 208).getGraphics());
        char[][] words = (char[][]) Phone.field(preview, "text");
        assertEquals(":p", new String(words[0]));
        // The right soft key leaves the preview and goes back to the same composer form.
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(form);

        // Slot 18, after the last emoticon, at row 3 and column 3 of the 12 px placeholder cells.
        Phone.command("emoticon");
        Phone.waitFor(EmoticonCanvas.class);
        Phone.tap(106, 123);
        Phone.waitFor(form);
        // The tap on an empty slot still returns to the composer but adds nothing, so the body is
        // unchanged.
        assertEquals(":p", form.getBody());

        // Clear empties both the recipient and the body.
        Phone.command("clear");
        assertEquals("", form.getRecipient());
        assertEquals("", form.getBody());
    }

    @Test
    public void scrolledPickerAndPreviewKeepTheirRowsAndSoftKeyTaps() throws Exception {
        Phone.startAtMenu(Phone.SMALL_SCREEN);
        MessageForm form = Phone.compose("5550100", "");
        Phone.command("emoticon");
        EmoticonCanvas picker = (EmoticonCanvas) Phone.waitFor(EmoticonCanvas.class);
        // Painting at 120 px high lays out the picker for the small screen, so three Downs scroll
        // it. Up then Down must restore the same scrollOffset, and settle makes sure the display
        // has handled the keys before the field is read.
        picker.paint(Image.createImage(176, 120).getGraphics());
        for (int i = 0; i < 3; i++) {
            Phone.gameKey(Canvas.DOWN);
        }
        Phone.settle();
        Object scrolled = Phone.field(picker, "scrollOffset");
        Phone.gameKey(Canvas.UP);
        Phone.gameKey(Canvas.DOWN);
        Phone.settle();
        assertEquals(scrolled, Phone.field(picker, "scrollOffset"));
        // A tap at the bottom left, inside the soft-key bar of the scrolled picker, selects the
        // highlighted emoticon, which puts ":^" in the body.
        Phone.tap(10, 118);
        Phone.waitFor(form);
        assertEquals(":^", form.getBody());

        Phone.command("preview");
        MessageCanvas preview = (MessageCanvas) Phone.waitFor(MessageCanvas.class);
        preview.paint(Image.createImage(176, 120).getGraphics());
        Phone.gameKey(Canvas.DOWN);
        // After the preview scrolls down, a tap at the bottom right still acts as the right soft
        // key and returns to the composer.
        Phone.tap(170, 118);
        Phone.waitFor(form);
    }

    @Test
    public void addPhoneAppendsUpToThreeRecipients() throws Exception {
        Phone.startAtMenu();
        MessageForm form = Phone.compose("111", "");
        String[] numbers = {"222", "333", "444"};
        for (int i = 0; i < numbers.length; i++) {
            Phone.command("add-phone");
            Phone.waitFor(AddPhoneForm.class);
            Phone.type(0, numbers[i]);
            Phone.command("add");
            Phone.waitFor(form);
        }
        // Three adds follow 111, but only 222 and 333 are joined with "#". The third add, 444,
        // leaves the list at three numbers.
        assertEquals("111#222#333", form.getRecipient());
    }
}
