package prima.budar.view;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import prima.budar.locale.LocaleStrings;

/**
 * Second splash screen. A frame opens from the centre over about 0.9 s, an unread notice appears
 * when unreadCount is positive, and the view scrolls when the content is taller than the screen.
 */
public final class SplashCanvas2 extends Canvas implements Runnable {
   /** Konstanta pesan jumlah pesan belum terbaca. */
   private static final String unreadLabel = LocaleStrings.lookup("unread");
   
   /** Variable global yang menyimpan jumlah pesan belum terbaca. */
   private int unreadCount;
   
   /** Margin dari gambar brand. */
   private int margin;
   
   /** Variabel yang berisi lebar layar. */
   private int screenWidth;
   
   /** Variabel yang berisi tinggi layar. */
   private int screenHeight;
   
   /** Variabel yang menyimpan panjang langkah animasi tiap frame. */
   private int cellStepX, cellStepY;
   
   /** 
    * Variabel yang berisi offset y dari layar yang ditampilkan 
    * akibat scrolling. 
    */
   private int scrollY, maxScroll;
   
   /** Variabel yang menyimpan gambar splash dan gambar brand. */
   private static Image splashImage, brandImage;
   
   /** Variabel yang menyimpan ukuran gambar splash dan tinggi gambar brand. */
   private static int splashWidth, splashHeight, brandHeight;
   
   /** Variabel yang menyimpan frame animasi yang sedang ditampilkan. */
   private int animationFrame;
   
   /** Variabel yang menyimpan font huruf pesan. */
   private static Font titleFont, subtitleFont, smallFont;
   
   /** Variabel yang menyimpan posisi y nama produk aplikasi. */
   private int titleY;
   
   /** Variabel yang menyimpan tinggi font kecil. */
   private int smallFontHeight;
   
