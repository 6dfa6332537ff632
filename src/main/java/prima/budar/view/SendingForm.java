package prima.budar.view;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

import prima.budar.locale.LocaleStrings;

/**
 * SendingForm
 * Progress bar for sending message
 */
public final class SendingForm extends Form {

	private StringItem statusItem;
	
	/**
	 * Constructor
	 */
	public SendingForm() {
		// Empty title; only the status and gauge are shown.
		super("");
		
		// Create status item
		this.statusItem = new StringItem("", LocaleStrings.lookup("sending"));
		this.statusItem.setLayout(Item.LAYOUT_LEFT);
		
		// Create infinite progress bar
		Gauge progressBar = new Gauge("", false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING);
		// Non-interactive with an INDEFINITE maximum, so the gauge animates without progress
		// updates.
		progressBar.setLayout(Item.LAYOUT_CENTER);
		
		// Add status item and progress bar
		append(this.statusItem);
		append(progressBar);
	}
	
	/**
	 * Show back command and the information that sending has been cancelled
	 */
	public final void showCancel() {
		// Show back command
		addCommand(new Command(LocaleStrings.lookup("back"), Command.BACK, 1));
		// Each call adds another Back command.
		setCommandListener(JMidlet.midlet);

		// Delete progress bar and set cancel text
		deleteAll();
		// deleteAll detached statusItem, so the same item can be reused and appended again.
		this.statusItem.setText(LocaleStrings.lookup("sending-cancel"));
		append(this.statusItem);
	}
}
