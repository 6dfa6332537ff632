/*
 * Stand-in for the phone's SMS radio and network, inside one JVM; not a real modem or network.
 * MicroEmulator opens "sms://..." through this class, as it looks a scheme up as
 * org.microemu.cldc.<scheme>.Connection.
 *
 * "sms://:PORT" is a server connection: it queues the messages sent to this phone on PORT.
 * "sms://NUMBER" and "sms://NUMBER:PORT" are client connections. The phone's own number is the
 * system property sms.number (default 5550100). A message sent to it, on a port where a server
 * connection is open, arrives there from "sms://<own number>". Any other message leaves the
 * phone: the send succeeds and one line on the console names the recipient and the size. A
 * number that is not digits, after at most one leading '+', can't be sent to: send throws.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {

    public static final String OWN_NUMBER = System.getProperty("sms.number", "5550100");

    /** Open server connections by port. */
    private static final Hashtable servers = new Hashtable();

    /** The port of a server connection; null for a client connection. */
    private String port;

    private final Vector queue = new Vector();

    private MessageListener listener;

    private boolean closed;

    public javax.microedition.io.Connection openConnection(String name, int mode,
            boolean timeouts) throws IOException {
        Connection conn = new Connection();
        if (hostOf(name).length() == 0) {
            conn.port = portOf(name);
            servers.put(conn.port, conn);
        }
        return conn;
    }

    /** The number in "sms://NUMBER:PORT", or "" for "sms://:PORT". */
    private static String hostOf(String address) {
        String rest = address.substring(address.indexOf("//") + 2);
        int colon = rest.indexOf(':');
        return colon == -1 ? rest : rest.substring(0, colon);
    }

    /** The port in "sms://NUMBER:PORT", or null when there is none. */
    private static String portOf(String address) {
        String rest = address.substring(address.indexOf("//") + 2);
        int colon = rest.indexOf(':');
        return colon == -1 ? null : rest.substring(colon + 1);
    }

    public Message newMessage(String type) {
        return "binary".equals(type) ? (Message) new Binary() : new Text();
    }

    public void send(Message msg) throws IOException {
        String number = hostOf(msg.getAddress());
        String toPort = portOf(msg.getAddress());
        Connection server = toPort == null ? null : (Connection) servers.get(toPort);
        int first = number.startsWith("+") ? 1 : 0;
        boolean valid = number.length() > first;
        for (int i = first; i < number.length(); i++) {
            valid &= Character.isDigit(number.charAt(i));
        }
        if (!valid) {
            throw new IllegalArgumentException("invalid SMS address " + msg.getAddress());
        }
        if (number.equals(OWN_NUMBER) && server != null) {
            Message copy;
            if (msg instanceof BinaryMessage) {
                Binary b = new Binary();
                b.data = (byte[]) ((BinaryMessage) msg).getPayloadData().clone();
                copy = b;
            } else {
                Text t = new Text();
                t.text = ((TextMessage) msg).getPayloadText();
                copy = t;
            }
            copy.setAddress("sms://" + OWN_NUMBER);
            server.deliver(copy);
        } else {
            System.out.println("SMS sent to " + number + ": " + sizeOf(msg)
                    + (msg instanceof BinaryMessage ? " bytes" : " characters"));
        }
    }

    private void deliver(Message msg) {
        synchronized (queue) {
            queue.addElement(msg);
            queue.notifyAll();
        }
        final MessageListener l = listener;
        if (l != null) {
            new Thread(new Runnable() {
                public void run() {
                    l.notifyIncomingMessage(Connection.this);
                }
            }).start();
        }
    }

    public Message receive() throws IOException {
        synchronized (queue) {
            while (queue.isEmpty()) {
                if (closed) {
                    throw new IOException("connection closed");
                }
                try {
                    queue.wait();
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                }
            }
            Message msg = (Message) queue.elementAt(0);
            queue.removeElementAt(0);
            return msg;
        }
    }

    private static int sizeOf(Message msg) {
        if (msg instanceof BinaryMessage) {
            byte[] data = ((BinaryMessage) msg).getPayloadData();
            return data == null ? 0 : data.length;
        }
        String text = ((TextMessage) msg).getPayloadText();
        return text == null ? 0 : text.length();
    }

    /** 160 characters a part for text, 140 bytes for binary, and at least one part. */
    public int numberOfSegments(Message msg) {
        int perPart = msg instanceof BinaryMessage ? 140 : 160;
        return Math.max(1, (sizeOf(msg) + perPart - 1) / perPart);
    }

    public void setMessageListener(MessageListener listener) {
        this.listener = listener;
    }

    public void close() {
        if (port != null && servers.get(port) == this) {
            servers.remove(port);
        }
        synchronized (queue) {
            closed = true;
            queue.notifyAll();
        }
    }

    private static class Sms implements Message {
        private String address;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

    private static final class Text extends Sms implements TextMessage {
        private String text;

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }

    private static final class Binary extends Sms implements BinaryMessage {
        private byte[] data;

        public byte[] getPayloadData() {
            return data;
        }

        public void setPayloadData(byte[] data) {
            this.data = data;
        }
    }
}