   /**
    * Konstruktor yang digunakan untuk menginisialisasi layar
    * splash screen ke-2.
    */
   public SplashCanvas2(int unreadCount) {
      setFullScreenMode(true);
      this.unreadCount = unreadCount; 
      
      // Images are static and loaded only while splashImage is null, so a failed load is retried
      // by the next instance.
      if (splashImage==null) {
         try {
            brandImage  = Image.createImage("/brand.png");
            splashImage = Image.createImage("/splash.png");
            splashHeight= splashImage.getHeight();
            splashWidth = splashImage.getWidth();
            brandHeight = brandImage.getHeight();
         } catch (IOException e) {e.printStackTrace();}
      }
      subtitleFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
      titleFont    = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
      smallFont    = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
      titleY       = titleFont.getHeight()+15;
      smallFontHeight= smallFont.getHeight();
      
      margin = 2;
   }
   
   
   /**
    * Each showNotify starts a new thread. animationFrame is never reset, so after the first full
    * run later threads exit at once and the frame stays open.
    */
   protected final void showNotify() {
      (new Thread(this)).start();
   }
   
   
   /**
    * Thread yang menjalankan animasi ini. Tiap 75 ms frame animasi
    * dinaikkan sampai frame ke-12 dan tiap perubahan dipanggil method paint.
    */
   public final void run() {
      try {
         // The frame counter goes from 1 to 12 in 75 ms steps, repainting each time.
         while (animationFrame<=11) {
            Thread.sleep(75);
            animationFrame++;
            repaint();
         }
      } catch (InterruptedException e) {e.printStackTrace();}
   }
   
     
   protected final void paint(Graphics g) {
      screenWidth = getWidth();
      screenHeight= getHeight();
      // The opening grows by 1/20 of the screen per frame. For a width of 176 the step is 8 px,
      // and the side covers shrink from 88 px to 0 at frame 11. At frame 12 the widths are
      // negative and nothing is covered.
      cellStepX = screenWidth/20;
      cellStepY = screenHeight/20;
      
      // Hapus layar.
      g.setColor(255, 255, 255);
      g.fillRect(0, 0, screenWidth, screenHeight);
      
      g.translate(0, -scrollY);
      
      // Tulis judul.
      g.setColor(0 , 0, 128);
      g.setFont(titleFont);
      g.drawString("punya contohtel", screenWidth-margin, 1, Graphics.TOP|Graphics.RIGHT);
      
      g.setColor(0, 0, 0);
      g.setFont(subtitleFont);
      g.drawString(LocaleStrings.lookup("product"), screenWidth/2, titleY, Graphics.HCENTER|Graphics.TOP);
      g.setFont(smallFont);
      g.drawString(LocaleStrings.lookup("product-ver"), screenWidth/2, titleY+subtitleFont.getHeight(), Graphics.HCENTER|Graphics.TOP);
      
      int brandY;
      // Gambar gambar splash.
      int drawY = (screenHeight-splashHeight)/2;
      // If centring the splash would overlap the title block, it is pushed to 10 px below that
      // block.
      if (drawY<=titleY+subtitleFont.getHeight()+smallFontHeight) {
         drawY = titleY+subtitleFont.getHeight()+smallFontHeight+10;
      }
      g.drawImage(splashImage, (screenWidth-splashWidth)/2, drawY, Graphics.TOP|Graphics.LEFT);
      
      drawY += splashHeight;
      // Gambar brand.
      if (unreadCount>0) {
         // The brand and the unread label are anchored to the bottom-right. If the splash reaches
         // that area, they move below the splash instead, which makes the content taller than the
         // screen.
         if (drawY>=screenHeight-2*margin-brandHeight-smallFontHeight) {
            brandY = drawY+brandHeight+smallFontHeight+10;
         } else {
            brandY=screenHeight-margin;
         }
         
         g.drawImage(brandImage, screenWidth-margin, brandY-smallFontHeight-margin, 
         Graphics.BOTTOM|Graphics.RIGHT);
         g.setColor(200, 0, 0);
         g.drawString(unreadLabel, screenWidth-margin, brandY, Graphics.BOTTOM|Graphics.RIGHT);
      } else {
         if (drawY>=screenHeight-margin-brandHeight) {
            brandY = drawY+brandHeight+10;
         } else {
            brandY=screenHeight-margin;
         }
         g.drawImage(brandImage, screenWidth-margin, brandY, Graphics.BOTTOM|Graphics.RIGHT);
      }
      
      // maxScroll is 0 when everything fits; otherwise it is the overflow plus the margin.
      maxScroll = brandY<screenHeight?0:brandY-screenHeight+margin;
      
      // The mask is drawn only when nothing scrolls. In that case scrollY stays 0, so translated
      // and screen coordinates match.
      if (maxScroll==0) {
         // Tutup area di luar bingkai animasi yang membesar dari tengah.
         g.setColor(255, 255, 255);
         g.fillRect(
         0, 0, 
         screenWidth/2-animationFrame*cellStepX, screenHeight);
         g.fillRect(
         screenWidth/2+animationFrame*cellStepX, 0, 
         screenWidth/2-animationFrame*cellStepX, screenHeight);
	  
         g.fillRect(
         0, 0, 
         screenWidth, screenHeight/2-animationFrame*cellStepY);
         g.fillRect(
         0, screenHeight/2+animationFrame*cellStepY, 
         screenWidth, screenHeight/2-animationFrame*cellStepY);
      }
   }
   
   
   /**
    * Melakukan scrolling dengan arah atas dan bawah, tombol lain
    * berpindah ke halaman sambutan utama.
    */
   protected final void keyPressed(int keyCode) {
      if (getGameAction(keyCode)==Canvas.UP) {
         // Kalau tidak ada bedanya.
         if (scrollY==0) {
            return;
         }
         
         // Scrolling moves 25 px per press within 0..maxScroll. Any other key, or any tap,
         // continues to leaveSplash.
         scrollY -= 25;
         if (scrollY<0) {
            scrollY=0;
         }
         
         repaint();
      } else if (getGameAction(keyCode)==Canvas.DOWN) {
         if (scrollY==maxScroll) {
            return;
         }
         scrollY += 25;
         if (scrollY>maxScroll) {
            scrollY=maxScroll;
         }
         repaint();
      } else {
    	  JMidlet.midlet.leaveSplash();
      }
   }
   
   
   protected final void pointerPressed(int x, int y) {
	   JMidlet.midlet.leaveSplash();
   }
}
