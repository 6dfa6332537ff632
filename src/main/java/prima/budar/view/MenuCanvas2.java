package prima.budar.view;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import prima.budar.locale.LocaleStrings;

/**
 * Second menu screen: four rows, each with an icon and a label. The selection scrolls the view one
 * row at a time.
 */
public final class MenuCanvas2 extends Canvas {
   /**
    * Konstanta label menu dari layar menu aplikaasi kedua yang diurutkan
    * sesuai pertampilannya pada layar.
    */  
   private static final String[] menuItems = {
      LocaleStrings.lookup("help"),
      LocaleStrings.lookup("about"),
      LocaleStrings.lookup("password"),
      LocaleStrings.lookup("recommend")
   };
   
   /** Konstanta judul antar muka pengguna layar menu. */  
   private static final String extraLabel = LocaleStrings.lookup("extra");
   
   /** Konstanta label yang tertera pada tombol penuh "Pilih". */  
   private static final String selectLabel = LocaleStrings.lookup("select");
   
   /** Konstanta label yang tertera pada tombol penuh "Kembali". */  
   private static final String backLabel = LocaleStrings.lookup("back");
   
   /** Konstanta jumlah menu. */
   private static final int menuCount = menuItems.length;
  
   /** Variabel global yang memberitahukan indeks menu yang dipilih. */
   private int selected;
   
   /** Variabel global yang hanya dikembalikan ke 0 saat reset. */
   private int pendingScroll;
  
   /**
    * Variabel global yang menyimpan nilai scroll y layar
    * yang digu nakan pada operasi translasi pada operasi menggambar. 
    */
   private int scrollOffset;
   
   /** 
    * Variabel global yang menyimpan posisi y dari menu yang sedang ditunjuk
    * pada layar menu.
    */
   private int itemY;
   
   /** 
    * Variabel global yang menyimpan posisi x untuk menggambar icon
    * dan huruf pada layar menu.
    */
   private int itemX;
   
   /** Variabel global yang menyimpan font teks pada layar menu. */
   private Font font;
   
    /** Variabel global yang menyimpan sprite tumpukan icon menu. */
   private Image iconSheet;
   
   /** Variabel yang menyimpan tinggi sel sprite tumpukan menu. */
   private int iconHeight;
   
   /** Variabel yang menyimpan lebar tumpukan menu. */
   private int iconWidth;
   
   /** 
    * Variabel global yang menyimpan nilai jarak vertikal baris menu
    * pada area menu bagian utama.
    */
   private int padding;
   
   /** 
    * Variabel global yang menyimpan posisi y dari baris menu pertama
    * pada layar menu.
    */
   private int firstRowY;
   
   /** 
    * Variabel global yang menyimpan posisi x dari offset baris icon menu. 
    */
   private int iconInset;
   
   /** Variabel global yang menyimpan tinggi satu baris menu. */
   private int rowHeight;
   
   /** Variabel global yang menyimpan posisi y bawah dari area judul. */
   private int titleBottom;
   
   /** Variabel global yang menyimpan tinggi layar. */
   private int screenHeight;
   
   /** Variabel global yang menyimpan tinggi area tombol bawah. */
   private int softkeyHeight;
   
   /** Variabel global yang menyimpan lebar layar. */
   private int screenWidth;
   
   /**
    * Konstruktor yang digunakan untuk menginisialisasi layar menu ini.
    */ 
   public MenuCanvas2() {
      // Set tampilan ini sebagai layar.
      setFullScreenMode(true);

      // Buat font sesuai ukuran layar.
      if (getWidth()<132) {
         // Narrow screens get a plain font and 4 px padding; wider screens get a bold font and 6
         // px padding.
         font  = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
         padding = 4;
         iconInset = padding;
      } else {
         font  = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
         padding = 6;
         iconInset = padding;
      }
      
      softkeyHeight = font.getHeight()+1;
      
      try {
         iconSheet = Image.createImage("/menu2.png"); 
         iconHeight= iconSheet.getHeight();
         // The sheet holds one icon per menu item side by side; for example, a 96 px wide sheet
         // gives 24 px icons.
         iconWidth = iconSheet.getWidth()/menuCount;
         
         // A row is the icon plus padding above and below: a 20 px icon with 6 px padding gives 32
         // px. If the sheet fails to load, this stays 0.
         rowHeight = iconHeight+(padding<<1);
      } catch (IOException e) {e.printStackTrace();}

      titleBottom = LogoHolder.getLogoHeight()+3;
      firstRowY   = titleBottom+padding;
   }
   

