/**
 * A source or target cell of the board, drawn centred on its cell with decoratorImages[imageIndex].
 */
final class CellPosition
{
  int pixelX;
  int pixelY;
  // Tile codes 10 to 14 index the five decorator images.
  int imageIndex;
  
  /**
   * The pixel centre of the cell: column 2 gives 2*12+6 = 30, plus boardOffsetX.
   */
  public CellPosition(GameCanvas canvas, int row, int col, int code)
  {
    pixelX = (col * 12 + canvas.boardOffsetX + 6);
    pixelY = (row * 12 + 6);
    imageIndex = (code - 10);
  }
}
