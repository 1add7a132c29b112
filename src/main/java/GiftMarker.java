/*
 * Draws one board marker at a fixed cell, converting its row and column to pixels with the
 * canvas's board offset; every marker takes its image from the shared static frame that GameCanvas
 * keys set and updateGame reads.
 */
import javax.microedition.lcdui.Graphics;

final class GiftMarker
{
  private int pixelX;
  private int pixelY;
  private int cellSize = 12;
  private int row;
  private int col;
  static int frame = 0;
  
  public GiftMarker(GameCanvas canvas, int row, int col)
  {
    this.row = row;
    this.col = col;
    pixelX = (this.col * cellSize + canvas.boardOffsetX);
    pixelY = (this.row * cellSize);
  }
  
  final void draw(Graphics graphics)
  {
    graphics.drawImage(ImageBank.pathImages[frame], pixelX, pixelY, 20);
  }
}
