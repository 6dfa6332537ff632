package prima.budar.sms;

public final class RecordCodec {
    private static StringBuffer buf = new StringBuffer();

    /**
     * Layout: sender at 0-14, time at 15-27, type at 28, content from 29. Fields are inserted, not
     * overwritten, into len spaces. Each still lands at its offset only while earlier fields fit
     * their width. The decoders trim the spaces left over.
     */
    public static byte[] encodeRecord(String sender, String time, String type,
            String content) {
        int len = 28 + content.length();
        for (int i = 0; i < len; i++) {
            buf.insert(i, ' ');
        }
        buf.setLength(len);
        buf.insert(0, sender);
        buf.insert(15, time);
        buf.insert(28, type);
        buf.insert(29, content);
        return buf.toString().getBytes();
    }

    public static String decodeKey(byte[] rec) {
        return new String(rec, 0, 15).trim();
    }

    public static long decodeTimestamp(byte[] rec) {
        try {
            // An unparsable time yields 0.
            return Long.parseLong(new String(rec, 15, 13).trim());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String decodeType(byte[] rec) {
        return new String(rec, 28, 1).trim();
    }

    public static String decodeValue(byte[] rec) {
        return new String(rec, 29, rec.length - 29).trim();
    }

    /**
     * Changes rec in place, and only for a one-byte type.
     */
    public static byte[] withType(byte[] rec, byte[] typeBytes) {
        if (typeBytes.length == 1) {
            rec[28] = typeBytes[0];
        }
        return rec;
    }
}
