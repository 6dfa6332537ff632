/*
 * Runs an SMS messaging app on MIDP. The constructor loads strings and the logo, starts the
 * messenger, registers for SMS push and listens on the message connection. startApp then shows a
 * splash for two seconds before leaveSplash opens either the login screen or the main menu.
 * Screens live in fields, some built once and reused, others built fresh and dropped, and
 * commandAction routes their commands by the source screen and the localized command label.
 * currentForm remembers where composing or sending began, so save, back and onSendResult return
 * there, and deleteTarget with deleteAll carry a pending delete through the confirmation alert.
 */
package prima.budar.view;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.PushRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;

import prima.budar.locale.LocaleStrings;
import prima.budar.sms2.SmsMessenger;

/**
 * Serves as the command listener for its screens and as the listener for SMS arriving on the
 * opened connection.
 */
public class JMidlet extends MIDlet implements CommandListener, MessageListener {
    /**
     * Set in the constructor and cleared by destroyApp. MessageForm registers it as its command
     * listener, so screens must be built only after this MIDlet exists.
     */
    public static JMidlet midlet;

    /**
     * Taken at the end of the constructor and nulled by destroyApp, so screen changes belong
     * between those two points.
     */
    private static Display display;

    /**
     * Shared messenger used for the inbox, drafts and sent stores, number and password checks, and
     * sending. It is handed this MIDlet in init.
     */
    private static SmsMessenger sms;

    /**
     * Opened once in the constructor. It stays null if opening fails, and destroyApp checks for
     * that before closing it.
     */
    private static MessageConnection connection;

    /**
     * Replaced on every startApp and released by showMainAfterLogin.
     */
    private SplashCanvas2 splashCanvas;

    private SplashCanvas aboutCanvas;

    private RecommendForm recommendForm;

    private LoginForm loginForm;

    private MenuCanvas homeForm;

    private MessageForm messageForm;

    private MessageListForm inboxForm;

    private MessageListForm draftsForm;

    private MessageListForm sentForm;

    private EmoticonCanvas emoticonForm;

    private MessageCanvas messageCanvas;

    private SendingForm sendingForm;

    private MenuCanvas2 extrasMenu;

    private HelpForm helpForm;

    private AddPhoneForm addPhoneForm;

    private Alert deleteAlert;

    private ConfirmSaveForm saveForm;

    /**
     * Records where the current compose or read began: 0 recommend sent, 1 inbox message read, 2
     * drafts list, 3 sent list, 4 new message from the main menu, 5 new, reply or forward from the
     * inbox. saveMessage, onBack, onSendResult, the composer's back command and the save prompt
     * all switch on it.
     */
    private int currentForm;

    // list the delete confirmation applies to: 1 inbox, 2 drafts, 3 sent
    private int deleteTarget;

    /**
     * Chooses between deleting the selected message and emptying the whole list named by
     * deleteTarget. confirmDelete also uses it to pick the alert text.
     */
    private boolean deleteAll;

    /**
     * True when a push connection already had input waiting at construction. startApp then shows a
     * count of 1 on the splash and clears the flag.
     */
    private boolean pushPending;

    /**
     * Set by startApp and cleared by leaveSplash, so the login or main menu choice is made once per
     * start or resume.
     */
    private boolean startScreenPending;

    /**
     * Built anew on each visit from the extras menu and dropped when leaving that menu.
     */
    private PasswordSettingsForm passwordForm;

