package prima.budar.sms;

public final class RecordCodec {
    private static StringBuffer buf = new StringBuffer();

    /**
     * Layout: sender at 0-44 (up to three '#'-joined recipients), time at 45-57, type at 58,
     * content from 59. Fields are inserted, not overwritten, into len spaces. The decoders trim
     * the spaces left over.
     */
    public static byte[] encodeRecord(String sender, String time, String type,
            String content) {
        int len = 58 + content.length();
        for (int i = 0; i < len; i++) {
            buf.insert(i, ' ');
        }
        buf.setLength(len);
        buf.insert(0, sender);
        buf.insert(45, time);
        buf.insert(58, type);
        buf.insert(59, content);
        return buf.toString().getBytes();
    }

    public static String decodeKey(byte[] rec) {
        return new String(rec, 0, 45).trim();
    }

    public static long decodeTimestamp(byte[] rec) {
        try {
            // An unparsable time yields 0.
            return Long.parseLong(new String(rec, 45, 13).trim());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String decodeType(byte[] rec) {
        return new String(rec, 58, 1).trim();
    }

    public static String decodeValue(byte[] rec) {
        return new String(rec, 59, rec.length - 59).trim();
    }

    /**
     * Changes rec in place, and only for a one-byte type.
     */
    public static byte[] withType(byte[] rec, byte[] typeBytes) {
        if (typeBytes.length == 1) {
            rec[58] = typeBytes[0];
        }
        return rec;
    }
}