   /**
    * Overrided:
    * Memerintahkan canvas untuk menggambar dirinya berhubung adanya 
    * notifiksasi pop-up layar.
    */
   protected final void showNotify() {
      repaint();
   }
   
   
   /**
    * Overrided:
    * Melakukan aksi menggambar objek ui pada layar, yaitu melakukan
    * clearing background, instruksi translasi area aktif khusus
    * scrolling, menggambar gambar logo dan teks judul, serta area
    * menu utama berupa teks menu, ikon dari setiap menu, dan tombol bawah.
    * @param g Objek grafik tempat menuliskan objek ui 
    */
   protected final void paint(Graphics g) {
      screenWidth = getWidth();
      screenHeight = getHeight();
      // Hapus layar dan gambar alas.
      g.setColor(255, 255, 255);
      g.fillRect(0, 0, screenWidth, screenHeight);
      
      g.translate(0, -scrollOffset);
      
      // Gambar header.
      g.setColor(200, 200, 200);
      g.fillRect(0, 0, screenWidth, titleBottom);
      
      // Gambar sorotan menu yang dipilih.
      g.setColor(211, 208, 244);
      // The highlight band starts one padding above the icon, because rows are drawn from
      // firstRowY = titleBottom + padding.
      itemY = titleBottom+selected*rowHeight;

      g.fillRect(0, itemY, screenWidth, iconHeight+(padding<<1));
      
      g.setColor(0, 0, 0);
      g.fillRect(0, titleBottom, screenWidth, 1);

      // A vertical divider sits right of the icon column, which is the icon plus one inset on each
      // side. It runs down to the bottom of the visible area.
      g.fillRect(iconWidth+(iconInset<<1), titleBottom, 1, screenHeight+scrollOffset);
      
      g.setFont(font);
      
      // Tulis judul dan gambar logonya.
      g.drawString(extraLabel, 3, 2, Graphics.TOP|Graphics.LEFT);
      g.drawImage(LogoHolder.getLogo(), screenWidth-3, 1, Graphics.RIGHT|Graphics.TOP);
      
      // Gambar area utama.
      itemY = firstRowY;
      for(int idx=0; idx<menuCount; idx++) {
         // Tulis ikon menu.
         itemX = iconInset;
         g.drawRegion(
         iconSheet, 
         iconWidth*idx, 0, iconWidth, iconHeight, 
         Sprite.TRANS_NONE, 
         itemX, itemY, Graphics.TOP|Graphics.LEFT);
         
         // Tulis menunya.
         itemX = iconWidth+(iconInset<<1)+iconInset;
         // The label starts one inset right of the divider and 4 px below the row's icon top.
         g.drawString(menuItems[idx], itemX, itemY+4, Graphics.TOP|Graphics.LEFT);
         
         itemY = firstRowY+(idx+1)*rowHeight;
      }
      
      // Gambar area tombol bawah.
      g.setColor(200, 200, 200);
      // The softkey bar stays at the bottom of the visible screen despite the translation.
      g.fillRect(0, screenHeight+scrollOffset-softkeyHeight, screenWidth, softkeyHeight);
      
      g.setColor(0, 0, 0);
      g.fillRect(0, screenHeight+scrollOffset-softkeyHeight, screenWidth, 1);
      g.drawString(selectLabel, 3, screenHeight+scrollOffset-1, Graphics.BOTTOM|Graphics.LEFT);
      g.drawString(backLabel, screenWidth-3, screenHeight+scrollOffset-1, Graphics.BOTTOM|Graphics.RIGHT);
   }
   
   
   /** 
    * Overrided:
    * Mengecek kode tombol yang ditekan dan melakukan aksi sesuai dengan 
    * onscreen key yang berada pada tombol tersebut. Untuk langkah ini
    * diambil dari tabel key mapping yang telah terlebih dahulu dipetakan
    * berdasarkan model dan casing telepon yang digunakan dalam 
    * kelas <code>DeviceKeys</code>.
    */
   protected final void keyPressed(int keyCode) {
      int mappedKeyCode;
      
      // Cek dengan tabel pemetaan (-201 softkey kiri, -202 softkey kanan).
   	  if ((mappedKeyCode=DeviceKeys.getInstance().mapKeyCode(keyCode))==-201) {
          JMidlet.midlet.onExtrasSelect();
       return;
   	  } else if (mappedKeyCode==-202) {
          JMidlet.midlet.showMainMenu();
       return;
      }
      
      // Tekan arah bawah.
      if (getGameAction(keyCode)==Canvas.DOWN) {
         // The selection stops at the last item. The view scrolls one row once the selected row's
         // bottom passes the visible area, with an allowance of two paddings.
         selected += 1;
         
         if (selected>=menuCount) {
            selected = menuCount-1;
         }
         
         // Kalau baris yang bisa ditampilkan ternyata kurang.
         else if ((selected+1)*rowHeight+firstRowY>screenHeight-softkeyHeight+2*padding+scrollOffset) {
            scrollOffset += rowHeight;
         }
         repaint();
      }

      // Tekan arah atas.
      else if (getGameAction(keyCode)==Canvas.UP) {
         selected -= 1;
         
         // This check runs before clamping, so a press on the first item (selected -1) never
         // scrolls. The view scrolls up only when the selected row is the one just above the
         // scrolled top.
         if (selected>=0 && scrollOffset/rowHeight-1==selected) {
            scrollOffset -= rowHeight;
         }
         
         if (scrollOffset<0) {
            scrollOffset=0;
         }

         if (selected<0) {
            selected = 0;
         }

         // Refresh layar.
         repaint();
      }
      
      // Tekan arah kiri.
      else if (getGameAction(keyCode)==Canvas.LEFT) {
         JMidlet.midlet.onExtrasSelect();
      }
      
      else if (getGameAction(keyCode)==Canvas.RIGHT) {
         JMidlet.midlet.showMainMenu();
      } else if (getGameAction(keyCode)==Canvas.FIRE) {
         JMidlet.midlet.onExtrasSelect();
      }
   }
  
   
   /**
    * Mengambil indeks menu kedua yang saat ini ditunjuk pengguna.
    * 
    * @return Integer yang menyimpan indeks menu kedua yang sedang
    * ditunjuk. Indeks mulai dari 0-3 karena ada total 4 menu.
    */
   public final int getSelected() {
      // The value is 0..3, in the order of menuItems.
      return selected;
   }
   
   
   /**
    * Melakukan reset seluruh nilai variabel global ke bentuk semula
    * seperti saat awal layar menu ini diinisialisasi.
    */
   public final void reset() {
      selected      = 0;
      pendingScroll = 0;
      scrollOffset  = 0;
      
      repaint();
   }
   
   
   /**
    * Mengecek posisi penekanan pada layar sesuai dengan posisi 
    * softkey atau baris menu yang terletak pada area tersebut.
    * Separuh kiri baris tombol bawah untuk tombol kiri, separuh
    * kanan untuk tombol kanan.
    * 
    * @param x Koordinat X dari penekanan.
    * @param y Koordinat Y dari penekanan.
    */
   protected final void pointerPressed(int x, int y) {
      // This is the first row's top in screen coordinates. Taps above it are ignored, and taps
      // below the last row do nothing.
      int top = firstRowY-scrollOffset;
      
      if (y<top) {
         return;
      }
      
      if (y>=screenHeight-softkeyHeight && 
          y<screenHeight) {
         if (x<=screenWidth/2) {
            JMidlet.midlet.onExtrasSelect();
         } else {
        	 JMidlet.midlet.showMainMenu();
         }

         return;
      }
      
      for (int idx=1; idx<=menuCount; idx++) {
         // The first row whose bottom lies below y is taken and opened right away.
         if (y<top+idx*rowHeight) {
            selected = idx-1;
            JMidlet.midlet.onExtrasSelect();
            return;
         }
      }
   }
}
