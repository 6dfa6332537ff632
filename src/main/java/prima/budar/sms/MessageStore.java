/*
 * Stores messages and settings in MIDP record stores named by a string. Every public method opens
 * its store, does one action and closes it again. The methods are synchronized, so they take turns
 * with the shared rs field. Message records go through RecordCodec at fixed offsets. Store "C"
 * keeps settings as a one-char key followed by its value, and the constructor seeds three of them
 * the first time.
 */
package prima.budar.sms;

import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class MessageStore {
    /**
     * The handle for the store that is open at the moment. Every method sets it again through
     * openStore.
     */
    private RecordStore rs;
    private TimeComparator comp;
    {
        rs = null;
        // With descending set to true, listKeys returns the newest records first.
        comp = new TimeComparator(this, true);
    }

    private synchronized void openStore(String name, boolean write)
            throws RecordStoreException {
        // The true argument creates the store when it is missing.
        rs = RecordStore.openRecordStore(name, true);
    }

    private synchronized void closeStore() throws RecordStoreException {
        // RMS counts the opens of a store, so each open has to be matched by exactly one close.
        rs.closeRecordStore();
    }

    public final synchronized void deleteStore(String name) {
        try {
            // RMS refuses to delete a store that is open or missing. The exception is printed and
            // nothing else happens.
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final synchronized void deleteRecord(String store, int id) {
        try {
            openStore(store, true);
            rs.deleteRecord(id);
            closeStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final synchronized void addRecord(String store, String sender,
            String time, String type, String message) {
        try {
            // The record is encoded before the store is opened.
            byte[] rec = RecordCodec.encodeRecord(sender, time, type, message);
            openStore(store, true);
            rs.addRecord(rec, 0, rec.length);
            closeStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final synchronized Vector listKeys(String store) {
        Vector keys = new Vector();
        try {
            openStore(store, true);
            // With no filter, every record is listed. Passing false gives a snapshot that later
            // changes to the store do not update.
            RecordEnumeration enu = rs.enumerateRecords(null, comp, false);
            while (enu.hasNextElement()) {
                int id = enu.nextRecordId();
                byte[] rec = rs.getRecord(id);
                // Each key is the type, then the sender, then "$" and the record id. Type "C",
                // sender "555" and id 7 give "C555$7".
                keys.addElement(RecordCodec.decodeType(rec)
                        + RecordCodec.decodeKey(rec) + "$" + id);
            }
            closeStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keys;
    }

    public final synchronized int countUnread() {
        int count = 0;
        try {
            openStore("I", true);
            // Counts the records in store "I" whose type byte is "C".
            RecordEnumeration enu = rs.enumerateRecords(new UnreadFilter(this),
                    null, false);
            count = enu.numRecords();
            closeStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public final synchronized String getValue(String store, int id) {
        String result = "";
        try {
            byte[] rec;
            openStore(store, true);
            rec = rs.getRecord(id);
            // A missing id makes getRecord throw, and "" is returned.
            result = RecordCodec.decodeValue(rec);
            closeStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public final synchronized long getTime(String store, int id) {
        long result = 0;
        try {
            byte[] rec;
            openStore(store, true);
            rec = rs.getRecord(id);
            // Gives 0 when the id is missing or the time field does not parse.
            result = RecordCodec.decodeTimestamp(rec);
            closeStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public final synchronized void updateRecord(String store, int id,
            String newType) {
        try {
            openStore(store, true);
            byte[] rec = rs.getRecord(id);
            // withType changes the record only when newType is exactly one byte long; otherwise
            // the record is written back unchanged.
            byte[] newrec = RecordCodec.withType(rec, newType.getBytes());
            rs.setRecord(id, newrec, 0, newrec.length);
            closeStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MessageStore() {
        // If store "C" is missing, countRecords creates it and returns 0, which triggers the
        // seeding.
        if (countRecords("C") < 1) {
            addConfig("L", "0");
            addConfig("N", "0");
            // The password record starts as a bare "P", so isPassword("") is true until it is
            // changed.
            addConfig("P", "");
        }
    }

    private synchronized void addConfig(String key, String value) {
        try {
            // Key and value are simply joined, so "L" and "0" give the record "L0".
            byte[] bs = new StringBuffer().append(key).append(value).toString()
                    .getBytes();
            openStore("C", true);
            rs.addRecord(bs, 0, bs.length);
            closeStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when a whole record equals "P" plus the password.
     */
    public final synchronized boolean isPassword(String password) {
        boolean b = false;
        try {
            openStore("C", true);
            RecordEnumeration enu = rs.enumerateRecords(null, null, false);
            while (enu.hasNextElement()) {
                if (new StringBuffer().append("P").append(password).toString()
                        .equals(new String(enu.nextRecord()))) {
                    b = true;
                    break;
                }
            }
            closeStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Matches on the first byte alone, so only single-char keys stay distinct. An empty or
     * non-numeric value throws, and 0 comes back; the store is closed either way.
     */
    public final synchronized byte getFlag(String name) {
        byte result = 0;
        try {
            openStore("C", true);
            try {
                RecordEnumeration enu = rs.enumerateRecords(null, null, false);
                while (enu.hasNextElement()) {
                    byte[] rec = enu.nextRecord();
                    // A record "N5" gives 5. A value outside the byte range, -128 to 127, also
                    // throws and leaves 0.
                    if (name.getBytes()[0] == rec[0]) {
                        result = Byte.parseByte(new String(rec).substring(1));
                        break;
                    }
                }
            } finally {
                closeStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public final synchronized void updateConfig(String key, String value) {
        try {
            openStore("C", true);
            RecordEnumeration enu = rs.enumerateRecords(null, null, false);
            while (enu.hasNextElement()) {
                int id = enu.nextRecordId();
                byte[] rec = rs.getRecord(id);
                // Only the first record whose first byte matches is replaced. If no record
                // matches, nothing is added. An empty key throws, and the exception is printed.
                if (key.getBytes()[0] == rec[0]) {
                    byte[] bs = new StringBuffer().append(key).append(value)
                            .toString().getBytes();
                    rs.setRecord(id, bs, 0, bs.length);
                    break;
                }
            }
            closeStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final synchronized int countRecords(String name) {
        int count = 0;
        try {
            openStore(name, true);
            count = rs.getNumRecords();
            closeStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }
}
