package prima.budar.view;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

import prima.budar.locale.LocaleStrings;

/**
 * Password settings form. The three password fields exist only while "yes" is chosen; they are
 * appended after the choice group and removed again on "no".
 */
public final class PasswordSettingsForm extends Form implements ItemStateListener {
   /** Variable yang digunakan untuk menangkap password lama. */
   private TextField oldPasswordField;
   
   /** Variable yang digunakan untuk menangkap password baru. */
   private TextField newPasswordField;
   
   /** Variable yang digunakan untuk menangkap password konfirmasi. */
   private TextField confirmField;
   
   /** Variable yang digunakan untuk menangami pilihan mengaktifkan password. */
   private ChoiceGroup enableChoice;
   
   /**
    * Konstruktor yang digunakan untuk menginisialisasi form
    * pengaturan password.
    */
   public PasswordSettingsForm() {
      super(LocaleStrings.lookup("password"));
      // Order matters: index 1 means enabled, both in isPasswordEnabled and in itemStateChanged.
      String[] options = {
         LocaleStrings.lookup("no"),
         LocaleStrings.lookup("yes")};
      
      enableChoice = new ChoiceGroup(LocaleStrings.lookup("password-enable"), Choice.EXCLUSIVE, options, null);
      
      append(enableChoice);
      addCommand(new Command(LocaleStrings.lookup("save"), Command.OK, 1));
      addCommand(new Command(LocaleStrings.lookup("cancel"), Command.CANCEL, 2));
      setCommandListener(JMidlet.midlet);
      
      setItemStateListener(this);
   }
   
   /**
    * Mengambil data inputan password lama yang telah dimasukkan pengguna.
    * 
    * @return String berisi password lama milik pengguna.
    */
   public final String getOldPassword() {
      // All three getters read fields created only after "yes" was chosen. Before that the fields
      // are null, and the call throws a NullPointerException.
      return oldPasswordField.getString();
   }
   
   /**
    * Mengambil data inputan password baru yang telah dimasukkan pengguna.
    * 
    * @return String berisi password baru milik pengguna.
    */
   public final String getNewPassword() {
      return newPasswordField.getString();
   }
   
   /**
    * Mengambil data inputan password konfirmasi yang telah dimasukkan pengguna.
    * 
    * @return String berisi password konfirmasi milik pengguna.
    */
   public final String getConfirmPassword() {
      return confirmField.getString();
   }
   
   /**
    * Mengecek apakah panjang karakter password sesuai dengan 
    * panjang password minimum.
    * 
    * @return Boolean <code>true</code> jika valid, jika tidak 
    * maka <code>false</code>.
    */
   public final boolean isNewPasswordValid() {
      // The new password needs at least 4 characters; the field itself caps it at 15.
      if (newPasswordField.getString().length()<4) {
         return false;
      }
      return true;
   }
   
   /**
    * Mengambil status aktif password yang dipilih pengguna.
    * 
    * @return Boolean <code>true</code> jika passwordnya diaktifkan,
    * jika tidak dapat berupa <code>false</code>.
    */
   public final boolean isPasswordEnabled() {
      if (enableChoice.getSelectedIndex()==1) {
         return true;
      } else {
         return false;
      }
   }
   
   /** Listener saat nilai Choice atau elemen choice dipilih. */
   public final void itemStateChanged(Item item) {
	  // Kalau ada pemilihan pada pilihan pengaktifan password; memilih pilihan yang sama tidak mengubah apa pun.
      if (item==enableChoice && isPasswordEnabled() != (size() > 1)) {
         if (enableChoice.getSelectedIndex()==1) {   
            // Buat elemen-elemen menu.
            oldPasswordField= new TextField(LocaleStrings.lookup("password-old"), "", 15, TextField.ANY);
            newPasswordField= new TextField(LocaleStrings.lookup("password-new"), "", 15, TextField.ANY);
            confirmField    = new TextField(LocaleStrings.lookup("confirm"), "", 15, TextField.ANY);
            
            // Masing-masing pilihan nanti ditampilkan sesuai dengan nilai.
            append(oldPasswordField);
            append(newPasswordField);
            append(confirmField);
         } else {
            // Hapus ketiga isian password.
            delete(3);
            delete(2);
            delete(1);
         }
      }
   }
}
