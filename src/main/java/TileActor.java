/**
 * One actor on the board, a gift of one colour: colour indexes objectImages, and a target tile
 * matches it as its code less 10.
 */
final class TileActor
{
  int cellSize = 12;
  int pixelY;
  int pixelX;
  int tileCode;
  int row;
  int col;
  // 2 moves down, 3 right, 4 left.
  int direction;
  int colour;
  // The target tile codes for colours 0 to 3.
  int colour0Target = 10;
  int colour1Target = 11;
  int colour2Target = 12;
  /**
   * Colour 3 skips code 13, the source tile's code, and takes 14.
   */
  int colour3Target = 14;
  // Set once the actor has arrived or is turned away; updateGame then frees its slot.
  boolean finished = false;
  
  public TileActor(GameCanvas owner, int row, int col, int direction, int colour)
  {
    // The top-left corner of the cell, unlike CellPosition's centre: row 3 gives pixelY 36.
    pixelY = (row * cellSize);
    pixelX = (col * cellSize + owner.boardOffsetX);
    this.direction = direction;
    this.colour = colour;
  }
}
