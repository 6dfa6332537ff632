package prima.budar.view;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import prima.budar.locale.LocaleStrings;

/**
 * MenuCanvas
 * Display Application Menu
 */
public final class MenuCanvas extends Canvas {

	/**
	 * Main menu labels
	 */
	private static final String[] MENU_LABELS = { LocaleStrings.lookup("new"), LocaleStrings.lookup("inbox"), LocaleStrings.lookup("draft"),
			LocaleStrings.lookup("sent"), LocaleStrings.lookup("extra") };

	/**
	 * Action menu labels
	 */
	private static final String selectLabel = LocaleStrings.lookup("select");
	/**
	 * Labels are looked up once, when the class loads.
	 */
	private static final String closeLabel = LocaleStrings.lookup("close");

	private static final String productLabel = LocaleStrings.lookup("product");

	/**
	 * Count for main menu
	 */
	private static final int MENU_COUNT = MENU_LABELS.length;

	/**
	 * UI drawing variables
	 */
	private int width;
	private int height;
	/**
	 * Index of selected item in main menu
	 */
	private int selectedIndex;

	/**
	 * Text X coordinate
	 */
	private int textX;
	/**
	 * Row Y coordinate
	 */
	private int rowY;
	/**
	 * Row item height
	 */
	private int rowHeight;

	private int scrollY;

	private Font font;

	/**
	 * Menu image
	 */
	private Image menuImage;

	/**
	 * Variables for UI layout
	 */
	private int firstRowY;
	private int headerHeight;
	private int itemWidth;
	private int iconHeight;
	private int padding;
	private int margin;
	private int softkeyHeight;
	
	private int newCount;
	private int draftCount;

