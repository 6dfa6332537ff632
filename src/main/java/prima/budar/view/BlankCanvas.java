package prima.budar.view;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * BlankCanvas for getting key name from specific key code
 */
final class BlankCanvas extends Canvas {
  /**
   * Never shown. It exists so getKeyName can be called on a Canvas instance.
   */
  public final void paint(final Graphics g) {
  }
}
