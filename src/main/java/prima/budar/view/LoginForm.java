package prima.budar.view;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import prima.budar.locale.LocaleStrings;

/**
 * Password prompt form; its commands go to the midlet's command listener.
 */
public final class LoginForm extends Form {
   /** Variabel yang digunakan untuk mengisi data autentikasi. */
   private TextField passwordField;
   
   /**
    * Konstruktor yang digunakan untuk menginisialisasi
    * form login password pengguna.
    */
   public LoginForm() {
      super(LocaleStrings.lookup("password-insert"));
      setCommandListener(JMidlet.midlet); 
      addCommand(new Command(LocaleStrings.lookup("login"), Command.OK, 1));
      addCommand(new Command(LocaleStrings.lookup("close"), Command.EXIT, 2));
      
      append(new StringItem(null, LocaleStrings.lookup("login-info")));
      // PASSWORD masks the input. The limit of 15 characters matches the password settings form.
      append(passwordField = new TextField(LocaleStrings.lookup("password"), "", 15, TextField.ANY|TextField.PASSWORD));
   }
   
   /**
    * Mengambil data inputan password yang telah dimasukkan pengguna.
    * 
    * @return String berisi password yang diisikan oleh pengguna.
    */
   public final String getPassword() {
      return passwordField.getString();
   }
}
