/*
 * Sends one text or binary SMS to each number in a Vector, off the caller's thread. In binary
 * mode, the payload holds Base32Codec text and is decoded to bytes before sending, on port 17845.
 * After each number, the midlet gets the segment count, the number and the text, or 0 and nulls
 * when that send failed.
 */
package prima.budar.sms;

import java.util.Vector;

import javax.microedition.io.Connector;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import prima.budar.view.JMidlet;

/**
 * Each send call hands its mode, numbers, text and payload to a sender of its own, which its thread
 * runs, so a later call does not change what an earlier one sends.
 */
public final class SmsSender implements Runnable {
    private byte mode; // 0 = text; 1 = binary
    private JMidlet midlet;
    private Vector numbers;
    private String text;
    private byte[] payload;

    public SmsSender(JMidlet midlet) {
        this.midlet = midlet;
    }

    public final void sendBinary(Vector numbers, byte[] payload) {
        SmsSender job = new SmsSender(midlet);
        job.mode = 1;
        job.numbers = numbers;
        job.payload = payload;
        new Thread(job).start();
    }

    public final void sendText(Vector numbers, String text) {
        SmsSender job = new SmsSender(midlet);
        job.mode = 0;
        job.numbers = numbers;
        job.text = text;
        new Thread(job).start();
    }

    public final void run() {
        MessageConnection conn = null;
        TextMessage tmess;
        BinaryMessage bmess;
        String number;

        switch (mode) {
        case 0:
            // Each number gets its own connection and its own callback, so one failure does not
            // stop the numbers after it.
            for (int i = 0; i < numbers.size(); i++) {
                number = numbers.elementAt(i).toString();
                conn = null;
                try {
                    conn = (MessageConnection) Connector.open(new StringBuffer()
                            .append("sms://").append(number).toString());
                    tmess = (TextMessage) conn.newMessage("text");
                    tmess.setAddress(new StringBuffer().append("sms://")
                            .append(number).toString());
                    tmess.setPayloadText(text);
                    // Segments are counted before the send, and the count is reported only when
                    // the send succeeds.
                    int segments = conn.numberOfSegments(tmess);
                    conn.send(tmess);
                    midlet.onSendResult(segments, number, text);
                } catch (Exception e) {
                    // A failure is reported as 0 segments, with null for the number and the text.
                    midlet.onSendResult(0, null, null);
                    e.printStackTrace();
                } finally {
                    try {
                        // If open failed, conn is still null, and the exception from close lands
                        // in the catch below.
                        conn.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            break;

        case 1:
            for (int i = 0; i < numbers.size(); i++) {
                number = numbers.elementAt(i).toString();
                conn = null;
                try {
                    conn = (MessageConnection) Connector.open(new StringBuffer()
                            .append("sms://").append(number)
                            .append(":17845").toString());
                    bmess = (BinaryMessage) conn.newMessage("binary");
                    bmess.setAddress(new StringBuffer().append("sms://")
                            .append(number)
                            .append(":17845").toString());
                    bmess.setPayloadData(Base32Codec.decode(payload));
                    int segments = conn.numberOfSegments(bmess);
                    conn.send(bmess);
                    // Reports the payload as Base32 text, not as the decoded bytes.
                    midlet.onSendResult(segments, number, new String(payload));
                } catch (Exception e) {
                    midlet.onSendResult(0, null, null);
                    e.printStackTrace();
                } finally {
                    try {
                        conn.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            break;

        default: // tidak terjadi
        }
    }


}
