package prima.budar.view;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import prima.budar.locale.LocaleStrings;

/**
 * Grid picker for the 16 emoticons of the shared sheet. The selection moves with the arrow keys,
 * and the view scrolls one whole row at a time.
 */
public final class EmoticonCanvas extends Canvas {
   /** Konstanta label dari tombol penuh "Pilih". */  
   private static final String selectLabel = LocaleStrings.lookup("select");
   
   /** Konstanta label dari tombol penuh "Batal". */  
   private static final String cancelLabel = LocaleStrings.lookup("cancel");
   
   /** Variable yang menyimpan indeks emoticon yang ditunjuk pengguna. */
   private int selected;
   
   /** 
    * Variable yang menyimpan indeks emoticon sebelumnya yang ditunjuk. 
    * Ini digunakan untuk mengembalikan indeks saat perpindahan ke atas
    * atau ke bawah keluar dari batas jumlah emoticon.
    */
   private int previousSelected;
   
   /** Variable yang menyimpan jarak antar sel emoticon. */
   private int padding;
   
   /** 
    * Variable yang menyimpan jarak bingkai sorotan dari sel emoticon
    * beserta dua kali lipatnya.
    */
   private int selectionInset, selectionMargin;
   
   /** 
    * Variable yang menyimpan nilai offset x dan y dari posisi
    * cursor tempat menggambar emoticon.
    */
   private int cellX, cellY;
   
   /** Variable yang menyimpan nilai offset y dari scrolling area.*/
   private int scrollOffset;
   
   /** Variable yang menyimpan tinggi area tombol bawah. */
   private int softkeyHeight;
   
   /** Variable yang menyimpan jumlah kolom emoticon yang ditampilkan. */
   private int columns;
   
   /** Variable yang menyimpan tinggi area header. */
   private int headerBottom;
   
   /** Variable yang menyimpan offset vertikal dari grid emoticon. */
   private int gridTop;
   
   /** Variable yang menyimpan lebar layar. */
   private int screenWidth;
   
   /** Variabel yang berisi tinggi layar. */
   private int screenHeight;
   
   /** Variable yang menyimpan font huruf dari area utama. */
   private Font font;
   
   /** Variable yang menyimpan sprite tumpukan emoticon. */
   private Image emoticonSheet;
   
   /** Variable yang menyimpan ukuran sel emoticon dan langkah tiap barisnya. */
   private int cellHeight, cellWidth, rowStep;
   
   /**
    * Konstruktor yang digunakan untuk menginisialisasi canvas
    * pemilihan emoticon.
    */
   public EmoticonCanvas() {
      setFullScreenMode(true);
      
      selected = 0;
      // Cells are spaced 16 px apart. The highlight frame sits 6 px outside the cell on each side,
      // so it is 12 px larger than the cell.
      padding = 16;
      
      selectionInset  = 6;
      selectionMargin = selectionInset<<1;
      
      try {
         emoticonSheet = Image.createImage("/econ.png");
         cellHeight = emoticonSheet.getHeight();
         // Unlike MessageCanvas, the cell size here has no spacing added. If the sheet cannot be
         // loaded, the constructor returns at once, so columns, font and the header sizes stay 0
         // or null.
         cellWidth  = emoticonSheet.getWidth()/16;
         rowStep    = cellHeight+padding;
      } catch(IOException e) {return;}
      
      screenWidth = getWidth();
      
      // Tentukan jumlah kolom.
      if (5*(cellWidth+padding)+padding<screenWidth) {
         columns = 5;
      } else if (4*(cellWidth+padding)+padding<screenWidth) {
         columns = 4;
      } else {
         columns = 3;
      }
      
      if (screenWidth<132) {
         font  = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
      } else {
         font  = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
      }
      softkeyHeight  = font.getHeight()+1;
      headerBottom   = LogoHolder.getLogoHeight()+3;
      gridTop        = headerBottom+6;
   }
   
   protected final void showNotify() {
      repaint();
   }
   
