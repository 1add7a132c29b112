import javax.microedition.lcdui.Graphics;

/**
 * Draws a line of text centred on x with its top at y. No font image ships, so the text is drawn
 * in the Graphics' current font and colour, and the two spacing values are not used.
 */
final class SpriteFont
{
  /**
   * x is the text's horizontal centre and y its top, whatever the spacing arguments hold.
   */
  final void drawText(Graphics graphics, String text, int x, int y, int letterSpacing, int lineSpacing)
  {
    graphics.drawString(text, x, y, Graphics.HCENTER | Graphics.TOP);
  }
}
