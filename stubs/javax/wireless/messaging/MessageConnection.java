/*
 * Stand-in for the Wireless Messaging API (JSR 120): an "sms://" connection, opened through
 * javax.microedition.io.Connector. The stand-in network behind it is org.microemu.cldc.sms.Connection.
 */
package javax.wireless.messaging;

import java.io.IOException;
import java.io.InterruptedIOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {

    Message newMessage(String type);

    void send(Message msg) throws IOException, InterruptedIOException;

    Message receive() throws IOException, InterruptedIOException;

    int numberOfSegments(Message msg);

    void setMessageListener(MessageListener listener) throws IOException;
}
