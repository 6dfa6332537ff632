/*
 * Tests the extras menu, which is row 4 of the main menu. It covers Help and About, soft-key taps
 * after scrolling on the small screen, the password settings form and its warnings, and Recommend.
 * The password tests set the choice group by code and then call itemStateChanged themselves,
 * because a change made by the application does not notify an ItemStateListener in MIDP.
 */
package prima.budar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import prima.budar.locale.LocaleStrings;
import prima.budar.sms2.SmsMessenger;

/** Job 11: Help, About, Password and Recommend in the extras menu. */
public class ExtrasTest {

    /**
     * The host arguments pass straight to startAtMenu, so SMALL_SCREEN gives the 176 by 120 phone.
     */
    private static MenuCanvas2 openExtras(String... host) throws Exception {
        Phone.startAtMenu(host);
        Phone.open(4);
        return (MenuCanvas2) Phone.waitFor(MenuCanvas2.class);
    }

    @Test
    public void helpAndAbout() throws Exception {
        MenuCanvas2 extras = openExtras();
        // Fire on the first row opens Help, a form of six items whose first label is checked word
        // for word. Down then Fire opens About, shown as a SplashCanvas, and OK returns to the
        // extras menu each time.
        Phone.gameKey(Canvas.FIRE);
        HelpForm help = (HelpForm) Phone.waitFor(HelpForm.class);
        assertEquals(6, help.size());
        assertEquals("# Pesan Baru: ", ((StringItem) help.get(0)).getLabel());
        Phone.command("ok");
        Phone.waitFor(extras);

        Phone.gameKey(Canvas.DOWN);
        Phone.gameKey(Canvas.FIRE);
        Phone.waitFor(SplashCanvas.class);
        Phone.command("ok");
        Phone.waitFor(extras);
    }

    @Test
    public void theSoftKeyBarTakesTapsAfterTheExtrasScroll() throws Exception {
        MenuCanvas2 extras = openExtras(Phone.SMALL_SCREEN);
        // Painting at 120 px high lays out the extras for the small screen, so three Downs scroll
        // it. A tap at the bottom right, in the soft-key bar, then goes back to the main menu.
        extras.paint(Image.createImage(176, 120).getGraphics());
        for (int i = 0; i < 3; i++) {
            Phone.gameKey(Canvas.DOWN);
        }
        Phone.tap(170, 118);
        Phone.waitFor(MenuCanvas.class);
    }

    /** From the extras menu, opens the password settings. */
    private static PasswordSettingsForm openPassword() throws Exception {
        // Two Downs from the first row reach the third row, which opens the password settings.
        Phone.gameKey(Canvas.DOWN);
        Phone.gameKey(Canvas.DOWN);
        Phone.gameKey(Canvas.FIRE);
        return (PasswordSettingsForm) Phone.waitFor(PasswordSettingsForm.class);
    }

    /** Chooses the option as the user does: the choice group tells the form of it. */
    private static void choose(PasswordSettingsForm form, int option) {
        ((ChoiceGroup) form.get(0)).setSelectedIndex(option, true);
        // Passes the choice group itself, as the platform would on a user's change.
        form.itemStateChanged(form.get(0));
    }

    /**
     * Chooses Save and expects an alert carrying the locale text of key. Phone.alert waits until
     * the form is shown again.
     */
    private static void saveAndWarn(String key) throws Exception {
        assertEquals(LocaleStrings.lookup(key), Phone.alert("save"));
    }

    @Test
    public void passwordIsEnabledWithTheOldOneAndDisabled() throws Exception {
        MenuCanvas2 extras = openExtras();
        PasswordSettingsForm form = openPassword();
        // Option 1 asks for a password in fields 2 and 3, with the old password in field 1. Three
        // characters fail the length check, and mismatched four-character entries give
        // password-invalid. A wrong old password also gives password-invalid. An empty old
        // password, matching the unset one, lets Save go through.
        choose(form, 1);
        Phone.type(2, "abc");
        Phone.type(3, "abc");
        saveAndWarn("password-length");
        Phone.type(2, "abcd");
        Phone.type(3, "abce");
        saveAndWarn("password-invalid");
        Phone.type(1, "salah");
        Phone.type(3, "abcd");
        saveAndWarn("password-invalid");
        Phone.type(1, "");
        Phone.command("save");
        Phone.waitFor(extras);
        SmsMessenger sms = SmsMessenger.getInstance();
        assertEquals(1, sms.getPasswordFlag());
        assertTrue(sms.isPassword("abcd"));

        // The password row is still selected, so Fire reopens the form. Saving it unchanged sets
        // the flag back to 0 and makes the empty string the password again.
        Phone.gameKey(Canvas.FIRE);
        form = (PasswordSettingsForm) Phone.waitFor(PasswordSettingsForm.class);
        Phone.command("save");
        Phone.waitFor(extras);
        assertEquals(0, sms.getPasswordFlag());
        assertTrue(sms.isPassword(""));
    }

    @Test
    public void choosingAPasswordOptionAgainChangesNothing() throws Exception {
        MenuCanvas2 extras = openExtras();
        PasswordSettingsForm form = openPassword();
        // Choosing option 1 a second time adds nothing, so the form keeps four items. Choosing
        // option 0 later leaves only the choice group.
        choose(form, 1);
        choose(form, 1);
        assertEquals(4, form.size());
        Phone.type(2, "abcd");
        Phone.type(3, "abcd");
        Phone.command("save");
        Phone.waitFor(extras);
        SmsMessenger sms = SmsMessenger.getInstance();
        assertEquals(1, sms.getPasswordFlag());

        Phone.gameKey(Canvas.FIRE);
        form = (PasswordSettingsForm) Phone.waitFor(PasswordSettingsForm.class);
        choose(form, 0);
        assertEquals(1, form.size());
        Phone.command("save");
        Phone.waitFor(extras);
        assertEquals(0, sms.getPasswordFlag());
    }

    @Test
    public void recommendSendsTheTextAndKeepsItInSentAndTheDrafts() throws Exception {
        MenuCanvas menu = Phone.startAtMenu();
        // A draft is saved first so that Recommend's effect on drafts can be seen. The drafts list
        // is left with the menu still on row 2, so two more Downs reach row 4, the extras. Three
        // Downs there reach Recommend.
        Phone.composeThen("save", "5550100", "draf");
        Phone.open(2);
        Phone.waitFor(MessageListForm.class);
        Phone.command("back");
        Phone.waitFor(menu);
        Phone.gameKey(Canvas.DOWN);
        Phone.gameKey(Canvas.DOWN);
        Phone.gameKey(Canvas.FIRE);
        MenuCanvas2 extras = (MenuCanvas2) Phone.waitFor(MenuCanvas2.class);
        for (int i = 0; i < 3; i++) {
            Phone.gameKey(Canvas.DOWN);
        }
        Phone.gameKey(Canvas.FIRE);
        Phone.waitFor(RecommendForm.class);
        Phone.type(0, "0811223344");
        Phone.command("send");
        Phone.waitFor(extras);
        // The sent record holds the recommend-info text. After a 200 ms pause the draft count is
        // still 1, so sending a recommendation neither saves nor removes drafts.
        assertEquals(LocaleStrings.lookup("recommend-info"),
                Phone.body("S", Phone.waitForSize("S", 1).elementAt(0)));
        Thread.sleep(200);
        assertEquals(1, SmsMessenger.getInstance().getDraftCount());
        Phone.waitFor(extras);
    }
}
