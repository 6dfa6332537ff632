package prima.budar.view;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import prima.budar.locale.LocaleStrings;

/**
 * SplashCanvas
 * Contain splash image, copyright of product and vendor
 */
public final class SplashCanvas extends Canvas {

	// Working variables
	private int width;
	private int height;

	private int scrollX;
	private int scrollY;

	// Splash image
	private static Image image;
	// Brand image
	private static Image brand;

	// Size of splash image and fonts
	private static int imageWidth;
	private static int imageHeight;
	private static Font brandFont;
	private static Font productFont;
	private static Font textFont;

	// First line Y coordinate, scroll limits, line height and margin
	private int lineY;
	private int maxScrollY;
	private int lineHeight;
	private int maxScrollX;
	private int margin;

	/**
	 * Constructor
	 */
	public SplashCanvas() {
		margin = 2;
		// Use full screen if possible
		setFullScreenMode(true);

		// Add OK command
		addCommand(new Command(LocaleStrings.lookup("ok"), Command.OK, 1));
		setCommandListener(JMidlet.midlet);

		// The images are static, so they load once and are shared by later instances. If loading
		// fails, the sizes stay 0 and the next construction tries again.
		if (image == null) {
			try {
				brand = Image.createImage("/brand.png");

				// Create image from file
				image = Image.createImage("/splash.png");
				imageHeight = image.getHeight();
				imageWidth = image.getWidth();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Fonts for product name, brand and text
		productFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
		// The fonts are static but reassigned on every construction.
		brandFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		textFont  = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

		// Calculate first line Y coordinate
		lineY = brandFont.getHeight() + 15;
		lineHeight = textFont.getHeight();
	}

	protected final void showNotify() {
		// Repaint after canvas is displayed
		repaint();
	}

	/**
	 * Sets maxScrollX and maxScrollY, so keyPressed has no scroll room until the first paint.
	 */
	protected final void paint(Graphics g) {
		width = getWidth();
		height = getHeight();

		g.setColor(255, 255, 255);
		g.fillRect(0, 0, width, height);

		// Scroll canvas
		g.translate(-scrollX, -scrollY);

		// Brand text
		g.setColor(0, 0, 128);
		g.setFont(brandFont);
		g.drawString("punya Exampletel", width - margin, 1,
				Graphics.TOP | Graphics.RIGHT);

		g.setColor(0, 0, 0);
		// Draw product name
		g.setFont(productFont);

		g.drawString(LocaleStrings.lookup("product"), (width / 2), lineY,
				Graphics.TOP | Graphics.HCENTER);

		g.setFont(textFont);

		// Draw version below product name
		g.drawString(LocaleStrings.lookup("product-ver"), width / 2, lineY
				+ productFont.getHeight(), Graphics.TOP | Graphics.HCENTER);

		// Center splash image, or place it below the version
		int imageY = (height - imageHeight) / 2;
		// The image is centred unless that would overlap the text. For example, with lineY 31, a
		// product font 20 high and lineHeight 16, the limit is 67; a 320-high screen with a
		// 100-high image gives 110, so the image stays centred.
		if (imageY <= lineY + productFont.getHeight() + lineHeight)
			imageY = lineY + productFont.getHeight() + lineHeight + 10;

		g.drawImage(image, (width - imageWidth) / 2, imageY, Graphics.TOP
				| Graphics.LEFT);

		int y = imageY + imageHeight;
		int maxW = 0;
		// Draw copyright
		int h;
		if (textFont.stringWidth("undang-undang hak cipta") < width - margin) {
			h = textFont.getHeight() + margin;
			maxScrollX = 0;
		} else {
			Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
					Font.SIZE_SMALL);
			g.setFont(font);
			h = font.getHeight() + margin;
			maxW = font.stringWidth("undang-undang hak cipta");
			maxScrollX = Math.max(0, maxW - width + margin);

		}

		// With no room left, the notice goes below the image. For example, with height 200, h 18
		// and y 180, 180 is at least 136, so y becomes 244.
		if (y >= height - h * 3 - 10)
			y += h * 3 + 10;
		else
			y = height - margin;

		g.drawString("Aplikasi ini dilindungi", margin, y - 2 * h,
				Graphics.BOTTOM | Graphics.LEFT);
		g.drawString("undang-undang hak cipta", margin, y - h, Graphics.BOTTOM
				| Graphics.LEFT);
		g.drawString("dan dimiliki Exampletel.", margin, y,
				Graphics.BOTTOM | Graphics.LEFT);

		// Continuing that example, maxScrollY is 244 minus 198, which is 46.
		if (y < height) {
			maxScrollY = 0;
		} else {
			maxScrollY = y - (height - margin);
		}
	}

	/**
	 * Each arrow press moves 25 pixels, clamped between 0 and the limits set by the last paint.
	 */
	protected final void keyPressed(int key) {
		if (getGameAction(key) == Canvas.FIRE) {
			JMidlet.midlet.closeAbout();
			return;
		} else if (getGameAction(key) == Canvas.UP) {
			scrollY -= 25;
			if (scrollY < 0)
				scrollY = 0;
			repaint();
		} else if (getGameAction(key) == Canvas.DOWN) {
			scrollY += 25;
			if (scrollY > maxScrollY)
				scrollY = maxScrollY;
			repaint();
		} else if (getGameAction(key) == Canvas.LEFT) {
			scrollX -= 25;
			if (scrollX < 0)
				scrollX = 0;
			repaint();
		} else if (getGameAction(key) == Canvas.RIGHT) {
			scrollX += 25;
			if (scrollX > maxScrollX)
				scrollX = maxScrollX;
			repaint();
		}
	}

	protected final void pointerPressed(int x, int y) {
		JMidlet.midlet.closeAbout();
	}
}