   /**
    * Render grafis dari canvas pemilihan emoticon.
    * 
    * @param g Objek grafik tempat menggambarkan gambar.
    */
   protected final void paint(Graphics g) {
      screenHeight = getHeight();
      
      g.setColor(255, 255, 255);
      g.fillRect(0, 0, screenWidth, screenHeight);
      
      g.translate(0, -scrollOffset);
    
      // Gambar header.
      g.setColor(200, 200, 200);
      g.fillRect(0, 0, screenWidth, headerBottom);
      g.setColor(0, 0, 0);
      g.fillRect(0, headerBottom, screenWidth, 1);
      
      // Tulis judul dan gambar logonya.
      g.setFont(font);
      g.drawString(LocaleStrings.lookup("emoticon"), 3, 2, Graphics.TOP|Graphics.LEFT);
      g.drawImage(LogoHolder.getLogo(), screenWidth-3, 1, Graphics.RIGHT|Graphics.TOP);
        
      // Gambar semua tumpukan emoticon.
      for(int idx=1; idx<=16; idx++) {
         // Grid position idx shows sprite cell idx-1, so position 0 stays empty and positions
         // 1..16 line up with emoticon indices 1..16. With 5 columns, position 7 is row 1, column
         // 2.
         cellX = padding+(idx%columns)*(cellWidth+padding);
         cellY = gridTop+padding/2+(idx/columns)*(cellHeight+padding);
         g.drawRegion(
         emoticonSheet, 
         cellWidth*(idx-1), 0, cellWidth, cellHeight, 
         Sprite.TRANS_NONE, 
         cellX, cellY, Graphics.TOP|Graphics.LEFT);
      }
      
      // Gambar sorotan.
      cellX = padding+(selected%columns)*(cellWidth+padding);
      // The highlight uses the same position formula as the grid, so it follows the selected index
      // including the empty position 0.
      cellY = gridTop+padding/2+(selected/columns)*(cellHeight+padding);
      g.setColor(0, 0, 0);
      g.drawRect(cellX-selectionInset, cellY-selectionInset, 
      cellWidth+selectionMargin, cellHeight+selectionMargin);
      
      // Gambar area tombol bawah.
      g.setColor(200, 200, 200);
      // The softkey bar stays at the bottom of the visible screen despite the translation.
      g.fillRect(0, screenHeight+scrollOffset-softkeyHeight, screenWidth, softkeyHeight);
      
      g.setColor(0, 0, 0);
      g.fillRect(0, screenHeight+scrollOffset-softkeyHeight, screenWidth, 1);
      g.drawString(selectLabel, 3, screenHeight+scrollOffset-1, Graphics.BOTTOM|Graphics.LEFT);
      g.drawString(cancelLabel, screenWidth-3, screenHeight+scrollOffset-1, Graphics.BOTTOM|Graphics.RIGHT);
   }
   
