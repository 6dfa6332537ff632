/*
 * Converts between binary payloads and a text form built from 5-bit groups. encode cuts the bytes
 * into quintets, big-endian, and maps each one to a char of alphabet. Value 30 marks the next
 * quintet as an escapeTable index, and value 31 writes the shift char followed by one plain
 * quintet. decode maps the chars back to quintets, expanding each escapeTable char into two, and
 * then packs the quintets into bytes. The remaining helpers look up emoticon chars and split a
 * byte count into five tiers.
 */
package prima.budar.sms;

public final class Base32Codec {
    private static final char[] alphabet = {' ', 'a', 'b', 'c', 'd', 'e', 'g', 'h',
            'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'r', 's', 't', 'u', 'x',
            'y', '.', ',', '8', '2', '1', '3', '4', '0', ']', ':', };

    /**
     * Quintet value 30. In encode it only prefixes an escapeTable index, so alphabet[30] is never
     * written for it.
     */
    private static final int escapeIndex = alphabet.length - 2;

    /**
     * Quintet value 31. It is written as alphabet[31] and is followed by one plain quintet.
     */
    private static final int shiftIndex = escapeIndex + 1;

    private static final char[] escapeTable = {'?', '#', ')', '(', '5', '6', '7',
            '|', '9', 'f', 'q', 'v', 'w', 'z', '=', '&', '<', '>', ';', '+',
            '-', '/', '*', '@', '_', '^', '!', '$', '"', '\'', '%', '\n',};

    public static final char[] emoticonChars = {' ', 'p', 'z', '=', ')', 'o', '*',
            '@', '"', '8', 's', 'e', '(', 'v', 'c', '^', '?'};

    /**
     * The same char as shiftChar, held as a one-char String.
     */
    public static final String shiftString = new StringBuffer()
            .append(alphabet[shiftIndex]).append("").toString();

    public static final char shiftChar = alphabet[shiftIndex];

    /**
     * Shared by every encode call and cleared at the start of each one; encode is synchronized, so
     * calls take turns with it.
     */
    private static StringBuffer buf = new StringBuffer();



    /**
     * The value of i % 8 picks which bits of src[k], and of the next byte, form quintet i, so
     * every 5 bytes give 8 quintets. The count is floored, which drops bits that don't fill a
     * whole quintet: 2 bytes hold 16 bits, give 3 quintets and lose the last bit.
     */
    public static synchronized String encode(byte[] src) {
        // quintet = 5-bit grup
        byte[] quintets = new byte[src.length * 8 / 5];

        int k = 0;
        for (int i = 0; i < quintets.length; i++) {
            switch (i % 8) {
            case 0:
                quintets[i] = (byte) ((src[k] & 0xFF) >>> 3);
                break;
            case 1:
                quintets[i] = (byte) ((src[k++] & 0x7) << 2);
                quintets[i] |= (src[k] & 0xFF) >>> 6;
                break;
            case 2:
                quintets[i] |= (src[k] & 0x3E) >>> 1;
                break;
            case 3:
                quintets[i] = (byte) ((src[k++] & 0x1) << 4);
                quintets[i] |= (src[k] & 0xFF) >>> 4;
                break;
            case 4:
                quintets[i] = (byte) ((src[k++] & 0xF) << 1);
                quintets[i] |= (src[k] & 0xFF) >>> 7;
                break;
            case 5:
                quintets[i] |= (src[k] & 0x7C) >>> 2;
                break;
            case 6:
                quintets[i] = (byte) ((src[k++] & 0x3) << 3);
                quintets[i] |= (src[k] & 0xFF) >>> 5;
                break;
            case 7:
                quintets[i] |= src[k] & 0x1F;
                k++;
                break;
            default: // unreachable
            }
        }

        buf.delete(0, buf.length());
        for (int i = 0; i < quintets.length; i++) {
            // Values 0 to 29 map straight to alphabet.
            if (quintets[i] < escapeIndex) {
                buf.append(alphabet[quintets[i]]);
            } else if (quintets[i] == escapeIndex) {
                // lanjutan:
                if (++i < quintets.length) {
                    // The escape consumes the next quintet as an escapeTable index. An escape in
                    // last place is dropped.
                    buf.append(escapeTable[quintets[i]]);
                } else {
                    // sudah akhir
                    break;
                }
            } else if (quintets[i] == shiftIndex) {
                buf.append(alphabet[shiftIndex]);
                if (++i < quintets.length) {
                    // When a shift is followed by an escape, i steps back so the next pass handles
                    // the escape normally.
                    if (quintets[i] == escapeIndex) {
                        // ingat: LANJUT
                        i--;
                    } else {
                        buf.append(alphabet[quintets[i]]);
                    }
                } else {
                    // sudah akhir
                    break;
                }
            }
        }
        return buf.toString();
    }

