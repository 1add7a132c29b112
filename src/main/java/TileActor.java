/**
 * One actor on the board. pixelX is its vertical pixel position and screenY its horizontal one,
 * as updateGame moves them; lifeTicks is its colour, an index into objectImages that a target
 * tile matches as its code less 10.
 */
final class TileActor
{
  GameCanvas owner;
  int cellSize = 12;
  int pixelX;
  int screenY;
  int screenX;
  int tileX;
  int tileY;
  // 2 moves down, 3 right, 4 left.
  int state;
  int lifeTicks;
  // The target tile codes: width, speed and height score colours 0 to 2, range colour 3.
  int width = 10;
  int speed = 11;
  int height = 12;
  int range = 14;
  // Set once the actor has arrived or is turned away; updateGame then frees its slot.
  boolean visible = false;
  
  public TileActor(GameCanvas owner, int row, int col, int state, int colour)
  {
    this.owner = owner;
    pixelX = (row * cellSize);
    screenY = (col * cellSize + owner.boardOffsetX);
    this.state = state;
    lifeTicks = colour;
  }
}
