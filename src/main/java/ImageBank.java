/*
 * Loads every image resource once into public static arrays and fields that the canvases read
 * directly, so this constructor has to run before any screen draws them. All loads share one try
 * block: if any createImage call throws, the exception is swallowed, every load after it is
 * skipped and those slots stay null. Each array's size matches the loop bound or the indexes that
 * fill it.
 */
import javax.microedition.lcdui.Image;

public final class ImageBank {

    public static Image[] splashImages = new Image[2];
    public static Image[] menuImages = new Image[2];
    public static Image[] selectorImages = new Image[4];
    public static Image[] levelImages = new Image[15];
    public static Image[] pathImages = new Image[3];
    public static Image[] loadingFrames = new Image[9];
    public static Image[] decoratorImages = new Image[5];
    public static Image[] kissFrames = new Image[6];
    public static Image backImage;
    public static Image[] objectImages = new Image[4];
    public static Image pausedImage;
    public static Image powerBarImage;
    public static Image fillImage;
    public static Image[] heartFrames = new Image[5];

    public ImageBank() {
        try {
            powerBarImage = Image.createImage("/Decorator/powerbar.png");
            fillImage = Image.createImage("/Decorator/fill.png");
            // One loop of nine passes fills four arrays, and the guards stop each shorter array at
            // its own length; for example, kissFrames takes passes 0 to 5 as files 1 to 6, and
            // objectImages takes passes 0 to 3.
            for (int i = 0; i < 9; i++) {
                loadingFrames[i] = Image.createImage("/loding/" + (i + 1) + ".png");
                if (i < 6) {
                    kissFrames[i] = Image.createImage("/Kissanimation/" + (i + 1) + ".png");
                }
                if (i < 4) {
                    objectImages[i] = Image.createImage("/object/" + (i + 1) + ".png");
                }
                if (i < 5) {
                    heartFrames[i] = Image.createImage("/HeartAnim/" + (i + 1) + ".png");
                }
            }
            for (int i = 0; i < 5; i++) {
                decoratorImages[i] = Image.createImage("/Decorator/" + (i + 1) + ".png");
            }
            splashImages[0] = Image.createImage("/LodingCanvas/logo.png");
            splashImages[1] = Image.createImage("/LodingCanvas/main.png");
            menuImages[0] = Image.createImage("/MenuCanvas/menu.png");
            menuImages[1] = Image.createImage("/LodingCanvas/logo.png");
            backImage = Image.createImage("/Decorator/back.png");
            selectorImages[0] = Image.createImage("/SelectedBar/R1.png");
            selectorImages[1] = Image.createImage("/SelectedBar/G1.png");
            selectorImages[2] = Image.createImage("/SelectedBar/R2.png");
            selectorImages[3] = Image.createImage("/SelectedBar/G2.png");
            pausedImage = Image.createImage("/Game/paused.png");
            // Starts at 1 so each file number equals its array index, which leaves levelImages[0]
            // unassigned and null.
            for (int i = 1; i < 15; i++) {
                levelImages[i] = Image.createImage("/LevelMaker/" + i + ".png");
            }
            for (int i = 0; i < 3; i++) {
                pathImages[i] = Image.createImage("/PathSelector/" + (i + 1) + ".png");
            }
        } catch (Exception e) {
        }
    }
}
