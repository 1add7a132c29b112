import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

/**
 * Main menu, help, about and sound-option screens, selected by screenState (0 menu, 1 help, 2
 * sound, 3 about, 7 a menu variant); key presses change state and then force an immediate repaint.
 */
public final class MainCanvas extends Canvas implements CommandListener {

    private SpriteFont textPainter;
    private TextField nameField;
    private int screenWidth;
    private int screenHeight;
    private String[] slotNames;
    private String[] slotValues;
    /**
     * Only 0, 1, 2, 3 and 7 draw a screen of their own in paint; any other value shows only the
     * backdrop.
     */
    private int screenState;
    private int helpScrollY;
    /**
     * Top y of the first help line; paint copies it into helpScrollY and walks down 15 pixels per
     * line, so scrolling changes only this value.
     */
    private int helpScrollBase;
    private int menuIndex;
    private int soundState;
    /**
     * Sound-screen cursor, either 157 (sound toggle) or 172 (Back); select compares against
     * exactly these two values.
     */
    private int arrowY;
    /**
     * Menu cursor y, kept in step with menuIndex as 107 + 20 * menuIndex, so index 3 sits at 167.
     */
    private int selectorY;
    private static MyMidlet midlet;
    private String[] helpLines = {
        "Help",
        "Make sure that right",
        "objects reach right",
        "persons to get the",
        "LovePath from your",
        "love.Your love deserves",
        "the best gifts from you",
        "and waiting eagerly to",
        "get all of it. So just",
        "do not waste your ",
        "time and do it ",
        "faster as many other",
        "guys are in queue",
        "to take her along.",
        " ",
        "Controls",
        "Up/2 - Down",
        "Left/6 - Left",
        "Right/8 - Right",
    };
    /**
     * When either URL flag is set, select opens that URL instead of acting on the menu, and the
     * menu arrows are hidden.
     */
    private static boolean urlOneSelected = false;
    private static boolean urlTwoSelected;
    private static String urlOne = "";
    private static String urlTwo = "";
    public static boolean gameStarted = false;
    public static int lastScore = 0;
    public static int frameCounter = 0;
    /**
     * Set when the canvas size no longer matches the size read at construction; paint then covers
     * everything with a warning.
     */
    private boolean orientationBroken;

    public MainCanvas(MyMidlet callerMIDlet) {
        new Ticker("");
        this.screenWidth = 240;
        this.screenHeight = 320;
        this.slotNames = new String[5];
        this.slotValues = new String[5];
        this.helpScrollY = 55;
        this.helpScrollBase = 55;
        this.menuIndex = 0;
        this.arrowY = 157;
        this.selectorY = 107;
        this.orientationBroken = false;
        MainCanvas.midlet = callerMIDlet;
        // Full-screen mode must be set before reading getWidth/getHeight, so the stored size
        // covers the whole screen and later matches sizeChanged.
        setFullScreenMode(true);
        this.screenWidth = getWidth();
        this.screenHeight = getHeight();
        // Placeholder "***" for all five name/value slots.
        new ResultCanvas(this);
        this.textPainter = new SpriteFont();
        MainCanvas Instance = this;
        Instance.slotNames[0] = "***";
        Instance.slotNames[1] = "***";
        Instance.slotNames[2] = "***";
        Instance.slotNames[3] = "***";
        Instance.slotNames[4] = "***";
        Instance.slotValues[0] = "***";
        Instance.slotValues[1] = "***";
        Instance.slotValues[2] = "***";
        Instance.slotValues[3] = "***";
        Instance.slotValues[4] = "***";
    }

    /**
     * Only a return to the exact size from construction clears the warning; any other size, even a
     * larger one, keeps it.
     */
    protected final void sizeChanged(int w, int h) {
        if ((w == this.screenWidth) && (h == this.screenHeight)) {
            this.orientationBroken = false;
            return;
        }
        this.orientationBroken = true;
    }

