/*
 * Receives a single message on the given connection, on a thread of its own, for each listen call.
 * The message is stamped with the local time and passed to SmsMessenger as type "C". A binary
 * payload is first turned into text by Base32Codec.encode.
 */
package prima.budar.sms;

import java.util.Date;

import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import prima.budar.sms2.SmsMessenger;

public final class SmsReceiver implements Runnable {
    private MessageConnection mconn;

    public final void listen(MessageConnection mc) {
        mconn = mc;
        new Thread(this).start();
    }

    public final void run() {
        Message mess = null;
        try {
            // receive blocks until a message arrives. If it fails, the thread ends without
            // delivering anything.
            mess = mconn.receive();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        BinaryMessage bmess;
        byte[] bs;
        TextMessage tmess;
        String messText;
        String sender;
        sender = mess.getAddress();

        // Milliseconds since the epoch, written as a decimal string.
        String time = Long.toString(new Date().getTime());

        if (mess instanceof BinaryMessage) {
            bmess = (BinaryMessage) mess;
            bs = bmess.getPayloadData();
            SmsMessenger.getInstance().receiveMessage(sender,
                    Base32Codec.encode(bs), time, "C");
        } else {
            tmess = (TextMessage) mess;
            messText = tmess.getPayloadText();
            SmsMessenger.getInstance().receiveMessage(sender, messText, time,
                    "C");
        }
    }
}
