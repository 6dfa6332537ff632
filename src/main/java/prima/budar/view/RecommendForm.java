/*
 * Builds a form with a phone-number recipient field and a fixed message taken from the localized
 * "recommend-info" text. Its send and back commands go to the shared midlet listener, which reads
 * the recipient and the message through the two getters.
 */
package prima.budar.view;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import prima.budar.locale.LocaleStrings;

public final class RecommendForm extends Form {

	private TextField toField;
	private StringItem messageItem;
	private String infoText;
	
	public RecommendForm() {
		super(LocaleStrings.lookup("recommend"));
		
		// The recipient field takes at most 15 characters, and getRecipient returns an empty
		// string if nothing is typed.
		this.toField = new TextField(LocaleStrings.lookup("to"), "", 15, TextField.PHONENUMBER);
		this.toField.setLayout(Item.LAYOUT_2 | Item.LAYOUT_EXPAND | Item.LAYOUT_TOP | Item.LAYOUT_LEFT);

		this.infoText = LocaleStrings.lookup("recommend-info");
		this.messageItem = new StringItem("Isi Pesan:", this.infoText);
		this.messageItem.setLayout(Item.LAYOUT_LEFT);
		
		append(this.toField);
		append(this.messageItem);
		
		addCommand(new Command(LocaleStrings.lookup("send") , Command.OK, 1));
		addCommand(new Command(LocaleStrings.lookup("back") , Command.BACK, 1));
		setCommandListener(JMidlet.midlet);
	}

	public final String getRecipient(){
		return this.toField.getString();
	}
	
	/**
	 * Returns the same text the message item shows; the user cannot edit it.
	 */
	public final String getInfoText(){
		return this.infoText;
	}
	
}
