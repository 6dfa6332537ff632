/*
 * Singleton facade that passes messaging calls to a message store, an SMS sender, an SMS receiver
 * and a ringtone player, all created by init. Outgoing recipients arrive as one '#'-separated
 * string and are split into a Vector of trimmed addresses before sending. Incoming messages go to
 * store "I" and start the ringtone, while drafts ("D") and sent items ("S") are stamped with the
 * current time in milliseconds. Password and flag settings are kept under store config keys "P"
 * and "N". The collaborator fields stay null until init runs, so calling instance methods before
 * init throws NullPointerException.
 */
package prima.budar.sms2;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.wireless.messaging.MessageConnection;

import prima.budar.sms.MessageStore;
import prima.budar.sms.Base32Codec;
import prima.budar.sms.SmsSender;
import prima.budar.sms.MidiPlayer;
import prima.budar.sms.SmsReceiver;
import prima.budar.view.JMidlet;

public final class SmsMessenger {
    /**
     * Created eagerly when the class loads. reset() sets this to null and nothing here recreates
     * it, so getInstance returns null after a reset.
     */
    private static SmsMessenger instance = new SmsMessenger();
    private MidiPlayer ringtone;
    private SmsSender transport;
    private SmsReceiver receiver;
    private MessageStore store;

    private SmsMessenger() {
    }

    public static SmsMessenger getInstance() {
        return instance;
    }

    /**
     * Each call builds fresh collaborators, so calling init again drops the earlier store, sender
     * and receiver objects.
     */
    public final void init(JMidlet midlet) {
        store = new MessageStore();
        ringtone = new MidiPlayer();
        transport = new SmsSender(midlet);
        receiver = new SmsReceiver();
    }

    public static String getAddress() {
        return "sms://:17845";
    }

    public final void sendText(String to, String body) {
        transport.sendText(splitByHash(to), body);
    }

    public final void sendData(String to, byte[] body) {
        transport.sendBinary(splitByHash(to), body);
    }

    public final void attachConnection(MessageConnection con) {
        receiver.listen(con);
    }

    public final int getUnreadCount() {
        return store.countUnread();
    }

    public final int getDraftCount() {
        return store.countRecords("D");
    }

    public final void markRead(int recordId) {
        store.updateRecord("I", recordId, "O");
    }

    public final String getMessage(String storeId, int recordId) {
        return store.getValue(storeId, recordId);
    }

    public final Vector getInbox() {
        return store.listKeys("I");
    }

    public final Vector getDrafts() {
        return store.listKeys("D");
    }

    public final Vector getSent() {
        return store.listKeys("S");
    }

    public final void receiveMessage(String from, String body, String timestamp, String status) {
        // strip the "sms://" prefix and a trailing ":port", if any
        int colon = from.lastIndexOf(':');
        store.addRecord("I", (colon > 6 ? from.substring(6, colon)
                : from.substring(6)), timestamp, status, body);
        // The ringtone plays on its own thread, so storing the message is not held up while it
        // plays.
        new Thread(ringtone).start();
    }

    public final void saveDraft(String to, String body) {
        store.addRecord("D", to, currentTimestamp(), "O", body);
    }

    public final void saveSent(String to, String body) {
        store.addRecord("S", to, currentTimestamp(), "O", body);
    }

    public final void deleteAll(String storeId) {
        store.deleteStore(storeId);
    }

    public final void deleteMessage(String storeId, int recordId) {
        store.deleteRecord(storeId, recordId);
    }

    public final void replaceDraft(int originalIndex, String to, String body) {
        // The draft is replaced by deleting it and then adding a new one, so the new draft gets a
        // new record id and a fresh timestamp instead of keeping originalIndex.
        store.deleteRecord("D", originalIndex);
        store.addRecord("D", to, currentTimestamp(), "O", body);
    }

    private static String currentTimestamp() {
        return Long.toString(new Date().getTime());
    }

    public static String getEmoticon(int index){
        // The shift prefix is followed by one emoticon character. If index is outside
        // emoticonChars, an ArrayIndexOutOfBoundsException is thrown.
        return Base32Codec.shiftString +Base32Codec.emoticonChars[index];
    }

    public final boolean isPassword(String password){
        return store.isPassword(password);
    }

    public final boolean changePassword(String oldPassword, String newPassword, String confirmPassword){
        // The new password is stored only when it matches its confirmation and the old one is right.
        if(newPassword.equals(confirmPassword)){
            if(this.isPassword(oldPassword)){
                store.updateConfig("P", newPassword);
                return true;
            }
            return false;
        }
        return false;
    }

    public final void clearPassword(){
        store.updateConfig("P", "");
    }