    private void drawBackdrop(Graphics g) {
        g.drawImage(ImageBank.splashImages[1], 0, 0, 20);
        // Anchor 3 is HCENTER|VCENTER, so the menu image is centred on the screen.
        g.drawImage(ImageBank.menuImages[0], this.screenWidth / 2, this.screenHeight / 2, 3);
        g.setColor(255, 0, 0);
    }

    private void drawMainMenu(Graphics g) {
        String[] items = {"Play", "Help", "About", "Exit"};

        this.drawBackdrop(g);
        int xOffset = this.menuIndex;
        String cand = items[xOffset];
        // Arrow spacing grows with the label, 6 pixels per character each side: "Exit" puts the
        // arrows 24 pixels either side of centre.
        xOffset = cand.length() * 6;
        if ((!urlOneSelected) && (!urlTwoSelected)) {
            g.drawImage(ImageBank.selectorImages[1], this.screenWidth / 2 - xOffset, this.selectorY, 17);
            g.drawImage(ImageBank.selectorImages[2], this.screenWidth / 2 + xOffset, this.selectorY, 17);
        }
        // Labels start at 110 and step 20, three pixels below the selectorY positions 107..167 so
        // each arrow lines up with its item.
        int yPos = 110;

        g.setFont(Font.getFont(32, 0, 8));
        xOffset = 0;
        while (xOffset < items.length) {
            String str = items[xOffset];
            SpriteFont gp = this.textPainter;
            Graphics gr = g;
            int cx = this.screenWidth / 2;
            gp.drawText(gr, str, cx, yPos, 5, 6);
            xOffset++;
            yPos += 20;
        }
    }

    private void showResults() {
        long score = midlet.score;
        String nameValue = midlet.playerName;
        String statusText = midlet.statusText;
        ResultCanvas result = new ResultCanvas(this);
        result.saveScore(score, nameValue, statusText);
    }

    /**
     * Both branches test for null, so the second can never run; either way the canvas is shown
     * again and the text field is released.
     */
    public final void commandAction(Command command, Displayable d) {
        if (command == null) {
            midlet.playerName = this.nameField.getString();
            midlet.statusText = this.nameField.getString();
            showResults();
        } else if (command == null) {
            midlet.playerName = "****";
            midlet.statusText = "****";
            showResults();
        }
        midlet.display.setCurrent(this);
        this.nameField = null;
    }

    public final void hideNotify() {
    }

    public final void showNotify() {
    }

