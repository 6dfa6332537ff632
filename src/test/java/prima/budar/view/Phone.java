package prima.budar.view;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.cldc.sms.Connection;

import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.MessageConnection;

import prima.budar.locale.LocaleStrings;
import prima.budar.sms.Base32Codec;
import prima.budar.sms2.SmsMessenger;

/**
 * Test helper: runs JMidlet in MicroEmulator's headless host and drives it as a user does, through
 * the display's command and key events.
 */
public final class Phone {
    public static final int LEFT_SOFT = -6;
    public static final int RIGHT_SOFT = -7;
    /** Host arguments for a phone whose screen is 176 by 120 pixels, so the menus scroll. */
    static final String[] SMALL_SCREEN = {"--resizableDevice", "176", "120"};

    private Phone() {
    }

    /**
     * Starts JMidlet afresh, with empty record stores, on the default phone or the one that the
     * host arguments give. A MIDlet that still runs is exited first, and the messenger singleton
     * that its exit resets is made anew, as a new phone process would.
     */
    public static void start(String... host) throws Exception {
        if (JMidlet.midlet != null) {
            JMidlet.midlet.exitApp();
        }
        Constructor make = SmsMessenger.class.getDeclaredConstructor();
        make.setAccessible(true);
        Field instance = SmsMessenger.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, make.newInstance());
        String[] args = new String[host.length + 3];
        System.arraycopy(host, 0, args, 0, host.length);
        args[host.length] = "--appclassloader";
        args[host.length + 1] = "system";
        args[host.length + 2] = JMidlet.class.getName();
        Headless.main(args);
    }

    /** Starts the MIDlet and waits for the main menu. */
    static MenuCanvas startAtMenu(String... host) throws Exception {
        start(host);
        return (MenuCanvas) waitFor(MenuCanvas.class);
    }

    /** Waits up to 5 s for the MIDlet to exit. */
    static void waitForExit() throws InterruptedException {
        for (int i = 0; i < 250 && JMidlet.midlet != null; i++) {
            Thread.sleep(20);
        }
        assertNull(JMidlet.midlet);
    }

    static Displayable current() {
        return Display.getDisplay(JMidlet.midlet).getCurrent();
    }

    /** Waits up to 5 s for a screen of the given type, and returns it. */
    static Displayable waitFor(Class type) throws InterruptedException {
        for (int i = 0; i < 250 && !type.isInstance(current()); i++) {
            Thread.sleep(20);
        }
        if (!type.isInstance(current())) {
            fail("expected a " + type.getName() + " but the screen is " + current());
        }
        return current();
    }

    /** Waits up to 5 s for the given screen. */
    static void waitFor(Displayable screen) throws InterruptedException {
        for (int i = 0; i < 250 && current() != screen; i++) {
            Thread.sleep(20);
        }
        if (current() != screen) {
            fail("expected " + screen + " but the screen is " + current());
        }
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Chooses the current screen's command that bears the label of the given locale key. */
    static void command(String key) throws Exception {
        Displayable d = current();
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        Vector commands = (Vector) getCommands.invoke(d);
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            if (c.getLabel().equals(LocaleStrings.lookup(key))) {
                display().commandAction(c, d);
                return;
            }
        }
        fail("no command '" + key + "' on " + d);
    }

    /** Chooses the command, and returns the text of the alert it shows once the alert is gone. */
    static String alert(String key) throws Exception {
        Displayable screen = current();
        command(key);
        String text = ((Alert) waitFor(Alert.class)).getString();
        waitFor(screen);
        return text;
    }

    /** Chooses a command that asks first, gives the answer, and waits for the screen again. */
    static void confirm(String key, String answer) throws Exception {
        Displayable screen = current();
        command(key);
        waitFor(Alert.class);
        command(answer);
        waitFor(screen);
    }

    /** From the composer, chooses Back, answers the save question, and waits for the screen. */
    static void backAndAnswer(String answer, Displayable screen) throws Exception {
        command("back");
        waitFor(ConfirmSaveForm.class);
        command(answer);
        waitFor(screen);
    }

    /** Presses and releases the key on one display access: a key that exits drops the display. */
    static void key(int keyCode) {
        DisplayAccess display = display();
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
    }

    /** Waits up to 5 s until the display has handled the keys and taps sent so far. */
    static void settle() throws InterruptedException {
        final CountDownLatch handled = new CountDownLatch(1);
        Display.getDisplay(JMidlet.midlet).callSerially(new Runnable() {
            public void run() {
                handled.countDown();
            }
        });
        handled.await(5, TimeUnit.SECONDS);
    }

    static void tap(int x, int y) {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
    }

    /** Presses the key of a game action, such as Canvas.DOWN or Canvas.FIRE. */
    static void gameKey(int action) {
        key(((Canvas) current()).getKeyCode(action));
    }

    /** From the main menu, moves down to the row and selects it. */
    static void open(int row) {
        for (int i = 0; i < row; i++) {
            gameKey(Canvas.DOWN);
        }
        gameKey(Canvas.FIRE);
    }

    /** Types into the text field at the index of the current form, as the user's edit does. */
    static void type(int index, String text) {
        Form form = (Form) current();
        TextField field = (TextField) form.get(index);
        field.setString(text);
        if (form instanceof ItemStateListener) {
            ((ItemStateListener) form).itemStateChanged(field);
        }
    }

    static String text(int index) {
        return ((TextField) ((Form) current()).get(index)).getString();
    }

    /** Opens the composer from the main menu and fills in the recipient and the body. */
    static MessageForm compose(String to, String body) throws Exception {
        open(0);
        MessageForm form = (MessageForm) waitFor(MessageForm.class);
        type(0, to);
        type(1, body);
        return form;
    }

    /** Composes from the main menu, chooses the command, such as Save, and waits for the menu. */
    static void composeThen(String command, String to, String body) throws Exception {
        compose(to, body);
        command(command);
        waitFor(MenuCanvas.class);
    }

    /** Reads a field that the screens keep to themselves, such as a count they draw. */
    static Object field(Object owner, String name) throws Exception {
        Class type = owner instanceof Class ? (Class) owner : owner.getClass();
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner instanceof Class ? null : owner);
    }

    /** Waits up to 5 s until the store holds the given number of messages. */
    static Vector waitForSize(String store, int size) throws InterruptedException {
        SmsMessenger sms = SmsMessenger.getInstance();
        for (int i = 0; i < 250; i++) {
            Vector keys = store.equals("I") ? sms.getInbox()
                    : store.equals("D") ? sms.getDrafts() : sms.getSent();
            if (keys.size() == size) {
                return keys;
            }
            Thread.sleep(20);
        }
        fail("store " + store + " does not hold " + size + " messages");
        return null;
    }

    /** Another phone sends the text, packed as the MIDlet packs it, to this phone's port 17845. */
    static void receive(String text) throws Exception {
        String address = "sms://" + Connection.OWN_NUMBER + ":17845";
        MessageConnection out = (MessageConnection) Connector.open(address);
        BinaryMessage msg = (BinaryMessage) out.newMessage("binary");
        msg.setAddress(address);
        msg.setPayloadData(Base32Codec.decode(text.getBytes()));
        out.send(msg);
        out.close();
    }

    /** The text of the message behind a key such as "O5550100$3". */
    static String body(String store, Object key) {
        String k = key.toString();
        return SmsMessenger.getInstance().getMessage(store,
                Integer.parseInt(k.substring(k.indexOf('$') + 1)));
    }
}
