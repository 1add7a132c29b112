/*
 * Runs a tile-board game on a full-screen MIDP canvas. A 23 by 19 grid of tile codes is loaded
 * from a level layout, actors move across it four pixels per tick, and a power bar shows the share
 * of actors that reached a matching target. startTimer schedules a GameTickTask every 50 ms,
 * updateGame moves and spawns actors, and redraw forces paint, which also runs the end-of-round
 * and level-advance logic by counting paints. resetGame clears all board objects and zeroes
 * markerCount and endpointCount before loadLevel refills them. fetchText is a standalone HTTP
 * helper that returns either a body or a redirect target.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class GameCanvas
  extends Canvas
{
  /**
   * Drawn by drawHelp 15 pixels apart starting at menuY, clipped to the menu image area.
   */
  private static String[] storyLines = {
    "Story", 
    "Hostel Girls are mad for", 
    "you but you are emotional", 
    "for someone else.You have", 
    "to send the gifts to your", 
    "love in the hostel and ", 
    "make sure that it should", 
    "not reach anyone else.The", 
    "more accurate you are,the", 
    "more closer you will be..." };
  private MyMidlet midlet;
  /**
   * Fixed slots where null means free; spawning fills the first free slot, and allActorsGone
   * checks that every slot is null.
   */
  private TileActor[] actors;
  private GiftMarker[] markers;
  private CellPosition[] endpoints;
  private GameTickTask refreshTask;
  private SpriteFont textRenderer;
  private Timer timer;
  /**
   * Pixel size of one board cell, used by drawBoard; updateGame's alignment test uses each actor's
   * own cellSize instead.
   */
  private int cellHeight = 12;
  private int cellWidth = 12;
  /**
   * Added to every column's pixel x; updateGame treats an actor as aligned when pixelX % cellSize
   * equals this value, which only works while it is smaller than the cell size.
   */
  int boardOffsetX = 6;
  private int screenHeight;
  private int screenWidth;
  private int MAX_ACTORS = 20;
  private int MAX_MARKERS = 10;
  private int markerCount;
  private int colorCycle = 0;
  /**
   * Tile codes indexed as board[row][col]; 0 is empty and any other code indexes
   * ImageBank.levelImages.
   */
  int[][] board = new int[23][19];
  int spawnRow;
  int spawnCol;
  int spawnDelay;
  private int MAX_ENDPOINTS = 10;
  private int endpointCount;
  private int tickCounter = 0;
  private boolean gameOver;
  /**
   * Indexes 0 to 2 count tiles 10 to 12 and index 3 counts tile 14; normalizeCounts later turns
   * them into 0 or 1 flags.
   */
  private int[] targetCounts = new int[4];
  private int[][] pieceMatrix = new int[4][4];
  private boolean playing;
  int menuY = 70;
  boolean showingSplash = true;
  /**
   * Highest colour a spawned actor can get; colorCycle wraps to 0 after reaching it.
   */
  private int colorMax = 1;
  /**
   * Paints counted after a round that ended at 75 percent or more; it drives the loading screen
   * and the level change in paint.
   */
  private int winPaints;
  /**
   * Actors spawned this round, including none from the layout; at 30 the round is treated as over.
   */
  private int spawnCount = 0;
  private int loadingFrame = 0;
  private int kissFrame = 0;
  int level = 1;
  private int frameCounter;
  private int cycleCounter = 0;
  int hits;
  private int playAgainCount;
  /**
   * Hit percentage from 0 to 100, recomputed in updateGame and shown by the power bar and the
   * heart.
   */
  private int percentDone = 0;
  int misses;
  private int animFrame = 0;
  private int animTick;
  boolean visible = true;
  private static boolean soundOn = true;
  private static String linkUrl = "";
  private static String infoText = "";
  private String[] helpLines;
  private Font font;
  /**
   * Which of two choices is selected while helpShown is set; keys 4 and 6 switch it, and key -5
   * acts on it.
   */
  private boolean linkMode = true;
  private boolean leftHeld = false;
  private boolean helpShown = false;
  /**
   * Cleared by hideNotify; once false, showNotify no longer sets visible, so visibility returns
   * only through a key.
   */
  public static boolean keepRunning = true;
  /**
   * Set by sizeChanged when the canvas size differs from the one captured in the constructor;
   * paint then covers the screen with a message.
   */
  private boolean orientationWrong = false;
  
  /**
   * Appends to markers and endpoints starting at markerCount and endpointCount, so both must be
   * zero before a fresh load. A layout may hold at most 10 marker tiles and 10 endpoint tiles, or
   * the arrays overflow.
   */
  private void loadBoard(int[][] layout)
  {
    for (int i = 0; i < 23; i++) {
      for (int j = 0; j < 19; j++)
      {
        board[i][j] = layout[i][j];
        // Tile 13 is the spawn cell: actor 0 starts there with direction 3, and if a layout holds
        // several 13 tiles the last one scanned becomes the spawn point; tile 13 is also recorded
        // as an endpoint below.
        if (board[i][j] == 13) {
          actors[0] = new TileActor(this, i, j, 3, colorCycle);
          spawnRow = i;
          spawnCol = j;
        }
        if ((board[i][j] == 7) || (board[i][j] == 8))
        {
          markers[markerCount] = new GiftMarker(this, i, j);
          markerCount += 1;
        }
        if ((board[i][j] == 10) || (board[i][j] == 11) || (board[i][j] == 12) || (board[i][j] == 14) || (board[i][j] == 13))
        {
          endpoints[endpointCount] = new CellPosition(this, i, j, board[i][j]);
          endpointCount += 1;
        }
        if ((board[i][j] == 10) || (board[i][j] == 11) || (board[i][j] == 12))
        {
          // Tiles 10, 11 and 12 map to target indexes 0, 1 and 2.
          targetCounts[board[i][j] - 10] += 1;
        }
        if (board[i][j] == 14)
        {
          // Tile 14 maps to index 3, since 14 - 11 gives 3.
          targetCounts[board[i][j] - 11] += 1;
        }
        // Only on level 3 does tile 9 also get a marker, and these markers count toward the same
        // limit of 10.
        if ((board[i][j] == 9) && (level == 3))
        {
          markers[markerCount] = new GiftMarker(this, i, j);
          markerCount += 1;
        }
      }
    }
  }
  
  /**
   * Any size other than the one captured at construction raises orientationWrong, and returning to
   * that exact size clears it.
   */
  protected final void sizeChanged(int width, int height)
  {
    if ((width != screenWidth) || (height != screenHeight))
    {
      orientationWrong = true;
      return;
    }
    orientationWrong = false;
  }
  
  /**
   * Turns counts into presence flags, so two tiles of code 10 give targetCounts[0] = 1 and no such
   * tiles give 0.
   */
  private void normalizeCounts()
  {
    for (int i = 0; i < 4; i++) {
      if (targetCounts[i] > 0) {
        targetCounts[i] = 1;
      } else {
        targetCounts[i] = 0;
      }
    }
  }
  
  /**
   * Levels 1, 3 and 4 use colours 0 to 1, level 2 uses 0 to 2 and level 5 uses 0 to 3; any other
   * level keeps the previous value.
   */
  private void updateColorMax()
  {
    if ((level == 1) || (level == 3) || (level == 4)) {
      colorMax = 1;
    } else if (level == 2) {
      colorMax = 2;
    } else if (level == 5) {
      colorMax = 3;
    }
  }
  
  /**
   * The arrays are allocated before loadLevel because loadBoard writes into them, and the size is
   * read after setFullScreenMode so that sizeChanged compares against the full-screen dimensions.
   * The help text is wrapped to the screen width minus 20 pixels.
   */
  public GameCanvas(MyMidlet midlet)
  {
    this.midlet = midlet;
    setFullScreenMode(true);
    actors = new TileActor[MAX_ACTORS];
    markers = new GiftMarker[MAX_MARKERS];
    endpoints = new CellPosition[MAX_ENDPOINTS];
    screenHeight = getHeight();
    screenWidth = getWidth();
    font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    updateColorMax();
    loadLevel();
    textRenderer = new SpriteFont();
    helpLines = TextWrapper.wrapText("If you like our application please support us, by clicking the ads, to provide you with these kind of lovely application in future also. Please click on ads and enable us to keep you provide more application.", font, screenWidth - 20);
    System.out.println("helpUSArry  " + helpLines.length);
  }
  
  /**
   * Marks the game as paused and stops the timer, then repaints so paint draws the paused image.
   */
  public final void hideNotify()
  {
    keepRunning = false;
    visible = false;
    helpShown = true;
    stopTimer();
    redraw();
  }
  
  public final void showNotify()
  {
    if (keepRunning) {
      visible = true;
    }
  }
  
  /**
   * Returns the body on 200, the Location header on 301, 302 or 307, and an empty string on any
   * other status or an IOException. The stream and the connection are closed in every case.
   */
  public static String fetchText(String url, boolean flag)
  {
    HttpConnection connection = null;
    InputStream stream = null;
    try
    {
      connection = (HttpConnection)Connector.open(url);
      int responseCode = connection.getResponseCode();
      if (responseCode == 200)
      {
        stream = connection.openInputStream();
        int length;
        // A known content length is read in one readFully; an unknown length (-1) is read byte by
        // byte until the stream ends.
        if ((length = (int)connection.getLength()) != -1)
        {
          byte[] data = new byte[length];
          new DataInputStream(stream).readFully(data);
          return new String(data);
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int read;
        while ((read = stream.read()) != -1) {
          buffer.write(read);
        }
        String text = new String(buffer.toByteArray());
        buffer.close();
        return text;
      }
      // Redirects return the target location instead of a body.
      if ((responseCode == 307) || (responseCode == 302) || (responseCode == 301))
      {
        return connection.getHeaderField("location");
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
      return "";
    }
    finally
    {
      if (stream != null) {
        try
        {
          stream.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
      if (connection != null) {
        try
        {
          connection.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    // Reached for statuses other than 200, 301, 302 and 307.
    return "";
  }
  
  public final void paint(Graphics graphics)
  {
    graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    if (!showingSplash)
    {
      // Anchor 3 centres an image horizontally and vertically on the given point, 20 places its
      // top-left corner there, and 17 centres it horizontally at the top.
      graphics.drawImage(ImageBank.backImage, screenWidth / 2, screenHeight / 2, 3);
      graphics.setColor(0, 0, 0);
      if ((playing) || (gameOver))
      {
        // The bar is about 1.67 pixels per percent: 75 gives 75 + (75 - 25) = 125, so fill images
        // go at x 36 to 161 and the marker image at 162.
        int barLength = percentDone + (percentDone - percentDone / 3);
        graphics.drawImage(ImageBank.powerBarImage, screenWidth / 2, screenHeight - 30, 3);
        int k;
        for (k = 0; k <= barLength; k++) {
          graphics.drawImage(ImageBank.fillImage, 36 + k, screenHeight - 30, 3);
        }
        graphics.drawImage(ImageBank.objectImages[0], 36 + k, screenHeight - 30, 3);
        // The heart frame advances on every second paint and cycles through 0 to 2; below 75
        // percent frame 2 is swapped for frame 3, after which the next step returns to 0.
        animTick += 1;
        if (animTick % 2 == 0)
        {
          animTick = 0;
          animFrame += 1;
          if (animFrame >= 3) {
            animFrame = 0;
          }
        }
        if ((animFrame == 2) && (percentDone < 75)) {
          animFrame = 3;
        }
        graphics.drawImage(ImageBank.heartFrames[animFrame], screenWidth - 50, 30, 3);
        graphics.drawImage(ImageBank.heartFrames[4], screenWidth - 50, 55, 3);
        graphics.drawString(percentDone + "%", screenWidth - 50, 47, 17);
      }
      else
      {
        // Shown until the star key sets playing.
        textRenderer.drawText(graphics, "Press * key to play", screenWidth / 2, 0, 5, 6);
      }
      // Drawn in this order so endpoints and markers sit above the actors and the board.
      drawBoard(graphics);
      drawActors(graphics);
      drawEndpoints(graphics);
      drawMarkers(graphics);
    }
    if (showingSplash) {
      drawHelp(graphics);
    }
    // Runs on every paint while these conditions hold. After a round of at least 75 percent, each
    // paint adds one to winPaints. Otherwise each paint shows "Play again", and the tenth such
    // paint resets the game.
    if (spawnCount >= 30)
    {
      gameOver = true;
      if (allActorsGone())
      {
        colorCycle = 0;
        playing = false;
        normalizeCounts();
        updateColorMax();
        if (percentDone >= 75)
        {
          winPaints += 1;
          tickCounter = 0;
        }
        else
        {
          playAgainCount += 1;
          
          graphics.setColor(0, 0, 255);
          graphics.fillRoundRect(10, 10, screenWidth - 20, screenHeight - 20, 10, 10);
          graphics.setColor(121, 145, 19);
          graphics.fillRoundRect(12, 12, screenWidth - 24, screenHeight - 24, 10, 10);
          graphics.setColor(255, 255, 255);
          graphics.setFont(font);
          textRenderer.drawText(graphics, "Play again ", screenWidth / 2, screenHeight / 2, 5, 6);
        }
        if (playAgainCount == 10)
        {
          playAgainCount = 0;
          resetGame(1);
        }
      }
    }
    // From 21 win paints the loading screen shows, and at 75 the level advances and the game
    // resets.
    if (winPaints > 20)
    {
      graphics.setColor(0, 0, 255);
      graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
      graphics.fillRoundRect(10, 10, screenWidth - 19, screenHeight - 20, 10, 10);
      graphics.setColor(255, 200, 0);
      graphics.fillRoundRect(12, 12, screenWidth - 23, screenHeight - 24, 10, 10);
      graphics.drawImage(ImageBank.kissFrames[kissFrame], screenWidth / 2, 15, 17);
      graphics.drawImage(ImageBank.loadingFrames[loadingFrame], screenWidth / 2, screenHeight - 50, 3);
      graphics.setColor(0, 0, 0);
      textRenderer.drawText(graphics, "Loding Next Level ", screenWidth / 2, screenHeight - 80, 5, 6);
      // kissFrame cycles 0 to 5 on every third paint, and loadingFrame cycles 0 to 7 on each
      // paint.
      if (cycleCounter % 3 == 0)
      {
        if (kissFrame == 5) {
          kissFrame = 0;
        } else {
          kissFrame += 1;
        }
      }
      if (winPaints < 75)
      {
        cycleCounter += 1;
        if (loadingFrame == 7) {
          loadingFrame = 0;
        } else {
          loadingFrame += 1;
        }
      }
      if (winPaints == 75)
      {
        level = (level == 5 ? 1 : level + 1);
        loadingFrame = 8;
        resetGame(1);
      }
    }
    // The paused overlay is drawn after the game and the end-of-round screens so it sits on top of
    // them.
    if (!visible)
    {
      graphics.drawImage(ImageBank.pausedImage, screenWidth / 2, screenHeight / 2, 3);
      helpShown = true;
    }
    // Drawn last so the message covers everything else on the screen.
    if (orientationWrong)
    {
      graphics.setColor(255, 255, 255);
      graphics.fillRect(0, 0, screenWidth, screenHeight);
      graphics.setColor(0);
      graphics.drawString("screen orientation change", screenWidth / 2, 55, 17);
      graphics.drawString("is not supported", screenWidth / 2, 75, 17);
      graphics.drawString("Please switch back to", screenWidth / 2, 95, 17);
      graphics.drawString("previous screen orientation", screenWidth / 2, 115, 17);
    }
  }
  
  /**
   * Each endpoint picks its image from ImageBank.decoratorImages by its own imageIndex.
   */
  private void drawEndpoints(Graphics graphics)
  {
    for (int i = 0; i < endpointCount; i++) {
      if (endpoints[i] != null)
      {
        CellPosition endpoint = endpoints[i];
        graphics.drawImage(ImageBank.decoratorImages[endpoint.imageIndex], endpoint.pixelX, endpoint.pixelY, 3);
      }
    }
  }
  
  /**
   * The round's end check in paint waits for this, so actors already in flight finish before the
   * result is shown.
   */
  private boolean allActorsGone()
  {
    for (int i = 0; i < MAX_ACTORS; i++) {
      if (actors[i] != null) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * Clears actors, markers and endpoints before the counters are zeroed and the level is reloaded.
   */
  final void resetGame(int mode)
  {
    playing = false;
    for (int i = 0; i < MAX_ACTORS; i++) {
      if (actors[i] != null) {
        actors[i] = null;
      }
    }
    for (int i = 0; i < MAX_MARKERS; i++) {
      if (markers[i] != null) {
        markers[i] = null;
      }
    }
    // Bounded by endpointCount, so this must run before endpointCount is zeroed.
    for (int i = 0; i < endpointCount; i++) {
      if (endpoints[i] != null) {
        endpoints[i] = null;
      }
    }
    misses = 0;
    percentDone = 0;
    markerCount = 0;
    endpointCount = 0;
    spawnCount = 0;
    cycleCounter = 0;
    // Must follow zeroing markerCount and endpointCount, since loadBoard appends from them.
    loadLevel();
    hits = 0;
    winPaints = 0;
    colorCycle = 0;
    loadingFrame = 0;
    gameOver = false;
    playAgainCount = 0;
    
    // Only the first column of pieceMatrix is cleared here.
    pieceMatrix[0][0] = 0;
    pieceMatrix[1][0] = 0;
    pieceMatrix[2][0] = 0;
    pieceMatrix[3][0] = 0;
    
    gameOver = false;
    updateColorMax();
    // With mode 1 helpShown is set, so the next -5 key acts on the linkMode choice.
    if (mode == 1) {
      helpShown = true;
    }
  }
  
  /**
   * Levels 1 and 3 share a layout; a level outside 1 to 5 loads nothing and leaves the board as it
   * was.
   */
  private void loadLevel()
  {
    if ((level == 1) || (level == 3)) {
      loadBoard(LevelLayouts.LEVEL_1_3);
    } else if (level == 2) {
      loadBoard(LevelLayouts.LEVEL_2);
    } else if (level == 4) {
      loadBoard(LevelLayouts.LEVEL_4);
    } else if (level == 5) {
      loadBoard(LevelLayouts.LEVEL_5);
    }
  }
  
  private void drawHelp(Graphics graphics)
  {
    int y = menuY;
    frameCounter += 1;
    graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    graphics.drawImage(ImageBank.splashImages[1], screenWidth / 2, screenHeight / 2, 3);
    graphics.drawImage(ImageBank.menuImages[0], screenWidth / 2, screenHeight / 2, 3);
    graphics.setColor(255, 0, 255);
    // The prompt blinks by drawing on one paint in four while menuY is 70.
    if ((menuY == 70) && (frameCounter % 4 == 0)) {
      textRenderer.drawText(graphics, "Press any Key ", screenWidth / 2 + 10, ImageBank.menuImages[0].getHeight(), 5, 6);
    }
    graphics.setColor(0, 0, 0);
    // Limits the story to a 210 pixel wide box that starts at y 70; the clip is reset afterwards
    // so later drawing is not cut off.
    graphics.setClip(12, 70, 210, ImageBank.menuImages[0].getHeight() - 30);
    for (int j = 0; j < storyLines.length; j++)
    {
      textRenderer.drawText(graphics, storyLines[j], screenWidth / 2, y, 5, 6);
      y += 15;
    }
    graphics.setClip(0, 0, screenWidth, screenHeight);
  }
  
  private void drawActors(Graphics graphics)
  {
    for (int i = 0; i < MAX_ACTORS; i++) {
      if (actors[i] != null)
      {
        TileActor actor = actors[i];
        graphics.drawImage(ImageBank.objectImages[actor.colour], actor.pixelX, actor.pixelY, 20);
      }
    }
  }
  
  private void drawMarkers(Graphics graphics)
  {
    for (int i = 0; i < MAX_MARKERS; i++) {
      if (markers[i] != null) {
        markers[i].draw(graphics);
      }
    }
  }
  
  private void drawBoard(Graphics graphics)
  {
    for (int i = 0; i < 23; i++) {
      for (int j = 0; j < 19; j++)
      {
        int x = j * cellWidth + boardOffsetX;
        int y = i * cellHeight;
        if (board[i][j] != 0) {
          // Anchor 20 places each tile's top-left corner at its cell, matching the actors' pixel
          // coordinates.
          graphics.drawImage(ImageBank.levelImages[board[i][j]], x, y, 20);
        }
      }
    }
  }
  
  public final void keyReleased(int keyCode) {}
  
  public final void keyPressed(int keyCode)
  {
    // While the splash is showing, the first key only dismisses it and is not handled further.
    if ((menuY == 70) && (showingSplash))
    {
      showingSplash = false;
      menuY = 70;
      return;
    }
    switch (keyCode)
    {
    case KEY_STAR: 
      playing = true;
      break;
    case KEY_POUND: 
      gameOver = true;
      break;
    // On the game screen, -7 pauses and stops the timer; a second press while paused returns to
    // the menu through midlet.showMenu.
    case -7: 
      if (!showingSplash) {
        if (visible)
        {
          visible = false;
          stopTimer();
        }
        else if (!visible)
        {
          visible = true;
          stopTimer();
          midlet.showMenu();
        }
      }
      if (showingSplash) {
        showingSplash = false;
      }
      break;
    // Toggles pause: pausing stops the timer and sets helpShown, and resuming starts a new timer
    // and clears helpShown.
    case -6: 
      if (visible)
      {
        visible = false;
        helpShown = true;
        stopTimer();
      }
      else if (!visible)
      {
        startTimer();
        helpShown = false;
        visible = true;
      }
      break;
    // Acts only while helpShown is set: with linkMode it opens linkUrl, otherwise a paused game
    // returns to the menu.
    case -5: 
      if (!helpShown)
      {
        if (soundOn) {}
      }
      else if (linkMode)
      {
        if (!visible) {
          visible = true;
        }
        helpShown = false;
        midlet.openUrl(linkUrl);
      }
      else
      {
        if (!visible)
        {
          visible = true;
          stopTimer();
          midlet.showMenu();
        }
        helpShown = false;
      }
      break;
    // Sets the shared marker frame to 1, which updateGame turns into direction 2, but only on
    // level 2, or on level 5 while playing.
    case -1: 
    case KEY_NUM2: 
      if ((level == 2) || ((level == 5) && (playing))) {
        GiftMarker.frame = 1;
      }
      break;
    // Frame 2 makes updateGame send actors on markers in direction 4; in the help choice this
    // selects the second option once.
    case -4: 
    case KEY_NUM6: 
      if (playing) {
        GiftMarker.frame = 2;
      }
      if ((helpShown) && (!leftHeld))
      {
        linkMode = false;
        leftHeld = true;
      }
      break;
    // Frame 0 makes updateGame send actors on markers in direction 3; in the help choice this
    // reselects the link option.
    case -3: 
    case KEY_NUM4: 
      if (playing) {
        GiftMarker.frame = 0;
      }
      if ((helpShown) && (!linkMode))
      {
        linkMode = true;
        leftHeld = false;
      }
    }
    // Every handled key repaints at once so the new state shows without waiting for the timer.
    redraw();
  }
  
  /**
   * Called once per tick: it updates the percentage, moves every actor by 4 pixels in its
   * direction (2 down, 3 right, 4 left), turns it according to the tile it lands on, scores it on
   * targets and spawns a new actor every 20 ticks.
   */
  final void updateGame()
  {
    if (playing)
    {
      // hits as a share of all scored arrivals: 3 to hits and 1 to misses give 75. The guard
      // avoids dividing by zero before the first arrival.
      if (hits + misses > 0) {
        percentDone = (hits * 100 / (hits + misses));
      }
      tickCounter += 1;
      for (int i = 0; i < MAX_ACTORS; i++) {
        if (actors[i] != null)
        {
          TileActor actor = actors[i];
          if (actor.direction == 2) {
            actor.pixelY += 4;
          } else if (actor.direction == 3) {
            actor.pixelX += 4;
          } else if (actor.direction == 4) {
            actor.pixelX -= 4;
          }
          // Only react to the tile once the actor sits exactly on a cell.
          if ((actor.pixelX % actor.cellSize == boardOffsetX) && (actor.pixelY % actor.cellSize == 0))
          {
            // With cellSize 12 and offset 6, a pixelX of 42 passes the check above and gives
            // column 3.
            actor.row = (actor.pixelY / actor.cellSize);
            actor.col = (actor.pixelX / actor.cellSize);
            actor.tileCode = board[actor.row][actor.col];
            // Tiles 3 and 4 turn actors down, tile 5 sends them in direction 4, tile 6 in
            // direction 3, and marker tiles 7 and 8 follow the shared marker frame.
            if ((actor.tileCode == 4) || (actor.tileCode == 3))
            {
              actor.direction = 2;
            }
            else if (actor.tileCode == 9)
            {
              // On level 3 a tile 9 lets the actor pass downward only when the marker frame agrees
              // with its travel (frame 0 with direction 3, or frame 2 with direction 4); otherwise
              // the actor is removed without counting as a hit or a miss.
              if (level == 3)
              {
                if (((GiftMarker.frame == 0) && (actor.direction == 3)) || ((GiftMarker.frame == 2) && (actor.direction == 4))) {
                  actor.direction = 2;
                } else {
                  actor.finished = true;
                }
              }
              else {
                actor.direction = 2;
              }
            }
            else if (actor.tileCode == 5) {
              actor.direction = 4;
            } else if (actor.tileCode == 6) {
              actor.direction = 3;
            } else if ((actor.tileCode == 7) || (actor.tileCode == 8))
            {
              if (GiftMarker.frame == 0) {
                actor.direction = 3;
              } else if (GiftMarker.frame == 1) {
                actor.direction = 2;
              } else if (GiftMarker.frame == 2) {
                actor.direction = 4;
              }
            }
            else if ((actor.tileCode == actor.colour0Target) || (actor.tileCode == actor.colour1Target) || (actor.tileCode == actor.colour2Target))
            {
              // A colour equal to the tile code minus 10 adds to hits, anything else to misses;
              // for example, tile 11 matches colour 1. Either way the actor is removed.
              if (actor.colour == actor.tileCode - 10) {
                hits += 1;
              } else {
                misses += 1;
              }
              actor.finished = true;
            }
            else if (actor.tileCode == actor.colour3Target)
            {
              if (actor.colour == 3) {
                hits += 1;
              } else {
                misses += 1;
              }
              actor.finished = true;
            }
          }
          // A finished flag set above marks the actor for removal, which frees the slot for the
          // next spawn.
          if (actors[i].finished) {
            actors[i] = null;
          }
        }
      }
      // At 50 ms per tick this spawns at most one actor about once a second. colorCycle advances
      // even when gameOver blocks the spawn; with colorMax 2 and a start at 0, spawns get colours
      // 1, 2, 0, 1 and so on.
      if (tickCounter == 20)
      {
        tickCounter = 0;
        for (int i = 0; i < MAX_ACTORS; i++)
        {
          if (actors[i] == null)
          {
            colorCycle = (colorCycle == colorMax ? 0 : colorCycle + 1);
            if (!gameOver)
            {
              actors[i] = new TileActor(this, spawnRow, spawnCol, 3, colorCycle);
              spawnCount += 1;
            }
            break;
          }
        }
      }
    }
  }
  
  final void startTimer()
  {
    // Creates a timer only when none is running, so repeated calls do not stack tasks; the first
    // tick runs after 10 ms and then every 50 ms.
    if (timer == null)
    {
      timer = new Timer();
      refreshTask = new GameTickTask(this);
      timer.schedule(refreshTask, 10L, 50L);
    }
  }
  
  /**
   * A cancelled Timer cannot be scheduled again, so the field is set to null to let startTimer
   * build a new one.
   */
  private void stopTimer()
  {
    if (timer != null)
    {
      timer.cancel();
      timer = null;
    }
    redraw();
  }
  
  /**
   * serviceRepaints blocks until the pending paint has finished, so state read by paint is drawn
   * before the caller goes on.
   */
  final void redraw()
  {
    repaint();
    serviceRepaints();
  }
}