	/**
	 * Constructor
	 */
	public MenuCanvas() {
		// Use full screen if possible
		setFullScreenMode(true);

		// Use plain font or bold font
		if (getWidth() < 132) {
			// Screens narrower than 132 px get a plain font and 4 px spacing; wider screens get a
			// bold font and 6 px.
			this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
					Font.SIZE_MEDIUM);
			this.margin = 4;
			this.padding = 4;
		} else {
			this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
					Font.SIZE_MEDIUM);
			this.margin = 6;
			this.padding = 6;
		}
		// One pixel taller than the font, leaving room for the separator line at the top of the
		// bar.
		this.softkeyHeight = this.font.getHeight() + 1;

		try {
			// Create image from file
			this.menuImage = Image.createImage("/menu1.png");
			this.iconHeight = this.menuImage.getHeight();
			// The image is a horizontal strip of MENU_COUNT icons of equal width; for example, a
			// 100 px strip gives 20 px per icon. A 16 px icon with a 6 px margin gives a 28 px
			// row.
			this.itemWidth = this.menuImage.getWidth() / MENU_COUNT;
			this.rowHeight = this.iconHeight + (margin << 1);
		} catch (IOException e) {
			// If loading fails, the icon and row sizes stay 0.
			e.printStackTrace();
		}

		// Get header height and first row Y coordinate
		this.headerHeight = LogoHolder.getLogoHeight() + 1 + this.font.getHeight();
		// The header holds the product label line, the logo and a 1 px separator.
		this.firstRowY = this.headerHeight + margin;
	}

	protected final void showNotify() {
		repaint();
	}

	protected final void paint(Graphics g) {
		// Get canvas width and height
		this.width = getWidth();
		this.height = getHeight();

		// Clear canvas
		g.setColor(255, 255, 255); // White background
		g.fillRect(0, 0, width, height);

		// Translate canvas when the menu is scrolled
		g.translate(0, -scrollY);

		// Draw header background
		g.setColor(200, 200, 200);
		// Everything from here is drawn in scrolled coordinates.
		g.fillRect(0, 0, width, headerHeight);

		// Selected item background
		g.setColor(211, 208, 244);
		// The highlight starts at headerHeight and the icons at firstRowY, which is one margin
		// lower, so each icon sits centred in its highlight.
		rowY = headerHeight + (selectedIndex * rowHeight);
		g.fillRect(0, rowY, width, iconHeight + (margin << 1));

		// Draw separator for header
		g.setColor(0, 0, 0);
		g.fillRect(0, headerHeight, width, 1);

		// Draw separator for menu
		g.fillRect(itemWidth + (padding << 1), headerHeight, 1, height + scrollY);

		g.setFont(font);
		int centerHeader = width / 2;
		
		g.drawString(productLabel, centerHeader, 0, Graphics.TOP | Graphics.HCENTER);		
		// Draw logo
		rowY = font.getHeight() - 1;
		g.drawImage(LogoHolder.getLogo(), centerHeader, rowY, Graphics.TOP | Graphics.HCENTER);
		
		// Draw main menu
		rowY = firstRowY;
		for(int i = 0; i < MENU_COUNT; i++) {
			// Draw icon
			textX = padding;
			// Draws the i-th slice of the strip.
			g.drawRegion(menuImage, itemWidth * i, 0, itemWidth, iconHeight, 0, textX, rowY, Graphics.TOP | Graphics.LEFT);

			// Leaves padding on both sides of the separator, after the icon column.
			textX = itemWidth + (padding * 3);
			// Inbox (1) and draft (2) show their counts in red when positive; the colour is reset
			// to black afterwards.
			if(i == 1 && this.newCount > 0) {
				g.setColor(255, 0, 0);
				g.drawString(MENU_LABELS[i] + " (" + this.newCount + ")", textX, rowY + 4, Graphics.TOP | Graphics.LEFT);
				g.setColor(0, 0, 0);
			} else if(i == 2 && this.draftCount > 0) {
				g.setColor(255, 0, 0);
				g.drawString(MENU_LABELS[i] + " (" + this.draftCount + ")", textX, rowY + 4, Graphics.TOP | Graphics.LEFT);
				g.setColor(0, 0, 0);				
			} else
				g.drawString(MENU_LABELS[i], textX, rowY + 4, Graphics.TOP | Graphics.LEFT);

			rowY = firstRowY + (i + 1) * rowHeight;
		}
		
		// Draw soft keys
		g.setColor(200, 200, 200);
		// scrollY is added back so the soft key bar stays at the bottom of the screen after the
		// translate.
		g.fillRect(0, height + scrollY - softkeyHeight, width, softkeyHeight);
		g.setColor(0, 0, 0);
		g.fillRect(0, height + scrollY - softkeyHeight, width, 1);
		g.drawString(selectLabel, 3, height + scrollY - 1, Graphics.LEFT | Graphics.BOTTOM);
		g.drawString(closeLabel, width - 3, height + scrollY - 1, Graphics.RIGHT | Graphics.BOTTOM);		
	}

	protected final void keyPressed(int key) {
		// Map soft keys of the device
		int keyCode = DeviceKeys.getInstance().mapKeyCode(key);
					
		switch (keyCode){
		case -201:
			// Left soft key
			JMidlet.midlet.onMainMenuSelect();
			return;
		case -202:
			// Right soft key
			JMidlet.midlet.exitApp();
			return;
		}
		
		// Soft keys are handled above and return first, so they are not also treated as game
		// actions.
		if(getGameAction(key) == Canvas.DOWN) {
			// Move menu to downward
			selectedIndex++;
			// The view scrolls one row when the row below the new selection would pass the area
			// above the soft keys.
			if(selectedIndex >= MENU_COUNT)
				selectedIndex = MENU_COUNT - 1;
			else {
				// Scroll up
				if(((selectedIndex+1) * rowHeight) + firstRowY > (height - softkeyHeight + (margin << 1)) + scrollY)
					scrollY += rowHeight;
			}

			repaint();
		} else if(getGameAction(key) == Canvas.UP) {
			// Move menu to upward
			selectedIndex--;

			// Scroll down
			if(selectedIndex >= 0)
				if((scrollY / rowHeight) - 1 == selectedIndex)
					scrollY -= rowHeight;

			// The clamps run after the scroll check, so the index and the offset never go below 0.
			if(scrollY < 0)
				scrollY = 0;
			if(selectedIndex < 0)
				selectedIndex = 0;

			repaint();
		} else if(getGameAction(key) == Canvas.LEFT) {
			JMidlet.midlet.onMainMenuSelect();
			return;
		} else if(getGameAction(key) == Canvas.RIGHT) {
			JMidlet.midlet.exitApp();
			return;
		} else if(getGameAction(key) == Canvas.FIRE) {
			JMidlet.midlet.onMainMenuSelect();
			return;
		}
	}

	/**
	 * Get selected index
	 */
	public final int getSelectedIndex() {
		return this.selectedIndex;
	}
	
	public final void setNewCount(int count) {
		this.newCount = count;
	}
	
	public final void incrementNewCount() {
		this.newCount++;
	}
	
	public final void setDraftCount(int count) {
		this.draftCount = count;
	}

	protected final void pointerPressed(int x, int y) {
		// Touch y is in screen coordinates, so scrollY is subtracted from the layout positions.
		// Taps above the first row are ignored.
		if(y < firstRowY - scrollY)
			return;

		if(y >= height - softkeyHeight && y < height) {
			// The left half of the bar selects and the right half exits.
			if(x <= width / 2)
				JMidlet.midlet.onMainMenuSelect();
			else
				JMidlet.midlet.exitApp();
			return;
		}

		// Detect touched menu
		for(int j = 1; j <= MENU_COUNT; j++) {
			// Rows are checked from the top; a tap below the last row selects nothing.
			if(y < firstRowY - scrollY + (j * rowHeight)) {
				selectedIndex = j - 1;

				JMidlet.midlet.onMainMenuSelect();
				break;
			}
		}
	}
}
