package prima.budar.view;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import prima.budar.locale.LocaleStrings;
import prima.budar.sms.Base32Codec;

/**
 * Full-screen message view: a grey title bar with the logo, the message laid out word by word with
 * emoticons inline, and a softkey bar pinned to the bottom of the visible area. All content except
 * the softkey bar scrolls by scrollY.
 */
public final class MessageCanvas extends Canvas {
   /** Konstanta label tombol "Kirim". */  
   private static final String sendLabel = LocaleStrings.lookup("send");
   
   
   /** Konstanta label tombol "Kembali". */ 
   private static final String backLabel = LocaleStrings.lookup("back");
   
   
   /** Variabel yang menyimpan judul antar muka pengguna layar pesan. */
   private String title = "";
   
   
   /** Varibale global yang menyimpan data keadaan karakter pesan. */
   private char[][] text;
   
   
   /** 
    * Variabel global yang menyimpan batas kanan x dari area tempat
    * menggambar gambar dan tulisan pada layar pesan. 
    */
   private int rightEdge;  
   
   
   /** 
    * Variabel global yang menyimpan nilai tinggi layar pesan.
    * Konstanta ini digunakan untuk membantu menggambar objek ui 
    * pada layar pesan. 
    */
   private int screenHeight;   
   
   
   /** 
    * Variabel global yang menyimpan nilai scroll y layar pesan
    * yang digu nakan pada operasi translasi pada operasi menggambar. 
    */
   private int scrollY;
   
   
   /**
    * Variabel global yang menyimpan nilai lebar spasi satu karakter
    * menurut ukuran huruf yang digunakan saat menggambar teks pada
    * layar pesan. Nilai ini digunakan untuk membantu pengaturan 
    * posisi karakter dan spasi antara dua karakter.
    */  
   private int spaceWidth;
   
   
   /** 
    * Varibale global yang menyimpan nilai offset y dan x dari kursor
    * yang memberikan posisi tempat menggambar suatu karakter atau
    * emoticon pada layar pesan.
    */
   private int cursorY, cursorX;
   
   
   /**
    * Varibale global yang menyimpan lebar dari string dengan jumlah
    * karakter tertentu dengan tipe font tertentu. Nilai ini 
    * membantu mengatur posisi karakter pesan agar lebar setiap baris
    * tidak melebihi batas layar.
    */
   private int lineWidth;
   
   
   /**
    * Varibale global yang menyimpan nilai x koordinat dari titik terakhir
    * menggambar kursor sebelum spasi, ini digunakan jika ternyata
    * ada kata yang dimulai setelah spasi tersebut tidak akan melebihi
    * batas layar sehingga cukup pindah satu baris dan perpindahan itu
    * dimulai dari x koordinat=2; sehingga tanpa nilai ini karakter 
    * setelah spasi tersebut akan berada pada baris dengan x koordinat=2.
    */ 
   private int lastBreakX;
   
   
   /** 
    * Variabel global yang menyimpan tinggi dari baris tombol 
    * (softkey) bawah. 
    */
   private int softkeyHeight;
   
   
   /** 
    * Variabel global yang menyimpan tinggi dari bar judul
    * di bagian atas layar pesan.
    */
   private int headerHeight;
   
   
   /** 
    * Variabel global yang menyimpan posisi y awal dari area untuk 
    * menampilkan pesan.
    */
   private int contentTop;
   
   
   /** 
    * Variabel global yang menyimpan font text pesan. 
    * Huruf ini digunakan untuk menulis karakter pesan.
    */ 
   private Font textFont;
   
   
   /** Variabel global yang menyimpan font teks pada tombol.  */
   private Font buttonFont;
   
   
   /** Variabel global yang menandakan apakan terdapat tombol kirim pada layar pesan ini. */
   private boolean hasSendButton;
  
   
   /** Variabel global yang menyimpan sprite tumpukan karakter emoticon. */
   private static Image emoticonSheet;
   
   
   /** Variabel global yang menyimpan lebar karakter emoticon pada sprite gambar. */
   private static int emoticonCellWidth;
   
   
   /** Variabel global yang menyimpan tinggi karakter emoticon pada sprite gambar. */
   private static int emoticonCellHeight;
   
   
   /**
    * Fungsi ini digunakan untuk mengatur teks yang akan ditampilkan 
    * pada layar pesan ini. Teks pesan dapat berupa rangkaian karakter
    * asli dan emoticon. Karakter emoticon direpresentasikan sebagai
    * dua karakter yaitu karakter shift dan karakter nilai kode
    * emoticon-nya.
    * 
    * @param charas Objek array karakter berisi pesan.
    */
   public final void setText(char[][] charas) {
      // Each inner array is one word. paint draws a space after every word and reads this array
      // without a null check, so it must be set before the canvas is first painted. The array is
      // stored as given and then repainted.
      text = charas;
      
      repaint(); // Refresh layar.
   }
   
   
   /**
    * Konstruktor yang digunakan untuk menginisialisasi layar
    * pesan baik yang memiliki tombol kirim atau tidak.
    * 
    * @param hasSendButton Bernilai <code>true</code> jika terdapat
    * tombol kirim pada layar pesan, jika tidak maka dapat berisi 
    * <code>false</code>.
    * 
    * @param title String judul dari layar pesan.
    */
   public MessageCanvas(boolean hasSendButton, String title) {
      setFullScreenMode(true);
      
      this.hasSendButton = hasSendButton;
      this.title         = title;
      
      // Buat font sesuai ukuran layar.
      if (getWidth()<132) {
         // Screens narrower than 132 px get the plain system font for the softkey labels instead
         // of the bold one, which keeps the labels narrow.
         buttonFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
      } else {
         buttonFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
      }
      textFont   = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
      
      // A 2 px margin is kept on the right; full-width fills use rightEdge+2 to cover the whole
      // screen.
      rightEdge   = getWidth()-2;
      spaceWidth  = textFont.charWidth(' ');
      
      try {
         // The sheet holds 16 emoticon cells side by side. Stored cell sizes include 2 px of
         // horizontal and 1 px of vertical spacing, which drawRegion subtracts again. For example,
         // a 160x12 sheet gives a cell width of 12 and a height of 13. If loading fails, both
         // sizes stay 0.
         emoticonSheet     = Image.createImage("/econ.png");
         emoticonCellHeight= emoticonSheet.getHeight()+1;
         emoticonCellWidth = (emoticonSheet.getWidth()/16)+2;
      } catch (IOException e) {e.printStackTrace();}
      
      softkeyHeight  = buttonFont.getHeight()+1;
      // This reads the logo height, so LogoHolder.loadLogo must have run before construction;
      // otherwise the header is only 3 px high.
      headerHeight= LogoHolder.getLogoHeight()+3;
      contentTop  = headerHeight+6;
   }

   
   protected final void showNotify() {
      repaint();
   }
   
   
   protected final void paint(Graphics g) {
      // Stored on every paint because pointerPressed uses it; before the first paint it is 0.
      screenHeight = getHeight();
      
      // Hapus layar.
      g.setColor(255, 255, 255);
      g.fillRect(0, 0, rightEdge+2, screenHeight);
      g.setColor(0, 0, 0);
      g.setFont(textFont);
      
      // Header and text are drawn in scrolled coordinates. The softkey bar below adds scrollY back
      // so it stays at the bottom of the screen.
      g.translate(0, -scrollY);
      
      // Gambar header.
      g.setColor(200, 200, 200);
      g.fillRect(0, 0, rightEdge+2, headerHeight);
      g.setColor(0, 0, 0);
      g.fillRect(0,headerHeight, rightEdge+2, 1);
      
      // Tulis judul dan gambar logonya.
      g.drawString(title, 3, 2, Graphics.TOP|Graphics.LEFT);
      g.drawImage(LogoHolder.getLogo(), rightEdge-1, 1, Graphics.RIGHT|Graphics.TOP);
        
      // The layout restarts on every paint: text begins 8 px below the content top at x=2, and -1
      // means no emoticon wrap is pending.
      cursorY = contentTop+8;
      cursorX = 2;
      lastBreakX = -1;
      
      // Gambar teks pesan.
      for (int idx=0; idx<text.length; idx++) {
         // The whole word is measured before drawing. Shift and code characters are measured as
         // plain glyphs, so words containing emoticons are measured by their raw characters.
         lineWidth = textFont.charsWidth(text[idx], 0, text[idx].length);
         
         // Pindah baris kalau kata/frase tidak muat di sisa baris ini.
         if (cursorX+lineWidth>rightEdge && lineWidth<rightEdge) {
            // Every line, text or emoticon, advances by the emoticon cell height, so all lines
            // share one pitch.
            cursorY += emoticonCellHeight;
            cursorX = 2;
         }
         
         for (int idx2=0; idx2<text[idx].length; idx2++) {
            // A shift character is only treated as an emoticon prefix when another character
            // follows it. A trailing shift falls through and is drawn as ordinary text.
            if (text[idx][idx2]==Base32Codec.shiftChar && idx2<text[idx].length-1) {
               int emoticonIndex;   // Indeks emoticon.
                
               // Kalau ternyata emoticon.
               if ((emoticonIndex=Base32Codec.emoticonIndex(text[idx][++idx2]))>0 && emoticonIndex<=16) {
                  if (cursorX+emoticonCellWidth>rightEdge) {
                     cursorY += emoticonCellHeight;
                     lastBreakX = cursorX;
                     cursorX = 2;
                  }
            
                  g.drawRegion(
                  emoticonSheet,
                  (emoticonCellWidth-2) * (emoticonIndex-1), 0, 
                  emoticonCellWidth-2, emoticonCellHeight-1, 
                  Sprite.TRANS_NONE, 
                  cursorX+1, cursorY-2,
                  Graphics.VCENTER|Graphics.LEFT);
                  cursorX += emoticonCellWidth;
               }
               
               // Kalau ternyata bukan emoticon.
               else {
                  if (lastBreakX!=-1) {
                     cursorY -= emoticonCellHeight;
                     cursorX = lastBreakX;
                  }
                  // Stepping back makes the shift character itself draw as text. The loop
                  // increment then revisits the code character as an ordinary character.
                  idx2 -= 1;
                  if (cursorX+textFont.charWidth(text[idx][idx2])>rightEdge) {
                     cursorY+=emoticonCellHeight;
                     cursorX=2;
                  }
                  g.drawChar(text[idx][idx2], cursorX, cursorY+2, Graphics.BASELINE|Graphics.LEFT);
                  cursorX += textFont.charWidth(text[idx][idx2]);
               }
            
               // The wrap marker is cleared after every shift sequence, whichever branch ran.
               lastBreakX = -1;
            }
            
            // Kalau ternyata enter.
            else if (text[idx][idx2]=='\n') {
               cursorY += emoticonCellHeight;
               cursorX = 2;
            }
            
            // Kalau ternyata tulisan biasa.
            else {
               if (cursorX+textFont.charWidth(text[idx][idx2])>rightEdge) {
                  cursorY+=emoticonCellHeight;
                  cursorX=2;
               }
               g.drawChar(text[idx][idx2], cursorX, cursorY+2, Graphics.BASELINE|Graphics.LEFT);
               cursorX += textFont.charWidth(text[idx][idx2]);
            }
         }
         // Every word, including the last, is followed by one space width.
         g.drawChar(' ', cursorX, cursorY+2, Graphics.BASELINE|Graphics.LEFT);
         cursorX += spaceWidth;
      }
      
      // Gambar baris tombol bawah.            
      g.setFont(buttonFont);

      g.setColor(200, 200, 200);
      // screenHeight+scrollY in translated coordinates is the bottom edge of the visible screen.
      g.fillRect(0, screenHeight+scrollY-softkeyHeight, rightEdge+2, softkeyHeight);

      g.setColor(0, 0, 0);
      g.fillRect(0, screenHeight+scrollY-softkeyHeight, rightEdge+2, 1);

      // Tulis tombol Kirim dan Kembali.
      if (hasSendButton) {
         g.drawString(sendLabel, 3, screenHeight+scrollY-1, Graphics.BOTTOM|Graphics.LEFT);
      }
      g.drawString(backLabel, rightEdge-1, screenHeight+scrollY-1, Graphics.BOTTOM|Graphics.RIGHT);
   }
   
   
   /**
    * Mengecek kode tombol yang ditekan dan melakukan aksi sesuai dengan 
    * onscreen key yang berada pada tombol tersebut. Untuk langkah ini
    * diambil dari tabel key mapping yang telah terlebih dahulu dipetakan
    * berdasarkan model dan casing telepon yang digunakan dalam 
    * kelas <code>DeviceKeys</code>.
    */
   protected final void keyPressed(int keyCode) {
      // The left softkey sends only when this screen has a send button; the right softkey always
      // goes back.
      int mappedKeyCode;
      
      // Cek dengan tabel pemetaan (-201 softkey kiri, -202 softkey kanan).
      if ((mappedKeyCode=DeviceKeys.getInstance().mapKeyCode(keyCode))==-201) {
         if (hasSendButton) {
            JMidlet.midlet.sendMessage();
         }
         return;
      } else if (mappedKeyCode==-202) {
            JMidlet.midlet.onBack();
         return;
      }
      
      // Scrolling arah atas.
      if (getGameAction(keyCode)==Canvas.UP) {
         // Scrolling moves 50 px per press and never goes above the top.
         scrollY -= 50;
         if (scrollY<0) {
            scrollY = 0;
         }
         
         repaint();
      }
      
      // Scrolling arah bawah.
      else if (getGameAction(keyCode)==Canvas.DOWN) {
         scrollY += 50;
         repaint();
      }
      
      else if (getGameAction(keyCode)==Canvas.LEFT) {
         // LEFT and FIRE act like the left softkey, and RIGHT acts like the right softkey.
         if (hasSendButton) {
            JMidlet.midlet.sendMessage();
         }
      }
      
      else if (getGameAction(keyCode)==Canvas.RIGHT) {
         JMidlet.midlet.onBack();
      } else if (getGameAction(keyCode)==Canvas.FIRE) {
         if (hasSendButton) {
            JMidlet.midlet.sendMessage();
         }
      }
   }

   
   /**
     * Mengecek posisi penekanan pada layar sesuai dengan 
     * posisi softkey yang sedang terletak pada area tersebut.
     * Separuh kiri baris tombol bawah untuk tombol kiri, separuh
     * kanan untuk tombol kanan.
     * 
     * @param x Koordinat X dari penekanan.
     * @param y Koordinat Y dari penekanan.
     */
   protected final void pointerPressed(int x, int y) {
      // Only taps in the softkey bar band act. The left half, including the midpoint, sends when a
      // send button is present, and the right half goes back. Taps on the text do nothing.
      if (y>=contentTop-scrollY) {
         if (y>=screenHeight-softkeyHeight && y<screenHeight) {
            if (x<=rightEdge/2) {
               if (hasSendButton) {
                  JMidlet.midlet.sendMessage();
               }
            }
         
            else {
            	JMidlet.midlet.onBack();
            }
         }
      }
   }
}
