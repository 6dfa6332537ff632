/*
 * Finds display strings in a resource that load reads into a static byte buffer, one "id:value"
 * entry per newline-terminated line. lookup scans the entries in order and rebuilds ids that share
 * a prefix with the entry before them. load must run before lookup; until then length is 0 and
 * every lookup gives "-".
 */
package prima.budar.locale;

import java.io.IOException;
import java.io.InputStream;

public final class LocaleStrings {
    private static byte[] data = new byte[1350];
    private static LocaleStrings instance = new LocaleStrings();
    private static int length;

    private LocaleStrings() {
    }

    public final void load() {
        try {
            InputStream stream = getClass().getResourceAsStream("/locale.id");
            // A single read fills at most the 1350-byte buffer, and length marks how many bytes
            // lookup may scan.
            length = stream.read(data);
            stream.close();
        } catch (IOException e) {
            System.out.println("File .id gagal dibaca.");
        }
    }

    private static String readString(byte[] buf, int offset, int length) {
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            result[i] = (char) buf[offset + i];
        }
        return new String(result);
    }

    private static int skipLine(byte[] buf, int offset) {
        while (buf[offset++] != '\n') {
        }
        return offset;
    }

    public static LocaleStrings getInstance() {
        return instance;
    }

    public static String lookup(String key) {
        int offset = 0;
        String prev = "";
        while (offset < length) {
            int colon;
            for (colon = offset; data[colon] != ':'; colon++) {
                // scanning to ':'
            }
            String id;
            if (data[offset] >= '0' && data[offset] <= '9') {
                // A leading digit d means the id starts with the first d chars of the previous id.
                // After "menuOpen", the line "4Close:x" gives "menuClose".
                String prefix = prev.substring(0, data[offset] - '0');
                id = prefix + readString(data, offset + 1, colon - offset - 1);
            } else {
                id = readString(data, offset, colon - offset);
            }
            offset = colon + 1;
            int end = skipLine(data, offset);
            if (id.equals(key)) {
                // The value runs from just after the colon up to, but not including, the '\n'.
                // Each byte becomes one char.
                return readString(data, offset, end - offset - 1);
            }
            offset = end;
            prev = id;
        }
        // Returned when no id in the buffer matches.
        return "-";
    }
}