    public final void paint(Graphics g) {
        this.drawBackdrop(g);
        if (this.screenState == 0) {
            this.drawMainMenu(g);
        } else if (this.screenState == 1) {
            Graphics gfx = g;
            MainCanvas document = this;
            this.drawBackdrop(gfx);
            // Resetting to the base on each paint keeps the help text from drifting down across
            // repaints.
            document.helpScrollY = document.helpScrollBase;
            SpriteFont xc = document.textPainter;
            xc.drawText(gfx, "Back", document.screenWidth - 38, 258, 5, 6);
            // The clip keeps scrolled help lines inside the panel and off the "Back" label at y
            // 258; it is reset to the whole screen afterwards.
            gfx.setClip(12, 50, 216, document.screenHeight - 102);
            gfx.setFont(Font.getFont(32, 0, 8));
            for (int i = 0; i < document.helpLines.length; i++) {
                // Line 0 is the "Help" heading and line 15 the "Controls" heading.
                if ((i == 0) || (i == 15)) {
                    gfx.setColor(255, 0, 255);
                } else {
                    gfx.setColor(0, 0, 0);
                }
                xc.drawText(gfx, document.helpLines[i], document.screenWidth / 2, document.helpScrollY, 5, 6);
                document.helpScrollY += 15;
            }
            gfx.setClip(0, 0, document.screenWidth, document.screenHeight);
        } else if (this.screenState == 2) {
            Graphics gfx = g;
            MainCanvas document = this;
            gfx.setFont(Font.getFont(32, 0, 8));
            int dx;
            // Wider arrow spacing on the sound row (40) than on the Back row (30), matching the
            // longer label.
            if (document.arrowY == 157) {
                dx = 40;
            } else {
                dx = 30;
            }
            document.drawBackdrop(gfx);
            gfx.setColor(0, 0, 0);
            gfx.drawImage(ImageBank.selectorImages[1], document.screenWidth / 2 - dx, document.arrowY, 17);
            gfx.drawImage(ImageBank.selectorImages[2], document.screenWidth / 2 + dx, document.arrowY, 17);
            SpriteFont xc = document.textPainter;
            if (document.soundState == 0) {
                xc.drawText(gfx, "Sound Off", document.screenWidth / 2, document.screenHeight / 2, 5, 6);
            }
            if (document.soundState == 1) {
                xc.drawText(gfx, "Sound On", document.screenWidth / 2, document.screenHeight / 2, 5, 6);
            }
            xc.drawText(gfx, "Back", document.screenWidth / 2, document.screenHeight / 2 + 15, 5, 6);
        } else if (this.screenState == 3) {
            Graphics gfx = g;
            MainCanvas document = this;
            SpriteFont xg = document.textPainter;
            document.drawBackdrop(gfx);
            gfx.drawImage(ImageBank.menuImages[1], document.screenWidth / 2, 65, 17);
            gfx.setColor(0, 0, 0);
            Font font = Font.getFont(32, 0, 8);
            gfx.setFont(font);
            int posY = 150;
            String[] lines = {
                "Bright Apps", "LovePath Finder", "info@brightapps.example", "Version 2.0", ""
            };
            for (int i = 0; i < lines.length; i++) {
                xg.drawText(gfx, lines[i], document.screenWidth / 2, posY, 5, 6);
                posY += 20;
            }
            String drawFont = "Back";
            xg.drawText(gfx, drawFont, document.screenWidth - 38, 258, 5, 6);
        } else if (this.screenState == 7) {
            Graphics gfx = g;
            MainCanvas document = this;
            document.drawMainMenu(gfx);
            String[] lines = {
                "Countinue", "New Game", "Back"
            };
            gfx.setFont(Font.getFont(32, 0, 8));
        }

        Graphics gfx = g;
        MainCanvas document = this;
        // Drawn last so the warning covers whatever screen state was painted.
        if (this.orientationBroken) {
            gfx.setColor(255, 255, 255);
            gfx.fillRect(0, 0, document.screenWidth, document.screenHeight);
            gfx.setColor(0);
            gfx.drawString("screen orientation change", document.screenWidth / 2, 55, 17);
            gfx.drawString("is not supported", document.screenWidth / 2, 75, 17);
            gfx.drawString("Please switch back to", document.screenWidth / 2, 95, 17);
            gfx.drawString("previous screen orientation", document.screenWidth / 2, 115, 17);
        }
    }

