/*
 * Drives the main menu by game keys, soft keys and taps on rows. On the small screen, a tap in the
 * soft-key bar still exits after the menu has scrolled.
 */
package prima.budar.view;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.Test;

import prima.budar.locale.LocaleStrings;

/** Job 3: keys, taps and soft keys move through the main menu and open its screens. */
public class MenuTest {

    @Test
    public void keysTapsAndSoftKeysDriveTheMenu() throws Exception {
        MenuCanvas menu = Phone.startAtMenu();
        // Up, Down, Down, Up leaves row 1 selected, and the left soft key opens that row, the
        // inbox.
        Phone.gameKey(Canvas.UP);
        Phone.gameKey(Canvas.DOWN);
        Phone.gameKey(Canvas.DOWN);
        Phone.gameKey(Canvas.UP);
        Phone.key(Phone.LEFT_SOFT);
        List inbox = (List) Phone.waitFor(List.class);
        assertEquals(1, menu.getSelectedIndex());
        assertEquals(LocaleStrings.lookup("inbox"), inbox.getTitle());
        Phone.command("back");
        Phone.waitFor(menu);

        // The tap height is the first row's top plus three row heights plus 1 pixel, so the tap
        // lands just inside row 3, which opens the sent list.
        int rowY = ((Integer) Phone.field(menu, "firstRowY")).intValue()
                + 3 * ((Integer) Phone.field(menu, "rowHeight")).intValue() + 1;
        Phone.tap(10, rowY);
        assertEquals(LocaleStrings.lookup("sent"), Phone.waitFor(List.class).getTitle());
        Phone.command("back");
        Phone.waitFor(menu);

        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitForExit();
    }

    @Test
    public void theSoftKeyBarTakesTapsAfterTheMenuScrolls() throws Exception {
        MenuCanvas menu = Phone.startAtMenu(Phone.SMALL_SCREEN);
        // Painting at 120 px high lays out the menu for the small screen, so four Downs scroll it.
        // The tap at the bottom right then acts as the right soft key and exits.
        menu.paint(Image.createImage(176, 120).getGraphics());
        for (int i = 0; i < 4; i++) {
            Phone.gameKey(Canvas.DOWN);
        }
        Phone.tap(170, 118);
        Phone.waitForExit();
    }
}