    public JMidlet() {
        // Published before anything else so that screens built later can use it as their command
        // listener.
        midlet = this;
        // initialize the locale strings
        LocaleStrings.getInstance().load();
        // load logo
        LogoHolder.loadLogo();

        // initialize the phone messenger
        sms = SmsMessenger.getInstance();
        // The messenger is set up before the listener below is attached, because
        // notifyIncomingMessage passes each incoming connection to it.
        sms.init(this);

        // Registers only when the address is not yet in the push registry, with the filter "*"
        // accepting any sender. Both exceptions are only logged, and the app carries on without
        // push.
        if (!isPushRegistered())
            try {
                PushRegistry.registerConnection(SmsMessenger.getAddress(),
                        this.getClass().getName(), "*");
            } catch (ClassNotFoundException e) {
                System.out
                        .println("Pushregistry not available on this phone");
            } catch (IOException e) {
                System.out.println("Application already registered");
            }
        // With true, listConnections returns only connections that have input waiting, so a
        // non-empty result means a message was already waiting when the app was constructed.
        pushPending = PushRegistry.listConnections(true).length > 0;

        // register a data connection listener

        try {
            // Opening the same address lets messages that arrive while the app runs reach
            // notifyIncomingMessage. Any failure is printed and leaves connection null.
            connection = (MessageConnection) Connector
                    .open(SmsMessenger.getAddress());
            connection.setMessageListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fetched last, because nothing earlier in the constructor changes screens.
        display = Display.getDisplay(this);
    }

    /**
     * listConnections(false) lists every connection registered for the suite, whether or not input
     * is pending. The address is matched by exact string equality.
     */
    private static boolean isPushRegistered() {
        String[] reg = PushRegistry.listConnections(false);
        for (int i = 0; i < reg.length; i++)
            if (reg[i].equals(SmsMessenger.getAddress()))
                return true;
        return false;
    }

    protected void startApp() {
        startScreenPending = true;
        // A new splash is built on every call. After a pending push it shows 1 instead of the
        // stored unread count, and the flag is cleared so a later resume uses the stored count.
        if (pushPending) {
            splashCanvas = new SplashCanvas2(1);
            pushPending = false;
        } else {
            splashCanvas = new SplashCanvas2(sms.getUnreadCount());
        }

        display.setCurrent(splashCanvas);
        // startApp blocks here for two seconds so the splash stays visible. An interrupt only
        // shortens the wait.
        try {
            Thread.sleep(2000);
        } catch (Exception ignore) {
        }
        leaveSplash();

    }

    protected void destroyApp(boolean unconditional) {
        try {
            // The listener is removed before closing so that no callback reaches a MIDlet being
            // shut down. Failures are only printed, so the reset below still runs.
            if (connection != null) {
                connection.setMessageListener(null);
                connection.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The messenger is reset, then the static references are cleared so a later construction
        // starts from scratch.
        SmsMessenger.reset();

        midlet = null;
        display = null;
    }

    protected void pauseApp() {
        // Passing null leaves the choice of screen to the platform while paused. On resume,
        // startApp builds a new splash.
        display.setCurrent(null);
    }

    /**
     * Called by the messaging system when a message arrives; the connection goes to the messenger
     * and the main menu's new-message counter goes up by one. Before login, homeForm is null and
     * only the messenger is told; the menu later takes its count from getUnreadCount when
     * showMainAfterLogin builds it. showNotify is called directly only when the menu is the
     * current screen.
     */
    public void notifyIncomingMessage(MessageConnection conn) {
        sms.attachConnection(conn);
        if (homeForm != null) {
            homeForm.incrementNewCount();
            if (display.getCurrent() == homeForm) {
                homeForm.showNotify();
            }
        }
    }

    /**
     * Menu indices are: 0 compose, 1 inbox, 2 drafts, 3 sent, 4 extras. List screens are built
     * once, with the same 1/2/3 numbering as deleteTarget, and their contents are reloaded on
     * every visit.
     */
    final void onMainMenuSelect() {
        int index = homeForm.getSelectedIndex();
        switch (index) {
        case 0:
            // The composer is reused. clearAll drops any earlier recipient and body and also
            // resets the title.
            if (messageForm == null)
                messageForm = new MessageForm();
            else
                messageForm.clearAll();

            // A value of 4 makes save, back and a successful send return to the main menu.
            currentForm = 4;
            display.setCurrent(messageForm);
            break;
        case 1:
            // display inbox
            if (inboxForm == null)
                inboxForm = new MessageListForm((byte) 1);
            // Opening the inbox leaves currentForm unchanged. It becomes 1 only when a message is
            // read, and 5 when composing from the list.
            inboxForm.setMessages(sms.getInbox());
            display.setCurrent(inboxForm);
            break;
        case 2:
            // display draft messages
            if (draftsForm == null)
                draftsForm = new MessageListForm((byte) 2);
            draftsForm.setMessages(sms.getDrafts());
            // A value of 2 marks the drafts list as origin, so an edited draft is replaced rather
            // than added, and a draft sent from here is deleted after a successful send.
            currentForm = 2;
            display.setCurrent(draftsForm);
            break;
        case 3:
            // display sent
            if (sentForm == null)
                sentForm = new MessageListForm((byte) 3);
            sentForm.setMessages(sms.getSent());
            // A value of 3 returns a save, back or successful resend to this list.
            currentForm = 3;
            display.setCurrent(sentForm);
            break;
        case 4:
            // The back command of the extras menu sets this field to null, so a menu that was left
            // is rebuilt; otherwise the existing one is reset.
            if (extrasMenu == null) {
                extrasMenu = new MenuCanvas2();
            } else {
                extrasMenu.reset();
            }
            display.setCurrent(extrasMenu);
            break;
        }

    }

    final void exitApp() {
        // destroyApp runs first because the platform does not call it after notifyDestroyed, and
        // it is what closes the message connection.
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * Indices are: 0 help, 1 about canvas, 2 password, 3 recommend. Each screen is built fresh on
     * every visit, so no input survives between visits. This is only called from extrasMenu's OK
     * command, while extrasMenu is non-null.
     */
    final void onExtrasSelect() {
        int index = extrasMenu.getSelected();
        switch (index) {
        case 0:

            helpForm = new HelpForm();
            display.setCurrent(helpForm);
            break;

        case 1:
            aboutCanvas = new SplashCanvas();
            display.setCurrent(aboutCanvas);
            break;
        case 2:
            passwordForm = new PasswordSettingsForm();
            display.setCurrent(passwordForm);
            break;
        case 3:
            // display recommend form
            recommendForm = new RecommendForm();
            display.setCurrent(recommendForm);
            break;
        }
    }

    final void showMainMenu() {
        // Expects the main menu to have been built by showMainAfterLogin.
        display.setCurrent(homeForm);
    }

    final void showComposer() {
        // Shows the composer with whatever recipient and body it still holds.
        display.setCurrent(messageForm);
    }

    /**
     * Returning from the inbox reloads the list so read state changed by markRead is shown. Any
     * other value except 3, including 2 and 4, returns to the composer.
     */
    final void onBack() {
        switch (currentForm) {

        case 1:
            inboxForm.setMessages(sms.getInbox());
            display.setCurrent(inboxForm);
            break;
        case 3:
            display.setCurrent(sentForm);
            break;
        default:
            showComposer();
            break;
        }

    }

    /**
     * A send starts only when isAllNumbers accepts the recipient; otherwise nothing happens and no
     * alert is shown, unlike the composer's send command. The sending screen is shown before
     * sendData, and onSendResult later decides where to go.
     */
    final void sendMessage() {
        if (sms.isAllNumbers(messageForm.getRecipient())) {
            if (sendingForm == null) {
                sendingForm = new SendingForm();
            }
            // The sending screen is reused while it exists. onSendResult drops it after a success,
            // and its back command drops it too.
            display.setCurrent(sendingForm);
            sms.sendData(messageForm.getRecipient(),
                    messageForm.getBodyBytes());
        }
    }

    final void onEmoticon() {
        // Selection 0 inserts nothing; any other selection inserts its emoticon text at the body's
        // caret. The composer comes back in either case.
        if (emoticonForm.getSelected() != 0)
            messageForm.insertText(SmsMessenger.getEmoticon(emoticonForm
                    .getSelected()));

        display.setCurrent(messageForm);
    }

    final void closeAbout() {
        // Returns to the extras menu and drops the about canvas, which onExtrasSelect builds again
        // on the next visit.
        display.setCurrent(extrasMenu);
        aboutCanvas = null;
    }

    /**
     * A non-zero flag means a password is set: the password screen sets it to true after
     * changePassword succeeds and clears it with the password. In that case the login screen comes first.
     */
    final void leaveSplash() {

        if (startScreenPending) {
            startScreenPending = false;
            if (sms.getPasswordFlag() != 0) {
                // An existing login screen is reused; showMainAfterLogin releases it once login
                // succeeds or is not needed.
                if (loginForm == null)
                    loginForm = new LoginForm();
                display.setCurrent(loginForm);
            } else {
                showMainAfterLogin();
            }
        }
    }

    /**
     * The menu and its counters are built from the messenger the first time only. Later calls show
     * the existing menu, whose counters the other handlers keep current. Splash and login are
     * released afterwards, because the next start builds a new splash and leaveSplash builds the
     * login screen again.
     */
    private final void showMainAfterLogin() {
        if (homeForm == null) {
            homeForm = new MenuCanvas();
            homeForm.setNewCount(sms.getUnreadCount());
            homeForm.setDraftCount(sms.getDraftCount());
        }
        display.setCurrent(homeForm);
        splashCanvas = null;
        loginForm = null;
    }

    /**
     * setCurrent with an Alert brings back the previously current screen after the two-second
     * timeout, so callers stay where they were.
     */
    private final static void showAlert(String message) {
        Alert alert = new Alert(null, message, null, AlertType.INFO);
        alert.setTimeout(2000);
        display.setCurrent(alert);

    }

    /**
     * Editing a draft relies on currentForm still being 2 from opening the drafts list, so the
     * edit replaces the selected draft. A value of 3, 4 or 5 saves a new draft. Any other value
     * saves nothing and leaves the display unchanged.
     */
    private final void saveMessage() {
        switch (currentForm) {
        case 2:

            // The draft id comes from the current list selection. The list is reloaded and shown
            // so the edited text appears.
            sms.replaceDraft(draftsForm.getSelectedId(), messageForm
                    .getRecipient(), messageForm.getBody());
            draftsForm.setMessages(sms.getDrafts());
            display.setCurrent(draftsForm);
            break;
        case 3:
            sms.saveDraft(messageForm.getRecipient(), messageForm.getBody());
            // Each new draft updates the main menu's draft counter.
            homeForm.setDraftCount(sms.getDraftCount());
            display.setCurrent(sentForm);
            break;
        case 4:
            sms.saveDraft(messageForm.getRecipient(), messageForm.getBody());
            homeForm.setDraftCount(sms.getDraftCount());
            display.setCurrent(homeForm);
            break;
        case 5:
            sms.saveDraft(messageForm.getRecipient(), messageForm.getBody());
            // Saving while composing from the inbox returns to a reloaded inbox.
            inboxForm.setMessages(sms.getInbox());

            homeForm.setDraftCount(sms.getDraftCount());
            display.setCurrent(inboxForm);
            break;
        }

    }

    /**
     * Dispatches first on which screen sent the command, then on its label compared with the
     * localized string, so each label has to match the one its screen registered. A command with
     * no matching branch is ignored.
     */
    public void commandAction(Command command, Displayable displayable) {
        if (displayable == inboxForm) {

            if (command.getLabel().equals(LocaleStrings.lookup("read"))) {
                if (!inboxForm.isEmpty()) {
                    // A value of 1 makes onBack reload and show the inbox after reading.
                    currentForm = 1;
                    // show the content of this messageStore

                    int index = inboxForm.getSelectedId();
                    // The messenger calls here name the inbox "I", the drafts "D" and the sent
                    // store "S".
                    String content = sms.getMessage("I", index);
                    // The list's selected text, which reply uses as the recipient, becomes the
                    // viewer title.
                    messageCanvas = new MessageCanvas(false, inboxForm.getSelectedText());
                    messageCanvas.setText(SmsMessenger.splitTokens(content));
                    // The message is marked read after its text is taken. The inbox list is
                    // reloaded by onBack, and the menu count when the inbox is left.
                    sms.markRead(index);
                    display.setCurrent(messageCanvas);

                }

            } else if (command.getLabel().equals(LocaleStrings.lookup("new"))) {
                // show new message form
                if (messageForm == null)
                    messageForm = new MessageForm();
                else
                    messageForm.clearAll();

                // A value of 5 sends back, save and send results to the inbox.
                currentForm = 5;
                display.setCurrent(messageForm);

            } else if (command.getLabel().equals(LocaleStrings.lookup("reply"))) {
                if (!inboxForm.isEmpty()) {
                    // Only the body is cleared here, because setRecipient below overwrites the
                    // recipient and resets the title.
                    if (messageForm == null)
                        messageForm = new MessageForm();
                    else
                        messageForm.setBody("");
                    currentForm = 5;
                    // reply to the sender of the selected message
                    messageForm.setRecipient(inboxForm.getSelectedText());
                    display.setCurrent(messageForm);
                }

            } else if (command.getLabel().equals(
                    LocaleStrings.lookup("forward"))) {
                if (!inboxForm.isEmpty()) {
                    currentForm = 5;
                    // show the content of this messageStore

                    int index = inboxForm.getSelectedId();
                    String content = sms.getMessage("I", index);
                    // For a forward the recipient is blanked and the body filled with the message
                    // text. A newly built form starts empty anyway.
                    if (messageForm == null)
                        messageForm = new MessageForm();
                    else
                        messageForm.setRecipient("");

                    currentForm = 5;
                    messageForm.setBody(content);

                    // Forwarding counts as reading, so the message is marked read as in the read
                    // command.
                    sms.markRead(index);
                    display.setCurrent(messageForm);
                }

            } else if (command.getLabel().equals(LocaleStrings.lookup("time"))) {

                if (!inboxForm.isEmpty()) {
                    // Shows the stored time of the selected message for two seconds, then the
                    // inbox returns.
                    Alert alert = new Alert(null, sms.formatTimestamp(
                            "I", inboxForm.getSelectedId()),
                            null, AlertType.INFO);
                    alert.setTimeout(2000);
                    display.setCurrent(alert);

                }
            } else if (command.getLabel().equals(LocaleStrings.lookup("delete"))) {
                // delete selected
                if (!inboxForm.isEmpty()) {
                    // Nothing is removed yet. Deletion happens only when OK is chosen on deleteAlert.
                    deleteTarget = 1;
                    deleteAll = false;
                    confirmDelete();
                }
            } else if (command.getLabel().equals(
                    LocaleStrings.lookup("delete-all"))) {
                // delete all
                if (!inboxForm.isEmpty()) {
                    deleteTarget = 1;
                    deleteAll = true;
                    confirmDelete();
                }
            } else if (command.getLabel().equals(LocaleStrings.lookup("back"))) {

                // The unread count is re-read from the messenger, because reads and deletes in the
                // inbox may have changed it.
                homeForm.setNewCount(sms.getUnreadCount());
                display.setCurrent(homeForm);
            }
        } else if (displayable == deleteAlert) {
            // Only OK deletes; cancel skips straight to returning. For a single delete, the
            // message removed is whatever the list has selected when OK is chosen.
            if (command.getLabel().equals(LocaleStrings.lookup("ok"))) {
                switch (deleteTarget) {
                case 1:
                    if (deleteAll) {
                        sms.deleteAll("I");
                    } else {
                        sms.deleteMessage("I", inboxForm
                                .getSelectedId());
                    }
                    // After the delete, the list is reloaded and the main menu's unread count is
                    // recomputed.
                    inboxForm.setMessages(sms.getInbox());
                    homeForm.setNewCount(sms.getUnreadCount());
                    break;
                case 2:
                    if (deleteAll) {
                        sms.deleteAll("D");
                    } else {
                        sms.deleteMessage("D", draftsForm
                                .getSelectedId());
                    }
                    draftsForm.setMessages(sms.getDrafts());
                    // Drafts feed the menu's draft counter, so it is refreshed along with the
                    // list.
                    homeForm.setDraftCount(sms.getDraftCount());
                    break;

                case 3:
                    if (deleteAll) {
                        sms.deleteAll("S");
                    } else {
                        sms.deleteMessage("S", sentForm
                                .getSelectedId());
                    }
                    sentForm.setMessages(sms.getSent());
                    // The main menu has no sent counter, so only the list is reloaded.
                    break;
                }

            }

            // Both OK and cancel bring back the list named by deleteTarget; for example,
            // deleteTarget 2 shows the drafts list again.
            switch (deleteTarget) {
            case 1:
                display.setCurrent(inboxForm);
                break;
            case 2:
                display.setCurrent(draftsForm);
                break;
            case 3:
                display.setCurrent(sentForm);
                break;
            }

        } else if (displayable == messageForm) {
            if (command.getLabel().equals(LocaleStrings.lookup("send"))) {
                // Same flow as sendMessage, except that an invalid recipient gets the phone-alert
                // message.
                if (sms.isAllNumbers(messageForm.getRecipient())) {
                    if (sendingForm == null) {
                        sendingForm = new SendingForm();
                    }
                    display.setCurrent(sendingForm);
                    sms.sendData(messageForm.getRecipient(),
                            messageForm.getBodyBytes());
                } else {
                    showAlert(LocaleStrings.lookup("phone-alert"));
                }
            } else if (command.getLabel().equals(
                    LocaleStrings.lookup("emoticon"))) {
                // show the emoticon dialog
                if (emoticonForm == null)
                    emoticonForm = new EmoticonCanvas();
                else
                    emoticonForm.reset(0);
                // Built once and reset on later visits. onEmoticon reads its selection when it is
                // closed.
                display.setCurrent(emoticonForm);
            } else if (command.getLabel().equals(LocaleStrings.lookup("preview"))) {
                // show preview of the message
                messageCanvas = new MessageCanvas(true, messageForm.getTitle());
                // The preview is titled with the composer's current title, which holds the
                // formatStatus text after body edits, and shows the body split by splitTokens.
                messageCanvas.setText(SmsMessenger.splitTokens(messageForm
                        .getBody()));
                display.setCurrent(messageCanvas);
            } else if (command.getLabel().equals(
                    LocaleStrings.lookup("add-phone"))) {
                // A fresh add-phone screen is built each time and dropped after any of its
                // commands.
                addPhoneForm = new AddPhoneForm();
                display.setCurrent(addPhoneForm);
            } else if (command.getLabel().equals(LocaleStrings.lookup("save"))) {
                // save to drafts the content of the message form
                if (sms.isAllNumbers(messageForm.getRecipient())) {
                    // saveMessage chooses the target from currentForm; with 0 or 1 nothing is
                    // saved and the screen stays.
                    saveMessage();
                } else {
                    showAlert(LocaleStrings.lookup("phone-alert"));
                }

            } else if (command.getLabel().equals(LocaleStrings.lookup("clear"))) {
                // clear all fields
                messageForm.clearAll();
            } else if (command.getLabel().equals(LocaleStrings.lookup("back"))) {
                // ask to save unsent content, otherwise return to the previous screen
                messageCanvas = null;
                // Text in either field leads to the save prompt. With both fields empty the origin
                // screen returns at once, and currentForm 0 or 1 leaves the composer showing.
                if (messageForm.getRecipient().length() > 0
                        || messageForm.getBody().length() > 0) {
                    saveForm = new ConfirmSaveForm();
                    display.setCurrent(saveForm);
                } else {
                    switch (currentForm) {
                    case 2:
                        display.setCurrent(draftsForm);
                        break;
                    case 3:
                        display.setCurrent(sentForm);
                        break;
                    case 4:
                        display.setCurrent(homeForm);
                        break;

                    case 5:
                        // The inbox is reloaded on return from an inbox compose.
                        inboxForm.setMessages(sms.getInbox());
                        display.setCurrent(inboxForm);
                        break;
                    }

                }
            }
        } else if (displayable == loginForm) {
            if (command.getLabel().equals(LocaleStrings.lookup("login"))) {
                // A wrong password shows a warning for two seconds, after which the login screen
                // returns.
                if (sms.isPassword(loginForm.getPassword())) {
                    showMainAfterLogin();
                } else {
                    Alert msg = new Alert(null, LocaleStrings
                            .lookup("password-invalid"), null,
                            AlertType.WARNING);
                    msg.setTimeout(2000);
                    display.setCurrent(msg);
                }

            } else if (command.getLabel().equals(LocaleStrings.lookup("close"))) {
                // Closing from the login screen ends the app through exitApp, so the connection is
                // closed first.
                exitApp();
            }
        } else if (displayable == draftsForm) {
            if (command.getLabel().equals(LocaleStrings.lookup("edit"))) {
                if (!draftsForm.isEmpty()) {

                    if (messageForm == null)
                        messageForm = new MessageForm();
                    // Both fields are overwritten, so the form needs no clearing. The selected
                    // list text is taken as the draft's recipient.
                    messageForm.setRecipient(draftsForm.getSelectedText());
                    // show the content of this message
                    int index = draftsForm.getSelectedId();
                    String content = sms
                            .getMessage("D", index);
                    messageForm.setBody(content);
                    // show message form that is editable
                    display.setCurrent(messageForm);

                }
            } else if (command.getLabel().equals(LocaleStrings.lookup("read"))) {
                if (!draftsForm.isEmpty()) {
                    // show the content of this messageStore
                    int index = draftsForm.getSelectedId();
                    String content = sms
                            .getMessage("D", index);
                    // Loaded into the composer as Edit does, since Send and Back work on it.
                    if (messageForm == null)
                        messageForm = new MessageForm();
                    messageForm.setRecipient(draftsForm.getSelectedText());
                    messageForm.setBody(content);
                    // The viewer is titled with the formatStatus text of the draft body.
                    messageCanvas = new MessageCanvas(true, SmsMessenger
                            .formatStatus(content));
                    messageCanvas.setText(SmsMessenger
                            .splitTokens(content));
                    display.setCurrent(messageCanvas);
                }

            } else if (command.getLabel().equals(LocaleStrings.lookup("send"))) {
                // On success, onSendResult with currentForm 2 calls deleteMessage on the same selected
                // draft and refreshes the draft count, so the selection must not change while
                // sending.
                if (!draftsForm.isEmpty()) {
                    // The draft's list text is used as its recipient and must pass isAllNumbers.
                    // The body is re-read from the store and sent as bytes.
                    if (sms.isAllNumbers(draftsForm.getSelectedText())) {
                        if (sendingForm == null) {
                            sendingForm = new SendingForm();
                        }
                        display.setCurrent(sendingForm);
                        String content = sms.getMessage("D",
                                draftsForm.getSelectedId());
                        sms.sendData(draftsForm.getSelectedText(), content
                                .getBytes());
                    } else {
                        showAlert(LocaleStrings.lookup("phone-alert"));
                    }
                }

            } else if (command.getLabel().equals(LocaleStrings.lookup("time"))) {
                if (!draftsForm.isEmpty()) {
                    // Shows the stored time of the selected draft for two seconds, then the drafts
                    // list returns.
                    Alert alert = new Alert(null, sms.formatTimestamp(
                            "D", draftsForm.getSelectedId()),
                            null, AlertType.INFO);
                    alert.setTimeout(2000);
                    display.setCurrent(alert);
                }
            } else if (command.getLabel().equals(LocaleStrings.lookup("delete"))) {
                // delete
                if (!draftsForm.isEmpty()) {
                    // As in the inbox, nothing is removed until OK is chosen on the confirmation
                    // alert.
                    deleteTarget = 2;
                    deleteAll = false;
                    confirmDelete();
                }

            } else if (command.getLabel().equals(
                    LocaleStrings.lookup("delete-all"))) {
                // delete all
                if (!draftsForm.isEmpty()) {
                    deleteTarget = 2;
                    deleteAll = true;
                    confirmDelete();
                }
            } else if (command.getLabel().equals(LocaleStrings.lookup("back"))) {

                display.setCurrent(homeForm);
            }
        } else if (displayable == sentForm) {
            // Reading leaves currentForm at 3, the value onBack maps to the sent list.
            if (command.getLabel().equals(LocaleStrings.lookup("read"))) {
                if (!sentForm.isEmpty()) {
                    // show the content of this message
                    String content = sms.getMessage("S", sentForm
                            .getSelectedId());
                    messageCanvas = new MessageCanvas(false, sentForm
                            .getSelectedText());
                    messageCanvas.setText(SmsMessenger.splitTokens(content));
                    display.setCurrent(messageCanvas);
                }

            } else if (command.getLabel().equals(LocaleStrings.lookup("send"))) {
                if (!sentForm.isEmpty()) {
                    // Resends the stored text to the same number. currentForm stays 3, so a
                    // successful send reloads and shows the sent list.
                    if (sms.isAllNumbers(sentForm.getSelectedText())) {
                        if (sendingForm == null) {
                            sendingForm = new SendingForm();
                        }
                        display.setCurrent(sendingForm);
                        String content = sms.getMessage("S",
                                sentForm.getSelectedId());
                        sms.sendData(sentForm.getSelectedText(), content
                                .getBytes());
                    } else {
                        showAlert(LocaleStrings.lookup("phone-alert"));
                    }

                }

            } else if (command.getLabel().equals(
                    LocaleStrings.lookup("forward"))) {
                // forward the selected message in a new message
                if (!sentForm.isEmpty()) {
                    // currentForm stays 3 here, so saving or backing out of the forward returns to
                    // the sent list.
                    String content = sms.getMessage("S", sentForm
                            .getSelectedId());
                    if (messageForm == null)
                        messageForm = new MessageForm();
                    else
                        messageForm.setRecipient("");
                    messageForm.setBody(content);
                    display.setCurrent(messageForm);
                }
            } else if (command.getLabel().equals(LocaleStrings.lookup("time"))) {
                if (!sentForm.isEmpty()) {
                    Alert alert = new Alert(null, sms.formatTimestamp(
                            "S", sentForm.getSelectedId()), null,
                            AlertType.INFO);
                    alert.setTimeout(2000);
                    display.setCurrent(alert);
                }
            } else if (command.getLabel().equals(LocaleStrings.lookup("delete"))) {
                // delete
                if (!sentForm.isEmpty()) {

                    deleteTarget = 3;
                    deleteAll = false;
                    confirmDelete();
                }
            } else if (command.getLabel().equals(
                    LocaleStrings.lookup("delete-all"))) {
                // delete all
                if (!sentForm.isEmpty()) {
                    deleteTarget = 3;
                    deleteAll = true;
                    confirmDelete();
                }
            } else if (command.getLabel().equals(LocaleStrings.lookup("back"))) {

                display.setCurrent(homeForm);
            }
        } else if (displayable == saveForm) {
            // Yes saves through saveMessage. Any other command discards the text and returns to
            // the origin screen.
            if (command.getLabel().equals(LocaleStrings.lookup("yes"))) {
                saveMessage();
            } else {
                switch (currentForm) {
                case 2:
                    display.setCurrent(draftsForm);
                    break;
                case 3:
                    display.setCurrent(sentForm);
                    break;
                case 4:
                    display.setCurrent(homeForm);
                    break;

                case 5:
                    inboxForm.setMessages(sms.getInbox());
                    display.setCurrent(inboxForm);
                    break;
                }
                // When the main menu is now current, showNotify is called directly, as in
                // notifyIncomingMessage.
                if (display.getCurrent() == homeForm) {
                    homeForm.showNotify();
                }
            }
        } else if (displayable == extrasMenu) {
            if (command.getLabel().equals(LocaleStrings.lookup("ok"))) {
                onExtrasSelect();
            } else if (command.getLabel().equals(LocaleStrings.lookup("back"))) {
                // Both screens are rebuilt on the next visit: extrasMenu by onMainMenuSelect,
                // passwordForm by onExtrasSelect.
                display.setCurrent(homeForm);

                // saves memory
                passwordForm = null;
                extrasMenu = null;
            }

        } else if (displayable == passwordForm) {

            // When the password is enabled, the new password must pass the length check and
            // changePassword before the flag is set. Disabling clears the password and the flag, so the
            // next start skips login.
            if (command.getLabel().equals(LocaleStrings.lookup("save"))) {
                if (passwordForm.isPasswordEnabled()) {
                    // A new password rejected by isNewPasswordValid gets the password-length
                    // warning. If changePassword returns false, password-invalid is shown, and the
                    // form returns after the alert.
                    if (passwordForm.isNewPasswordValid()) {
                        if (sms
                                .changePassword(passwordForm.getOldPassword(),
                                        passwordForm.getNewPassword(),
                                        passwordForm.getConfirmPassword())) {
                            sms.setPasswordFlag(true);
                            display.setCurrent(extrasMenu);
                        } else {
                            Alert msg = new Alert(null, LocaleStrings
                                    .lookup("password-invalid"), null,
                                    AlertType.WARNING);
                            msg.setTimeout(2000);
                            display.setCurrent(msg);
                        }
                    } else {
                        Alert msg = new Alert(null, LocaleStrings
                                .lookup("password-length"), null,
                                AlertType.WARNING);
                        msg.setTimeout(2000);
                        display.setCurrent(msg);
                    }
                } else {
                    sms.clearPassword();
                    sms.setPasswordFlag(false);
                    display.setCurrent(extrasMenu);
                }

            } else if (command.getLabel().equals(LocaleStrings.lookup("cancel"))) {
                // Cancel leaves the stored password and flag unchanged.
                display.setCurrent(extrasMenu);
            }
        } else if (displayable == addPhoneForm) {

            if (command.getLabel().equals(LocaleStrings.lookup("add"))) {
                // addRecipient may ignore the number without a message. Both commands return to
                // the composer and drop this screen.
                messageForm.addRecipient(addPhoneForm.getPhone());
            }
            display.setCurrent(messageForm);
            addPhoneForm = null;

        } else if (displayable == helpForm) {

            // Any command closes help, and the form is dropped so the next visit builds it again.
            display.setCurrent(extrasMenu);
            helpForm = null;

        } else if (displayable == sendingForm) {
            if (command.getLabel().equals(LocaleStrings.lookup("back"))) {
                // Leaving the sending screen drops it so the next send builds a new one. The
                // composer keeps its text.
                display.setCurrent(messageForm);
                sendingForm = null;
            }
        } else if (displayable == aboutCanvas) {
            if (command.getLabel().equals(LocaleStrings.lookup("ok"))) {
                this.closeAbout();
            }
        } else if (displayable == recommendForm) {
            if (command.getLabel().equals(LocaleStrings.lookup("send"))) {
                if (sms.isAllNumbers(recommendForm.getRecipient())) {
                    // No compose flow: onSendResult only stores it, and touches no list.
                    currentForm = 0;
                    // Uses sendText rather than sendData, and the extras menu is shown at once
                    // without waiting for a result.
                    sms.sendText(recommendForm.getRecipient(), recommendForm
                            .getInfoText());
                    display.setCurrent(extrasMenu);
                } else {
                    showAlert(LocaleStrings.lookup("phone-alert"));
                }
            } else if (command.getLabel().equals(LocaleStrings.lookup("back"))) {
                recommendForm = null;
                // The form is released, and onExtrasSelect builds a new one on the next visit.
                display.setCurrent(extrasMenu);
            }
        }

    }

    /**
     * The alert is built once and its text is swapped on each call. Having two commands makes it
     * modal, so it waits for OK or cancel. Its listener routes the choice to the deleteAlert branch
     * of commandAction.
     */
    private final void confirmDelete() {

        if (deleteAlert == null) {
            deleteAlert = new Alert(null, LocaleStrings.lookup("message-delete"),
                    null, AlertType.INFO);
            deleteAlert.addCommand(new Command(LocaleStrings.lookup("ok"), Command.OK, 2));
            deleteAlert.addCommand(new Command(LocaleStrings.lookup("cancel"), Command.CANCEL,
                                            1));
            deleteAlert.setCommandListener(this);
        }
        // The text is set on every call, because a single alert serves both single and full
        // deletes.
        if (deleteAll) {
            deleteAlert.setString(LocaleStrings.lookup("message-delete-all"));
        } else {
            deleteAlert.setString(LocaleStrings.lookup("message-delete"));
        }
        display.setCurrent(deleteAlert);
    }

    public final void onSendResult(int status, String recipient, String body) {
        // A positive status means success: a copy goes to the sent store and the next screen
        // follows currentForm. For example, with 2 the selected draft is deleted and the drafts
        // list and menu count are refreshed; with 0 or 1 the copy is stored and the screen is left
        // as it is. Zero or a negative status keeps the sending screen and calls showCancel on it.
        if (status > 0) {
            sms.saveSent(recipient, body);
            switch (currentForm) {
            case 2:
                sms.deleteMessage("D", draftsForm.getSelectedId());
                draftsForm.setMessages(sms.getDrafts());
                homeForm.setDraftCount(sms.getDraftCount());
                display.setCurrent(draftsForm);
                break;
            case 3:
                sentForm.setMessages(sms.getSent());
                display.setCurrent(sentForm);
                break;
            case 4:
                display.setCurrent(homeForm);
                break;

            case 5:
                inboxForm.setMessages(sms.getInbox());
                display.setCurrent(inboxForm);
            }
            // Released after a success, so the next send builds a new sending screen.
            sendingForm = null;
        } else {
            // failed to send something
            sendingForm.showCancel();
        }
    }
}
