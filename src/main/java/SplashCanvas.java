/*
 * Shows the startup logo and title while SplashTickTask advances stage on a timer, first after 100
 * ms and then every 750 ms. Once stage reaches 6, paint cancels the timer and asks the midlet to
 * show the menu, and a key press does the same. The constructor also fetches a remote text and
 * prints it, and any exception from the fetch is ignored.
 */
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas {

    private MyMidlet midlet;
    private int screenHeight;
    private int screenWidth;
    private Image logoImage;
    private Timer tickTimer;
    int tickCount = 0;
    int stage;
    private String statsUrl = "http://brightapps.example/appsstats/WonderFullKissJ2ME.txt";

    public SplashCanvas(MyMidlet parentMidlet) {
        setFullScreenMode(true);
        this.midlet = parentMidlet;
        this.screenHeight = 320;
        this.screenWidth = 240;
        try {
            this.logoImage = Image.createImage("/LodingCanvas/logo.png");
        } catch (Exception e) {
        }
        // The timer is created only if none exists, so one SplashTickTask drives the stage count.
        if (this.tickTimer == null) {
            this.tickTimer = new Timer();
            this.tickTimer.schedule(new SplashTickTask(this), 100L, 750L);
        }
        try {
            String response = GameCanvas.fetchText(statsUrl, true);
            System.out.println(" WonderFullKissJ2ME   " + response);
            response.equalsIgnoreCase("ON");
        } catch (Exception e) {
        }
        repaint();
    }

    public final void paint(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        g.setColor(205, 50, 0);
        g.setColor(0, 0, 0);
        // Anchor 33 is BOTTOM|HCENTER, so the logo ends where the title starts, because the title
        // is drawn with anchor 17 (TOP|HCENTER) at the same y.
        g.drawImage(this.logoImage, this.screenWidth / 2, this.screenHeight / 3, 33);
        g.setColor(255, 0, 0);
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_LARGE));
        String headerText = "LovePath Finder".toUpperCase();
        g.drawString(headerText, this.screenWidth / 2, this.screenHeight / 3, 17);
        String infoText = "";
        g.drawString(infoText, this.screenWidth / 2, this.screenHeight - 90, 17);
        // Stage 6 arrives about 100 + 5 × 750 = 3850 ms after construction, since the first tick
        // brings it to 1.
        if (this.stage >= 6) {
            g.drawString("Press Any Key".toUpperCase(), this.screenWidth / 2, this.screenHeight / 3 + 30, 17);
            // The null check makes the cancel happen once, while showMenu is still called on every
            // paint once stage is at least 6.
            if (this.tickTimer != null) {
                this.tickTimer.cancel();
                this.tickTimer = null;
            }
            this.midlet.showMenu();
        }
    }

    public final void refreshScreen() {
        repaint();
        serviceRepaints();
    }

    protected final void keyPressed(int keyCode) {
        if (this.stage >= 6) {
            this.midlet.showMenu();
        }
        super.keyPressed(keyCode);
    }
}
