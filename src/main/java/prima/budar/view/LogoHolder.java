package prima.budar.view;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Holder for the logo image shared by the screen headers. Until loadLogo runs, getLogo returns
 * null and the height is 0, so it must run before any screen is constructed.
 */
public final class LogoHolder {
   /** Variabel yang menyimpan instance dari logo holder ini. */
   private static LogoHolder instance;

   /** Variabel yang menyimpan objek logo. */
   private static Image logo;
   
   /** Variabel yang menyimpan tinggi objek logo. */
   private static int logoHeight;
   
   /** Membuat instance tunggal logo holder. */
   static {
      instance = new LogoHolder();
   }
   
   /** Konstruktor private. */
   private LogoHolder() {}
   
   /**
    * Memuat gambar logo aplikasi.
    */
   public static void loadLogo() {
      try {
         // If loading fails, the previous logo and height are kept.
         logo = Image.createImage("/isat.png");
         logoHeight = logo.getHeight();
      } catch (IOException e) {e.printStackTrace();}
   }
   
   /**
    * Mengambil gambar logo aplikasi.
    * 
    * @return Objek gambar logo aplikasi.
    */ 
   public static Image getLogo() {
      return logo;
   }
   
   /**
    * Mengambil tinggi gambar logo aplikasi.
    * 
    * @return Tinggi gambar logo aplikasi.
    */
   public static int getLogoHeight() {
      return logoHeight;
   }
}
