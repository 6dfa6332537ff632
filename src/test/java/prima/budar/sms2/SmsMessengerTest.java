/*
 * Tests three SmsMessenger helpers: number validation for single and hash-separated recipient
 * lists, splitting text into word arrays, and timestamp formatting with day names. The formatting
 * test starts a phone first, because formatTimestamp takes a store and a record id and reads the
 * time from that stored record.
 */
package prima.budar.sms2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

import prima.budar.sms.MessageStore;
import prima.budar.view.Phone;

public class SmsMessengerTest {

    @Test
    public void isAllNumbersTakesOneLeadingPlusAndHashLists() {
        SmsMessenger sms = SmsMessenger.getInstance();
        // Spaces around numbers and hashes are accepted, and a plus only as the first character of
        // a number. An empty string, a letter, a doubled hash, or a leading or trailing hash is
        // rejected.
        String[] good = {"0811", "+62811", " 0811 # +62822 #33 "};
        String[] bad = {"", "08a1", "62+811", "++62", "0811##0822", "0811#", "#0811"};
        for (int i = 0; i < good.length; i++) {
            assertTrue(good[i], sms.isAllNumbers(good[i]));
        }
        for (int i = 0; i < bad.length; i++) {
            assertFalse(bad[i], sms.isAllNumbers(bad[i]));
        }
    }

    @Test
    public void splitTokensKeepsEmptyWords() {
        // Two spaces in a row yield an empty middle word, and an empty string still yields one
        // empty word.
        char[][] words = SmsMessenger.splitTokens("a  bc");
        assertEquals(3, words.length);
        assertEquals("a", new String(words[0]));
        assertEquals("", new String(words[1]));
        assertEquals("bc", new String(words[2]));
        assertEquals(1, SmsMessenger.splitTokens("").length);
    }

    /**
     * at builds epoch milliseconds, as a decimal string, for a day and time in December of a fixed
     * year in the default time zone, with seconds set to zero.
     */
    private static String at(int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(2026, Calendar.DECEMBER, day, hour, minute, 0);
        return Long.toString(c.getTime().getTime());
    }

    @Test
    public void formatTimestampNamesTheDayOnA24HourClock() throws Exception {
        Phone.start();
        MessageStore store = new MessageStore();
        // Records added to S get ids 1, 2 and 3 in the order they are added, and those ids are
        // passed to formatTimestamp. The output is the day name, then day/month/year, then a
        // zero-padded 24-hour time, so half past midnight shows as 00:30.
        store.addRecord("S", "1", at(13, 13, 5), "O", "x");
        store.addRecord("S", "1", at(16, 9, 7), "O", "x");
        store.addRecord("S", "1", at(19, 0, 30), "O", "x");
        SmsMessenger sms = SmsMessenger.getInstance();
        assertEquals("Minggu, 13/12/2026 - 13:05", sms.formatTimestamp("S", 1));
        assertEquals("Rabu, 16/12/2026 - 09:07", sms.formatTimestamp("S", 2));
        assertEquals("Sabtu, 19/12/2026 - 00:30", sms.formatTimestamp("S", 3));
    }
}
