/*
 * Shows a titled form with one phone-number field limited to 15 characters, plus add and cancel
 * commands handled by the shared midlet listener, which then reads the typed number through
 * getPhone.
 */
package prima.budar.view;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import prima.budar.locale.LocaleStrings;

/**
 * AddPhoneForm
 * Display form for adding new phone number
 */
public final class AddPhoneForm extends Form {

	private TextField phoneField;
	
	/**
	 * Constructor
	 */
	public AddPhoneForm() {
		super(LocaleStrings.lookup("add-phone"));
		
		// The field starts empty, so getPhone returns an empty string until the user types
		// something.
		this.phoneField = new TextField(LocaleStrings.lookup("to"), "", 15, TextField.PHONENUMBER);
		append(this.phoneField);
		
		// Commands
		addCommand(new Command(LocaleStrings.lookup("add") , Command.OK, 1));
		addCommand(new Command(LocaleStrings.lookup("cancel"), Command.CANCEL, 1));
		setCommandListener(JMidlet.midlet);
	}

	public final String getPhone(){
		return this.phoneField.getString();
	}
}