    public final void setPasswordFlag(boolean enabled){
        store.updateConfig("N", (enabled ? "1" : "0"));
    }

    public final byte getPasswordFlag(){
        return store.getFlag("N");
    }

    // splits the text at every space into separate character arrays
    public static char[][] splitTokens(String text){
        char[] cc = text.toCharArray();
        int l = cc.length, count = 0;

        for(int i=0; i<l; i++){
            if(cc[i] == ' ') count++;
        }
        // The array holds count+2 boundaries: a -1 sentinel, each space index, and the text
        // length. For "ab cd" it becomes [-1,2,5], which yields "ab" and "cd".
        int[] split = new int[count+2];
        count = 0;
        split[count++] = -1;

        for(int i=0; i<l; i++){
            if(cc[i] == ' ') split[count++] = i;
        }
        split[count] = l;

        // By this point count equals spaces+1. Two spaces in a row produce an empty token, and
        // empty text produces one empty token.
        char[][] tokens = new char[count][];

        for(int i=0; i<count; i++){
            tokens[i] = text.substring(split[i]+1, split[i+1]).toCharArray();
        }

        return tokens;
    }

    public final String formatTimestamp(String store, int index){
        long ltime = this.store.getTime(store, index);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(ltime));

        StringBuffer sb = new StringBuffer();

        String day = "-";

        // Any value not matched by a case leaves the day as "-".
        switch(calendar.get(Calendar.DAY_OF_WEEK)){
            case Calendar.SUNDAY:
                day = "Minggu";
                break;
            case Calendar.MONDAY:
                day = "Senin";
                break;
            case Calendar.TUESDAY:
                day = "Selasa";
                break;
            case Calendar.WEDNESDAY:
                day = "Rabu";
                break;
            case Calendar.THURSDAY:
                day = "Kamis";
                break;
            case Calendar.FRIDAY:
                day = "Jumat";
                break;
            case Calendar.SATURDAY:
                day = "Sabtu";
                break;
            default:
                break;
        }
        sb.append(day).append(", ");
        sb.append(calendar.get(Calendar.DAY_OF_MONTH)).append("/");
        // Calendar.MONTH starts at zero, so one is added to print January as 1.
        sb.append(calendar.get(Calendar.MONTH)+1).append("/");
        sb.append(calendar.get(Calendar.YEAR)).append(" - ");
        int hour = calendar.get(Calendar.HOUR);
        // HOUR runs from 0 to 11, so 12 is added in the afternoon to give a 24-hour value. For
        // example, 3 PM becomes 15 and noon (HOUR 0, PM) becomes 12.
        if(calendar.get(Calendar.AM_PM) == Calendar.PM) hour = hour+12;
        // Hours and minutes below 10 get a leading zero so they always print as two digits.
        if(hour < 10) sb.append("0");
        sb.append(hour).append(":");
        int minute = calendar.get(Calendar.MINUTE);
        if(minute < 10) sb.append("0");
        sb.append(minute);
        return sb.toString();
    }

    public static void reset(){
        instance = null;
    }

    /**
     * Each '#' ends one recipient. "123 # +456" gives ["123", "+456"], and a string with no '#'
     * gives a single element. A trailing '#' adds an empty final entry.
     */
    private static Vector splitByHash(String recipients) {
        Vector tmp = new Vector();
        int indx = recipients.indexOf("#");

        while (indx != -1) {
            tmp.addElement(recipients.substring(0, indx).trim());
            recipients = recipients.substring(indx+1);
            indx = recipients.indexOf("#");
        }
        tmp.addElement(recipients.trim());

        return tmp;
    }

    public final boolean isAllNumbers(String recipients){
        Vector tmp = splitByHash(recipients);
        int l = tmp.size(), i, j, m;

        if(l <= 0) return false;

        char[] cc;
        for(i=0; i<l ;i++){
            cc = tmp.elementAt(i).toString().toCharArray();
            j = 0;
            m = cc.length;
            // An empty entry, such as the one between the two '#' in "12##34", makes the whole
            // list invalid.
            if(m == 0) return false;

            // Only a single leading '+' is skipped; every remaining character must be a digit.
            if(cc[j] == '+') j++;

            for(; j<m; j++){
                if(!Character.isDigit(cc[j])) return false;
            }
        }

        return true;
    }

    public static String formatStatus(String msg){
        // The length is measured on the message's bytes in the platform default encoding, and
        // Base32Codec then turns it into the percentage and the bracketed bucket.
        int l = Base32Codec.decodedLength(msg.getBytes());
        StringBuffer sb = new StringBuffer();
        sb.append(Base32Codec.remainingPercent(l)).append("% (");
        sb.append(Base32Codec.bucketOf(l)).append(")");
        return sb.toString();
    }
}
