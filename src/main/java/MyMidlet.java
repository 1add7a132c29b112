import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the host starts. It loads the shared images, builds the game and the menu once, and
 * opens on the splash.
 */
public final class MyMidlet
  extends MIDlet
{
  Display display;
  GameCanvas gameCanvas;
  private MainCanvas mainCanvas;
  long score;
  String playerName;
  String statusText;
  
  protected final void startApp()
  {
    // The host calls startApp again after a pause; the screens are built only the first time.
    if (display != null) {
      return;
    }
    display = Display.getDisplay(this);
    // The images are loaded before the canvases are built, which draw with them.
    new ImageBank();
    gameCanvas = new GameCanvas(this);
    mainCanvas = new MainCanvas(this);
    display.setCurrent(new SplashCanvas(this));
  }
  
  protected final void pauseApp() {}
  
  protected final void destroyApp(boolean unconditional) {}
  
  final void showMenu()
  {
    display.setCurrent(mainCanvas);
  }
  
  final void openUrl(String url)
  {
    try
    {
      platformRequest(url);
    }
    catch (ConnectionNotFoundException e)
    {
      // A URL the host can't open is only logged, and the game carries on.
      e.printStackTrace();
    }
  }
  
  final void exitApp()
  {
    // destroyApp holds no cleanup, so notifyDestroyed is what ends the MIDlet.
    destroyApp(true);
    notifyDestroyed();
  }
}