   /** 
    * Overrided:
    * Mengecek kode tombol yang ditekan dan melakukan aksi sesuai dengan 
    * onscreen key yang berada pada tombol tersebut. Untuk langkah ini
    * diambil dari tabel key mapping yang telah terlebih dahulu dipetakan
    * berdasarkan model dan casing telepon yang digunakan dalam 
    * kelas <code>DeviceKeys</code>
    * @param keyCode Integer yang menyimpan kode tombol yang ditekan.
    */
   protected final void keyPressed(int keyCode) {
      int mappedKeyCode;
      
      // Cek dengan tabel pemetaan (-201 softkey kiri, -202 softkey kanan).
      if ((mappedKeyCode=DeviceKeys.getInstance().mapKeyCode(keyCode))==-201) {
         JMidlet.midlet.onEmoticon();
         return;
      } else if (mappedKeyCode==-202) {
    	  JMidlet.midlet.showComposer();
         return;
      }
      
      // Tekan arah kanan.
      if (getGameAction(keyCode)==Canvas.RIGHT) {
         // The selection stops at 16. Stepping onto the first column of a row scrolls down one row
         // when that row's bottom passes the visible area above the softkey bar.
         selected += 1;
         if (selected>16) {
            selected = 16;
         } else if (selected%columns==0 && 
                    (selected/columns+1)*rowStep+gridTop>screenHeight-softkeyHeight+scrollOffset) {
            scrollOffset += rowStep;
         }
         
         repaint();
      }
      // Tekan arah kiri.
      else if (getGameAction(keyCode)==Canvas.LEFT) {
         selected -= 1;
         if (selected<0) {
            selected = 0;
         }
         
         // When stepping back into the last column of the previous row, the view scrolls up if
         // that row is the one just above the current top row.
         if (selected%columns==columns-1) {
            if (selected>=0 && scrollOffset/rowStep-1==selected/columns) {
               scrollOffset -= rowStep;
            }
            
            if (scrollOffset<0) {
               scrollOffset=0;
            }
         }
         
         repaint();
      }
      // Tekan arah atas.
      else if (getGameAction(keyCode)==Canvas.UP) {
         // A move above the first row restores the previous index, so the selection does not
         // change.
         previousSelected = selected;
         selected -= columns;
         if (selected<0) {
            selected = previousSelected;
         }

         if (selected>=0 && scrollOffset/rowStep-1==selected/columns) {
            scrollOffset -= rowStep;
         }
         
         if (scrollOffset<0) {
            scrollOffset=0;
         }
         
         repaint();
      }
      // Tekan arah bawah.
      else if (getGameAction(keyCode)==Canvas.DOWN) {
         // A move past index 16 restores the previous index.
         previousSelected = selected;
         selected += columns;
         if (selected>16) {
            selected = previousSelected;
         } else if ((selected/columns+1)*rowStep+gridTop>screenHeight-softkeyHeight+scrollOffset) {
            scrollOffset += rowStep;
         }
         repaint();
      }
      // Tekan tombol Enter.
      else if (getGameAction(keyCode)==Canvas.FIRE) {
    	  JMidlet.midlet.onEmoticon();
      }
   }

   
   /**
    * Mengambil indeks posisi sel emoticon yang ditunjuk pengguna.
    * 
    * @return Integer yang menyimpan indeks posisi sel yang ditunjuk
    * pengguna.
    */
   public final int getSelected() {
      return selected;
   }
   
   
   /**
    * Melakukan reset seluruh nilai variabel global ke bentuk semula
    * seperti saat awal canvas ini diinisialisasi.
    *
    * @param index Tidak digunakan.
    */
   public final void reset(int index) {
      selected    = 0;
      scrollOffset= 0;
      
      repaint();
   }
   
   
   /**
    * Mengecek posisi penekanan pada layar sesuai dengan posisi 
    * softkey atau sel emoticon yang terletak pada area tersebut.
    * Separuh kiri baris tombol bawah untuk tombol kiri, separuh
    * kanan untuk tombol kanan.
    * 
    * @param x Koordinat X dari penekanan.
    * @param y Koordinat Y dari penekanan.
    */
   protected final void pointerPressed(int x, int y) {
      // This is the top of the grid in screen coordinates; taps above it are ignored.
      int top = gridTop-scrollOffset;
      
      if (y<top) {
         return;
      }
      
      // Kalau masih berada pada wilayah tombol.
      if (y>=screenHeight-softkeyHeight && 
          y<screenHeight) {
         if (x<=screenWidth/2) {
            JMidlet.midlet.onEmoticon();
         } else {
        	 JMidlet.midlet.showComposer();
         }
         
         return;
      }
      
      int selectableWidth = cellWidth+selectionMargin;
      int selectableHeight= cellHeight+selectionMargin;
      int selectX=0, selectY=0;
      
      // The hit test only checks bottom and right edges: it takes the first row whose bottom lies
      // below y, then the first column whose right edge lies right of x. A tap right of the last
      // column, or on an empty slot after emoticon 16, matches no cell and ends in the fallback
      // below.
      for (int idx=0; idx<=17/columns; idx++) {
         selectY = top+padding/2+idx*(cellHeight+padding)-selectionInset;
         if (y<selectY+selectableHeight) {
            for (int idx2=0; idx2<columns; idx2++) {
               selectX = padding+idx2*(cellWidth+padding)-selectionInset;
               if (x<selectX+selectableWidth && idx2+idx*columns<=16) {
                  selected = idx2+idx*columns;
                  JMidlet.midlet.onEmoticon();
                  return;
               }
            }
         }
      }
      // Ketukan di luar sel emoticon kembali ke komposer.
      JMidlet.midlet.showComposer();
   }
}