    /**
     * Reverses encode. Each char becomes one or two quintets, and the quintets are then packed
     * back into bytes.
     */
    public static byte[] decode(byte[] src) {
        int len = src.length;
        // Sized by decodedLength: one slot per char, plus one more for each escapeTable char,
        // which needs both an escape and an index.
        byte[] quintets = new byte[decodedLength(src)];
        for (int i = 0, j = 0; i < len; i++) {
            int k = indexIn(alphabet, src[i]);
            if (k != -1) {
                quintets[j++] = (byte) k;
                if (k == escapeIndex) {
                    // ']' (alphabet[30]) leaves nothing: j steps back, so the next quintet
                    // overwrites its slot.
                    j--;
                } else if (k == shiftIndex) {
                    // simbol lanjutan
                    i++;
                    if (i >= len) {
                        break;
                    }
                    int h = indexIn(alphabet, src[i]);
                    // i steps back so the char is handled on the next pass: another ':' starts a
                    // shift of its own, and an unknown char becomes 0.
                    if (h == shiftIndex || h == -1 && indexIn(escapeTable, src[i]) == -1) {
                        // double shift, or a char in neither table; diproses dalam siklus
                        // berikutnya
                        i--;
                    } else if (h != -1) {
                        // biasa; 0..30
                        quintets[j++] = (byte) h;
                    } else {
                        // alfanumerik lanjutan
                        quintets[j++] = (byte) escapeIndex;
                        // An escapeTable char after a shift is expanded to escape plus index, as
                        // in the unshifted branch below.
                        quintets[j++] = (byte) indexIn(escapeTable, src[i]);
                    }
                }
            } else {
                int l = indexIn(escapeTable, src[i]);
                if (l != -1) {
                    // kode lanjutan
                    quintets[j++] = (byte) escapeIndex;
                    quintets[j++] = (byte) l;
                } else {
                    // null
                    quintets[j++] = 0;
                }
            }
        }

        // decoding -- baca Base32Codec.encode() terlebih dulu

        byte[] dst8 = new byte[quintets.length * 5 / 8
                + (quintets.length * 5 % 8 != 0 ? 1 : 0)];
        // Mirrors the packing in encode, and i advances whenever a quintet crosses a byte
        // boundary. dst8 is rounded up: 3 quintets hold 15 bits and fill 2 bytes, the last one
        // ending in a zero bit.
        for (int j = 0, i = 0; j < quintets.length; j++) {
            switch (j % 8) {
            case 0:
                dst8[i] = (byte) (quintets[j] << 3);
                break;
            case 1:
                dst8[i] |= quintets[j] >>> 2;
                dst8[++i] = (byte) (quintets[j] << 6);
                break;
            case 2:
                dst8[i] |= quintets[j] << 1;
                break;
            case 3:
                dst8[i] |= quintets[j] >>> 4;
                dst8[++i] = (byte) (quintets[j] << 4);
                break;
            case 4:
                dst8[i] |= quintets[j] >>> 1;
                dst8[++i] = (byte) (quintets[j] << 7);
                break;
            case 5:
                dst8[i] |= quintets[j] << 2;
                break;
            case 6:
                dst8[i] |= quintets[j] >>> 3;
                dst8[++i] = (byte) (quintets[j] << 5);
                break;
            case 7:
                dst8[i++] |= quintets[j];
                break;
            default: // unreachable
            }
        }
        return dst8;
    }

    public static int decodedLength(byte[] src) {
        int len = src.length;
        int k = 0;
        int ll = escapeTable.length;
        for (int i = 0; i < len; i++) {
            for (int j = 0; j < ll; j++) {
                if (src[i] == escapeTable[j]) {
                    // alfanumerik lanjutan
                    k++;
                    break;
                }
            }
        }
        // Each escapeTable char needs two quintets, so it adds one to the raw length.
        return k + len;
    }

    /**
     * Returns the index of the first match, or -1. The int is compared with each char's code.
     */
    private static int indexIn(char[] cs, int charAt) {
        int len = cs.length;
        for (int i = 0; i < len; i++) {
            if (charAt == cs[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The search starts at 1, so emoticonChars[0] never matches. Returns -1 when the char is absent.
     */
    public static int emoticonIndex(int charAt) {
        int len = emoticonChars.length;
        int i = 1;
        while (i < len) {
            if (charAt == emoticonChars[i]) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Splits the byte count into tiers of 212, 194, 203, 203 and then 203 bytes and gives the
     * percent left in the current tier, with the used share rounded down. For 300 bytes, 88 bytes
     * fall in tier 2, 8800/194 = 45, and the result is 55.
     */
    public static int remainingPercent(int bytes) {
        if (bytes <= 212) {
            return 100 - bytes * 100 / 212;
        }
        if (bytes <= 406) {
            return 100 - (bytes - 212) * 100 / 194;
        }
        if (bytes <= 609) {
            return 100 - (bytes - 406) * 100 / 203;
        }
        if (bytes <= 812) {
            return 100 - (bytes - 609) * 100 / 203;
        }
        return 100 - (bytes - 812) * 100 / 203;
    }

    /**
     * Gives the tier number, 1 to 5, on the same boundaries as remainingPercent: 212 gives 1, 213
     * gives 2, and anything above 812 gives 5.
     */
    public static int bucketOf(int bytes) {
        if (bytes <= 212) {
            return 1;
        }
        if (bytes <= 406) {
            return 2;
        }
        if (bytes <= 609) {
            return 3;
        }
        if (bytes <= 812) {
            return 4;
        }
        return 5;
    }
}
