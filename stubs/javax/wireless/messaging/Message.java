/*
 * Stand-in for the Wireless Messaging API (JSR 120), which no registry here serves: only the
 * members that this MIDlet calls. The messages themselves come from org.microemu.cldc.sms.Connection.
 */
package javax.wireless.messaging;

public interface Message {

    String getAddress();

    void setAddress(String address);
}
