/*
 * Checks the fixed-layout record of RecordCodec: encodeRecord places the key, timestamp, type and
 * value, and the decode methods read each one back trimmed.
 */
package prima.budar.sms;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RecordCodecTest {

    @Test
    public void fieldsSitAtTheirOffsetsAndAreTrimmedOnDecode() {
        // In the raw bytes the timestamp starts at offset 45 and is followed directly by the
        // one-byte type and then the value. With this 13-digit timestamp, the type sits at offset
        // 58.
        byte[] rec = RecordCodec.encodeRecord("0811", "1700000000000", "C", "halo apa kabar");
        String raw = new String(rec);
        assertEquals(45, raw.indexOf("1700000000000Chalo apa kabar"));
        assertEquals("0811", RecordCodec.decodeKey(rec));
        assertEquals(1700000000000L, RecordCodec.decodeTimestamp(rec));
        assertEquals("C", RecordCodec.decodeType(rec));
        assertEquals("halo apa kabar", RecordCodec.decodeValue(rec));

        // This key is 45 characters long: two 12-digit numbers, two hashes and a 19-digit number.
        // That fills the whole span before the timestamp, and it still decodes whole.
        String full = "081234567890#081298765432#0812555511112222333";
        rec = RecordCodec.encodeRecord(full, "1700000000000", "D", "halo");
        assertEquals(full, RecordCodec.decodeKey(rec));
        assertEquals("halo", RecordCodec.decodeValue(rec));

        assertEquals("O", RecordCodec.decodeType(RecordCodec.withType(rec, "O".getBytes())));
        // Passing two bytes to withType is expected to leave the type reading O here.
        assertEquals("O", RecordCodec.decodeType(RecordCodec.withType(rec, "CC".getBytes())));
    }
}
