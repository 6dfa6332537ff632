/*
 * Builds a save-confirmation form that shows a localized message and offers yes and no commands,
 * both reported to the shared midlet's listener.
 */
package prima.budar.view;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import prima.budar.locale.LocaleStrings;

public final class ConfirmSaveForm extends Form {

	public ConfirmSaveForm() {
		super("");

		StringItem message =
			new StringItem(
				"",
				LocaleStrings.lookup("message-save"));
		message.setLayout(StringItem.LAYOUT_LEFT);
		append(message);
		
		// Yes uses type OK and no uses CANCEL, which lets the device place them on its usual
		// confirm and cancel keys.
		Command command =
			new Command(
				LocaleStrings.lookup("yes"),Command.OK,1);
		addCommand(command);
		command =
			new Command(
				LocaleStrings.lookup("no"),Command.CANCEL,1);
		addCommand(command);
		setCommandListener(JMidlet.midlet);
	}
}
