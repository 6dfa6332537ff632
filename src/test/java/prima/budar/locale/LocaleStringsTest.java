/*
 * Writes a small key:value table straight into the private static buffer of LocaleStrings through
 * reflection and checks what lookup returns for it. After each test the real locale file is loaded
 * again, so other tests still see the shipped strings.
 */
package prima.budar.locale;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;

public class LocaleStringsTest {

    /**
     * The bytes are copied into the array that data already holds, so the table must fit in that
     * array. length then bounds how much of it lookup reads.
     */
    private static void setTable(String table) throws Exception {
        Field data = LocaleStrings.class.getDeclaredField("data");
        Field length = LocaleStrings.class.getDeclaredField("length");
        data.setAccessible(true);
        length.setAccessible(true);
        byte[] bytes = table.getBytes();
        System.arraycopy(bytes, 0, (byte[]) data.get(null), 0, bytes.length);
        length.setInt(null, bytes.length);
    }

    @After
    public void reloadTheLocaleFile() {
        LocaleStrings.getInstance().load();
    }

    @Test
    public void prefixDigitIdsAndMissingKeys() throws Exception {
        // The asserts fix how digit-led ids answer. Lookups of sand and sant hit the 2nd and 3t
        // entries, while nd, and sen (a prefix of send), match nothing and give "-".
        setTable("save:Simpan\n2nd:Pasir\n3t:Sanat\nsend:Kirim\n");
        assertEquals("Simpan", LocaleStrings.lookup("save"));
        assertEquals("Pasir", LocaleStrings.lookup("sand"));
        assertEquals("Sanat", LocaleStrings.lookup("sant"));
        assertEquals("Kirim", LocaleStrings.lookup("send"));
        assertEquals("-", LocaleStrings.lookup("nd"));
        assertEquals("-", LocaleStrings.lookup("sen"));
    }
}
