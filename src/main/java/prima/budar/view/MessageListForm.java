package prima.budar.view;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import prima.budar.locale.LocaleStrings;

/**
 * MessageListForm
 * Displays a list of messages
 */
public final class MessageListForm extends List {

	/**
	 * Loaded once for the class. If either image fails to load, the trace is printed and that icon
	 * stays null.
	 */
	private static Image openIcon;
	private static Image closeIcon;
	private Vector messages;

	// Load list icons
	static {
		try {
			openIcon = Image.createImage("/open.png");
			closeIcon = Image.createImage("/close.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Constructor
	 * @param type 1 for inbox, 2 for draft, 3 for sent
	 */
	public MessageListForm(byte type) {
		// The title stays null until the switch below sets it.
		super(null, List.IMPLICIT);
		
		// A type other than 1, 2 or 3 sets no title and adds only the shared commands below.
		switch(type) {
		case 1:
			// Set title for inbox
			setTitle(LocaleStrings.lookup("inbox"));

			// Read selected text
			addCommand(new Command(LocaleStrings.lookup("read"), Command.OK, 1));

			// Create, Reply or Forward selected text
			addCommand(new Command(LocaleStrings.lookup("new"), Command.OK, 2));
			addCommand(new Command(LocaleStrings.lookup("reply"), Command.OK, 3));
			addCommand(new Command(LocaleStrings.lookup("forward"), Command.OK, 4));
			break;

		case 2:
			// Set title for draft
			setTitle(LocaleStrings.lookup("draft"));

			// Edit, Read or Send selected text
			addCommand(new Command(LocaleStrings.lookup("edit"), Command.OK, 1));
			addCommand(new Command(LocaleStrings.lookup("read"), Command.OK, 2));
			addCommand(new Command(LocaleStrings.lookup("send"), Command.OK, 3));
			break;
			
		case 3:
			// Set title for sent
			setTitle(LocaleStrings.lookup("sent"));

			// Read, Send or Forward selected text
			addCommand(new Command(LocaleStrings.lookup("read"), Command.OK, 1));
			addCommand(new Command(LocaleStrings.lookup("send"), Command.OK, 2));
			addCommand(new Command(LocaleStrings.lookup("forward"), Command.OK, 3));
			break;
		}

		// Time command
		addCommand(new Command(LocaleStrings.lookup("time"), Command.OK, 5));
		
		// Delete selected text
		addCommand(new Command(LocaleStrings.lookup("delete"), Command.OK, 6));
		// The shared commands use priorities 5 to 8, so they sort after the per-type commands,
		// which use 1 to 4.
		addCommand(new Command(LocaleStrings.lookup("delete-all"), Command.OK, 7));
		
		// Back to previous form
		addCommand(new Command(LocaleStrings.lookup("back"), Command.BACK, 8));
		
		// Set command listener to midlet
		setCommandListener(JMidlet.midlet);
	}
	
	/**
	 * Set list of messages
	 * @param messages entries of the form status flag, text, "$" and id
	 */
	public final void setMessages(Vector messages) {
		// Kept so getSelectedId can map a list index back to its entry; the indices match because
		// entries are appended in order.
		this.messages = messages;
		
		// Remove existing list items
		deleteAll();
		
		// Append new list items
		String message = null;
		// The first character is the status: "O" gives the open icon and anything else the closed
		// icon. The label is the text between that character and the last "$", so "OHello$12"
		// shows "Hello" with the open icon. An entry without "$" makes substring throw.
		for (Enumeration en = messages.elements(); en.hasMoreElements(); ) {
			message = en.nextElement().toString();
			
			// Append message item
			append(message.substring(1, message.lastIndexOf("$")),
					(message.substring(0, 1).equals("O")) ? openIcon : closeIcon);
		}
	}
	
	/**
	 * Get ID for selected message header
	 */
	public final int getSelectedId() {
		int selectedIndex = getSelectedIndex(); // selected index
		// Everything after the last "$" is parsed as the id, so "OHello$12" gives 12. An item
		// must be selected, since index -1 makes elementAt throw.
		String messageInfo = messages.elementAt(selectedIndex).toString();
		return Integer.parseInt(messageInfo.substring(messageInfo.lastIndexOf("$") + 1));		
	}

	/**
	 * Get selected text
	 */
	public final String getSelectedText() {
		return getString(getSelectedIndex());
	}

	/**
	 * Check whether list is empty or no
	 */
	public final boolean isEmpty() {
		if(size() == 0)
			return true;
		else
			return false;
	}	
}
