/*
 * Composer screen with a phone-number recipient field of up to 45 characters and a free-text body
 * of up to 425; its commands go to JMidlet.midlet, which must exist before the form is built. The
 * title shows SmsMessenger.formatStatus of the body, recomputed on each body edit, and
 * setRecipient and clearAll reset it to the localized message label. Recipients are joined with
 * '#', and the body is handed out in lower case.
 */
package prima.budar.view;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

import prima.budar.locale.LocaleStrings;
import prima.budar.sms2.SmsMessenger;

public final class MessageForm extends Form implements ItemStateListener {

    private TextField recipientField;

    private TextField bodyField;

    public MessageForm() {
        super(LocaleStrings.lookup("message"));

        // Initial title before any edit. The first body change replaces it with formatStatus
        // output.
        setTitle("100% (1)");
        recipientField = new TextField(LocaleStrings.lookup("to"), "", 45,
                TextField.PHONENUMBER);
        recipientField
                .setLayout(Item.LAYOUT_2 | Item.LAYOUT_EXPAND
                        | Item.LAYOUT_TOP | Item.LAYOUT_LEFT);
        // Has no label and caps the body at 425 characters.
        bodyField = new TextField(null, "", 425,
                TextField.ANY);
        // Passing -1 for both sizes unlocks the preferred size, so the field uses its own.
        bodyField.setPreferredSize(-1, -1);
        // Priorities 1 to 7 set the menu order. The labels must match those JMidlet.commandAction
        // compares against.
        addCommand(new Command(LocaleStrings.lookup("preview"),
                Command.OK, 1));
        addCommand(new Command(LocaleStrings.lookup("emoticon"),
                Command.OK, 2));
        addCommand(new Command(LocaleStrings.lookup("add-phone"),
                Command.OK, 3));
        addCommand(new Command(LocaleStrings.lookup("send"), Command.OK, 4));
        addCommand(new Command(LocaleStrings.lookup("save"), Command.OK, 5));
        addCommand(new Command(LocaleStrings.lookup("clear"), Command.OK, 6));
        addCommand(new Command(LocaleStrings.lookup("back"), Command.BACK, 7));
        append(recipientField);
        append(bodyField);
        // If the image fails to load, the error is printed and the form is used without it.
        try {
            Image image = Image.createImage("/isat_m.png");
            append(new ImageItem("", image, ImageItem.LAYOUT_NEWLINE_BEFORE
                    | ImageItem.LAYOUT_RIGHT, ""));
        } catch (IOException e) {
            e.printStackTrace();
        }
        setCommandListener(JMidlet.midlet);
        // Makes itemStateChanged receive edits, so the title can follow the body.
        setItemStateListener(this);
    }

    /**
     * Joins numbers with '#', up to three. For example, "111#222" has one '#', so "333" gives
     * "111#222#333"; from there the second '#' is counted and the call returns unchanged. A join
     * longer than 45 characters is dropped without notice, and an empty field simply takes the
     * number.
     */
    public final void addRecipient(String number) {
        String current = recipientField.getString();
        if (current.length() > 0) {
            int count = 0;

            int position = current.indexOf("#");
            while (position != -1) {
                count++;
                if (count == 2) {
                    // no more than three recipients
                    return;
                }
                // The search goes on past the '#' just found, and the loop exits as soon as two
                // have been counted or none is left.
                position = current.substring(position + 1).indexOf("#");
            }

            String content = current + "#" + number;
            if (content.length() <= 45) {
                recipientField.setString(content);
            }

        } else
            recipientField.setString(number);
    }

    public final String getRecipient() {
        return recipientField.getString();
    }

    /**
     * Lower-cased, then encoded with the platform's default charset.
     */
    public final byte[] getBodyBytes() {
        return bodyField.getString().toLowerCase().getBytes();
    }

    /**
     * Also lower-cased, so drafts saved through JMidlet hold the lower-case text.
     */
    public final String getBody() {
        return bodyField.getString().toLowerCase();
    }

    public final void setBody(String message) {
        bodyField.setString(message);
    }

    /**
     * Resets the title to the localized label; the status title returns on the next body edit by
     * the user.
     */
    public final void setRecipient(String text) {
        setTitle(LocaleStrings.lookup("message"));
        recipientField.setString(text);
    }

    public final void clearAll() {
        recipientField.setString("");
        bodyField.setString("");
        setTitle(LocaleStrings.lookup("message"));
    }

    public final void insertText(String label) {
        // Inserts at the caret. TextField.insert throws IllegalArgumentException if the result
        // would exceed the 425-character limit.
        bodyField.insert(label, bodyField.getCaretPosition());
    }

    public final void itemStateChanged(Item item) {
        // Only body edits update the title. Programmatic changes such as setBody do not reach this
        // listener, so they leave the title as it was.
        if (item == bodyField) {
            setTitle(SmsMessenger.formatStatus(bodyField.getString()));
        }
    }

}
