/*
 * Orders message records by the time field that RecordCodec decodes. With descending set, later
 * times come first. A field that does not parse counts as 0.
 */
package prima.budar.sms;

import javax.microedition.rms.RecordComparator;

final class TimeComparator implements RecordComparator {
    private boolean descending;

    public TimeComparator(MessageStore ms, boolean descending) {
        this.descending = descending;
    }

    /**
     * With descending set, ta = 200 and tb = 100 give PRECEDES, so record a comes first.
     */
    public final int compare(byte[] a, byte[] b) {
        long ta = RecordCodec.decodeTimestamp(a);
        long tb = RecordCodec.decodeTimestamp(b);
        if (descending) {
            // ke bawah (terkecil)
            if (tb < ta) {
                return RecordComparator.PRECEDES;
            }
            if (tb > ta) {
                return RecordComparator.FOLLOWS;
            }
        } else {
            // ke atas (terbesar)
            if (ta < tb) {
                return RecordComparator.PRECEDES;
            }
            if (ta > tb) {
                return RecordComparator.FOLLOWS;
            }
        }
        return RecordComparator.EQUIVALENT;
    }
}
