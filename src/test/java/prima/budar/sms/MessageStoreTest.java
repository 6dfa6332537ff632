/*
 * Runs MessageStore over record stores that Phone.start seeds through the MIDlet's start. One test
 * checks the config records: three of type C exist before and after updates, and updateConfig
 * changes the flag or password that its first argument names. The other test adds inbox records
 * and checks their listing order and the unread count.
 */
package prima.budar.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import prima.budar.view.Phone;

/** MessageStore over the emulator's record stores, which the MIDlet's start seeds. */
public class MessageStoreTest {
    private MessageStore store;

    @Before
    public void startPhone() throws Exception {
        // Phone.start exits any running MIDlet and starts a fresh one, so each test begins with
        // newly seeded stores.
        Phone.start();
        store = new MessageStore();
    }

    @Test
    public void configIsSeededOnceAndUpdatedByItsFirstByte() {
        assertEquals(3, store.countRecords("C"));
        assertEquals(0, store.getFlag("N"));
        assertEquals(0, store.getFlag("L"));
        assertTrue(store.isPassword(""));

        // The count of C records stays at three after these updates, so updateConfig rewrites
        // existing records rather than adding new ones. getFlag("P") stays 0 even with a password
        // stored.
        store.updateConfig("N", "1");
        store.updateConfig("P", "abcd");
        assertEquals(1, store.getFlag("N"));
        assertEquals(0, store.getFlag("L"));
        assertTrue(store.isPassword("abcd"));
        assertFalse(store.isPassword(""));
        assertEquals(0, store.getFlag("P"));
        assertEquals(3, store.countRecords("C"));
    }

    @Test
    public void listKeysNewestFirstAndCountsUnreadIncoming() {
        // Timestamps are added out of order. listKeys sorts newest first, and each key is the
        // type, the number, "$" and the record id, so the record added second at 3000 lists first
        // as C222$2. countUnread counts C records, and updating record 2 to O drops it from 2 to 1
        // while its body stays.
        store.addRecord("I", "111", "1000", "O", "lama");
        store.addRecord("I", "222", "3000", "C", "baru");
        store.addRecord("I", "333", "2000", "C", "tengah");
        Vector keys = store.listKeys("I");
        assertEquals("C222$2", keys.elementAt(0));
        assertEquals("C333$3", keys.elementAt(1));
        assertEquals("O111$1", keys.elementAt(2));
        assertEquals(2, store.countUnread());
        store.updateRecord("I", 2, "O");
        assertEquals(1, store.countUnread());
        assertEquals("baru", store.getValue("I", 2));
    }
}
