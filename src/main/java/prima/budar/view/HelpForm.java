package prima.budar.view;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import prima.budar.locale.LocaleStrings;

/**
 * Usage help form built from /help.id, where each line has the form "title:text" ending in a line
 * feed.
 */
public final class HelpForm extends Form {
   /** Variabel yang menyimpan banyaknya byte teks dalam file byte. */
   private static int byteCount;
   
   /** Variabel yang menyimpan representasi byte dari file teks (1200 byte, diperbesar bila perlu). */
   private static byte[] data = new byte[1200];
   
   /**
    * Konstruktor yang digunakan untuk menginisialisasi form
    * informasi pemakaian.
    */
   public HelpForm() {
      super("Info Pemakaian");  
      addCommand(new Command(LocaleStrings.lookup("ok"), Command.OK, 1));
      setCommandListener(JMidlet.midlet);
      
      try {
         InputStream in = getClass().getResourceAsStream("/help.id");
         // Reads until the end of the resource, doubling the buffer whenever it is full. An empty
         // resource leaves byteCount 0, and no items are added.
         byteCount = 0;
         int read;
         while ((read = in.read(data, byteCount, data.length-byteCount)) > 0) {
            byteCount += read;
            if (byteCount == data.length) {
               byte[] larger = new byte[data.length<<1];
               System.arraycopy(data, 0, larger, 0, byteCount);
               data = larger;
            }
         }
         in.close();
      } catch (IOException e) {System.out.println("File .id gagal dibaca.");}
      
      addItems();
   }

   
   /**
    * Method ini digunakan untuk membuat string dari data dalam bentuk
    * byte mulai dari indeks awal x pada panjang tertentu.
    * 
    * @param bytes Array byte data dari file ".id".
    * @param offset Int indeks awal string.
    * @param length Int panjang string yang akan dibuat.
    */
   private static String readText(byte[] bytes, int offset, int length) {
      char[] chars= new char[length];
      for (int idx=0; idx<length; idx++) {
         // Each byte becomes one char, so only single-byte text maps as written; bytes of 0x80 and
         // above sign-extend.
         chars[idx]  = (char) bytes[offset+idx];
      }
      return new String(chars);
   }
   
   
   /**
    * Method ini digunakan untuk mencari indeks akhir dari sebaris kalimat
    * yang memiliki karakter penanda akhir teks berupa enter.
    * 
    * @param bytes Array byte data dari file ".id".
    * @param offset Int indeks awal pencarian.
    */
   private static int findLineEnd(byte[] bytes, int offset) {
      // The result is the index just past the line feed. Every entry, including the last, must end
      // with a line feed within the bytes read.
      while (bytes[offset++]!='\n') {}  // Cari sampai bertemu karakter enter.

      return offset;    
   }
   
   
   /**
    * Method ini digunakan untuk menambahkan data teks pada file ".id"
    * sebagai item teks dengan judul bab dan teksnya masing-masing.
    */
   private void addItems() {
      int start, idx=0;
      String title, text;
      while(idx<byteCount) {
         // Cari indeks dari karakter ":".
         start = idx;
         // For "Kirim:abc\n" the title becomes "# Kirim: " and the text "abc\n\n". The
         // length passed for the text leaves out the line feed.
         while (data[idx]!=':') {
            idx++;
         }
         title = "# "+readText(data, start, idx-start)+": ";
         
         // Cari indeks awal dari karakter teks deskripsi.
         start = ++idx;
         // Cari indeks akhir.
         idx = findLineEnd(data, idx);
         
         text = readText(data, start, idx-start-1)+"\n\n";
         // Tambahkan item teks.
         append(new StringItem(title, text));
      }
   }
}