    protected final void keyPressed(int keyCode) {
        switch (keyCode) {
            // right soft key: back to the main menu
            case -7:
                if (this.screenState != 0) {
                    urlOneSelected = false;
                    urlTwoSelected = false;
                    this.screenState = 0;
                }
                break;
            // left soft key
            case -6:
                if (this.screenState == 3) {
                    this.midlet.openUrl("");
                    this.midlet.exitApp();
                }
                break;
            // select key or '5'
            case -5:
            case 53:
                if (urlOneSelected) {
                    this.midlet.openUrl(urlOne);
                } else if (urlTwoSelected) {
                    this.midlet.openUrl(urlTwo);
                } else {
                    MyMidlet midlet2;
                    MainCanvas canvas = this;
                    if (this.screenState == 0) {
                        // Start a fresh game: reset it, start its timer, show the story first, undo
                        // the pause that hideNotify left, then hand the display to the game canvas.
                        if (canvas.menuIndex == 0) {
                            midlet.gameCanvas.resetGame(0);
                            midlet2 = MainCanvas.midlet;
                            midlet2.gameCanvas.startTimer();
                            midlet2.gameCanvas.showingSplash = true;
                            midlet2.gameCanvas.visible = true;
                            GameCanvas.keepRunning = true;
                            Display.getDisplay(midlet2).setCurrent(midlet2.gameCanvas);
                        } else if (canvas.menuIndex == 1) {
                            canvas.screenState = 1;
                            canvas.helpScrollBase = 55;
                        } else if (canvas.menuIndex == 2) {
                            canvas.screenState = 3;
                        } else if (canvas.menuIndex == 3) {
                            this.midlet.exitApp();
                        }
                    }
                    // Menu handling may have changed screenState, but none of its branches set 2,
                    // so this sound check sees only the state from before the key.
                    canvas = this;
                    if (this.screenState == 2) {
                        if (canvas.arrowY == 157) {
                            if (canvas.soundState == 0) {
                                canvas.soundState = 1;
                            } else if (canvas.soundState == 1) {
                                canvas.soundState = 0;
                            }
                        } else if (canvas.arrowY == 172) {
                            canvas.arrowY = 157;
                            canvas.screenState = 0;
                        }
                    }
                }
                break;
            // up key
            case -1:
                if (!(this.screenState == 0)) {
                    if (this.screenState == 2) {
                        // Up wraps from the top row (157) to Back (172); otherwise it moves up one
                        // 15-pixel row.
                        if (this.arrowY <= 157) {
                            this.arrowY = 172;
                        } else {
                            this.arrowY -= 15;
                            urlOneSelected = false;
                            urlTwoSelected = false;
                        }
                    } else if (this.screenState == 1) {
                        // Help scrolls down toward a base of 60 at most; once past 55, up sets the
                        // first URL flag instead.
                        if (this.helpScrollBase <= 55) {
                            this.helpScrollBase += 5;
                            urlOneSelected = false;
                            urlTwoSelected = false;
                        } else {
                            urlOneSelected = true;
                        }
                    } else if (this.screenState == 3 && !urlOneSelected) {
                        urlTwoSelected = false;
                        urlOneSelected = true;
                    }
                    break;
                }
                // Menu wraps from Play to Exit, moving the arrow to the last row's y of 167.
                if (this.menuIndex == 0) {
                    this.menuIndex = 3;
                    this.selectorY = 167;
                    break;
                }
                this.menuIndex--;
                this.selectorY -= 20;
                urlOneSelected = false;
                urlTwoSelected = false;
                break;
            // down key
            case -2:
                if (!(this.screenState == 0)) {
                    if (this.screenState == 2) {
                        if (this.arrowY >= 172) {
                            this.arrowY = 157;
                        } else {
                            urlOneSelected = false;
                            urlTwoSelected = false;
                            this.arrowY += 15;
                        }
                    } else if (this.screenState == 1) {
                        // Help scroll stops once the base falls below -15, at -20; a further down
                        // sets the second URL flag.
                        if (this.helpScrollBase >= -15) {
                            this.helpScrollBase -= 5;
                            urlOneSelected = false;
                            urlTwoSelected = false;
                        } else {
                            urlTwoSelected = true;
                        }
                    } else if (this.screenState == 3 && !urlTwoSelected) {
                        urlOneSelected = false;
                        urlTwoSelected = true;
                    }
                    break;
                }
                // Menu wraps from Exit back to Play at y 107.
                if (this.menuIndex == 3) {
                    this.menuIndex = 0;
                    this.selectorY = 107;
                    break;
                }
                this.menuIndex++;
                this.selectorY += 20;
                urlOneSelected = false;
                urlTwoSelected = false;
                break;
            default:
                break;
        }

        System.out.println("helpY = " + this.selectorY + " SelectMenuOption " + this.menuIndex);
        MainCanvas splash = this;
        // serviceRepaints forces the repaint to finish before the key handler returns.
        splash.repaint();
        splash.serviceRepaints();
    }
}
