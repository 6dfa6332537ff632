/*
 * Exercises the pack and unpack pair of Base32Codec. decode packs text bytes into fewer bytes, and
 * encode unpacks them back to text. The tests check that round trip on escaped and shifted
 * characters, under two threads at once, and on a fixed three-byte input. They also check the
 * remaining-percent and bucket figures at their boundaries.
 */
package prima.budar.sms;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Base32CodecTest {

    @Test
    public void escapedAndShiftedTextPacksAndUnpacksToItself() {
        // The text mixes emoticon-like pairs, a newline, digits, % and # with plain letters.
        // encode may pad its output, so the result is trimmed before comparing. For this text
        // decodedLength is expected to exceed the character count by 11.
        String text = "halo :) apa :p kabar?\nfaq 5% #1 :: zwv ok";
        byte[] packed = Base32Codec.decode(text.getBytes());
        assertEquals(text, Base32Codec.encode(packed).trim());
        assertEquals(text.length() + 11, Base32Codec.decodedLength(text.getBytes()));
    }

    @Test
    public void twoThreadsEncodingAtOnceEachGetTheirOwnText() throws Exception {
        final String[] texts = {"pesan satu", "pesan dua"};
        final String[] wrong = new String[2];
        Thread[] threads = new Thread[2];
        for (int t = 0; t < 2; t++) {
            final int n = t;
            // Each thread runs up to 200000 round trips of its own text and stops at the first
            // wrong result, which it stores. Interference between concurrent encode calls
            // therefore shows up as a non-null entry in wrong.
            threads[t] = new Thread() {
                public void run() {
                    byte[] packed = Base32Codec.decode(texts[n].getBytes());
                    for (int i = 0; i < 200000 && wrong[n] == null; i++) {
                        String text = Base32Codec.encode(packed).trim();
                        if (!text.equals(texts[n])) {
                            wrong[n] = text;
                        }
                    }
                }
            };
            threads[t].start();
        }
        threads[0].join();
        threads[1].join();
        assertEquals(null, wrong[0]);
        assertEquals(null, wrong[1]);
    }

    @Test
    public void threeBytesGiveFourCodes() {
        // Pins the exact unpacked output of one three-byte group, as well as its length of four
        // codes.
        assertEquals(4, Base32Codec.encode(new byte[] {8, (byte) 0x86, 0x40}).length());
        assertEquals("abcd", Base32Codec.encode(new byte[] {8, (byte) 0x86, 0x40}));
    }

    @Test
    public void remainingPercentAndBucketAtTheirBounds() {
        // The three arrays are read column by column. For example, 212 bytes gives 0 percent in
        // bucket 1, 213 gives 100 percent in bucket 2, and 300 gives 55. So each step to a new
        // bucket, at 213, 407, 610 and 813, resets the percentage to 100.
        int[] bytes = {0, 212, 213, 300, 406, 407, 609, 610, 812, 813};
        int[] percent = {100, 0, 100, 55, 0, 100, 0, 100, 0, 100};
        int[] bucket = {1, 1, 2, 2, 2, 3, 3, 4, 4, 5};
        for (int i = 0; i < bytes.length; i++) {
            assertEquals("percent of " + bytes[i], percent[i], Base32Codec.remainingPercent(bytes[i]));
            assertEquals("bucket of " + bytes[i], bucket[i], Base32Codec.bucketOf(bytes[i]));
        }
    }
}
