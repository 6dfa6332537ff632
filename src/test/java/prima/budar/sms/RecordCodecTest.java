package prima.budar.sms;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RecordCodecTest {

    @Test
    public void fieldsSitAtTheirOffsetsAndAreTrimmedOnDecode() {
        byte[] rec = RecordCodec.encodeRecord("0811", "1700000000000", "C", "halo apa kabar");
        String raw = new String(rec);
        assertEquals("0811           1700000000000Chalo apa kabar", raw.trim());
        assertEquals("0811", RecordCodec.decodeKey(rec));
        assertEquals(1700000000000L, RecordCodec.decodeTimestamp(rec));
        assertEquals("C", RecordCodec.decodeType(rec));
        assertEquals("halo apa kabar", RecordCodec.decodeValue(rec));

        assertEquals("O", RecordCodec.decodeType(RecordCodec.withType(rec, "O".getBytes())));
        assertEquals("O", RecordCodec.decodeType(RecordCodec.withType(rec, "CC".getBytes())));
    }
}
