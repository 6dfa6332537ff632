package prima.budar.sms;

import javax.microedition.rms.RecordFilter;

/**
 * Accepts records whose type byte at offset 58 is "C".
 */
final class UnreadFilter implements RecordFilter {

    UnreadFilter(MessageStore messageStore) {
    }

    public final boolean matches(byte[] candidate) {
        return RecordCodec.decodeType(candidate).equals("C");
    }
}
