/*
 * Runs the front menu and its sub-screens on one canvas, with screenState choosing what paint
 * draws: 0 is the main menu, 1 scrolling help, 2 a sound toggle, 3 an about screen and 7 a menu
 * variant. keyPressed is the input path: it moves the menu index and selector, the help scroll
 * offset, the sound arrow and two static link-focus flags, then repaints at once. Choosing Play
 * resets and starts the midlet's GameCanvas and hands the display to it. A size other than the one
 * read at construction makes paint cover the screen with an orientation message until that size
 * returns.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

public final class MainCanvas extends Canvas implements CommandListener {

    private SpriteFont textPainter;
    private TextField nameField;
    private int screenWidth;
    private int screenHeight;
    private String[] slotNames;
    private String[] slotValues;
    private int screenState;
    /**
     * helpScrollBase is the y of the first help line and is changed only by key presses;
     * helpScrollY is a cursor that paint resets from it and advances 15 pixels per line.
     */
    private int helpScrollY;
    private int helpScrollBase;
    private int menuIndex;
    /**
     * 0 shows "Sound Off" and 1 shows "Sound On"; select on the sound row flips between the two.
     */
    private int soundState;
    /**
     * Y of the sound-screen arrows, moved between 157 (sound row) and 172 (Back row), one 15-pixel
     * row apart.
     */
    private int arrowY;
    /**
     * Main menu selector y, kept at 107 + 20 × menuIndex to line up with the items drawn from y
     * 110 every 20 pixels; for example, index 2 gives 147.
     */
    private int selectorY;
    private static MyMidlet midlet;
    /**
     * paint draws indexes 0 and 15 in magenta as headings, so adding or removing lines changes
     * which ones get that colour.
     */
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
     * Focus flags for two link targets; while either is set, select opens that flag's URL instead
     * of running the menu action, and the main menu hides its selector images.
     */
    private static boolean urlOneSelected = false;
    private static boolean urlTwoSelected;
    private static String urlOne = "";
    private static String urlTwo = "";
    public static boolean gameStarted = false;
    public static int lastScore = 0;
    public static int frameCounter = 0;
    private boolean orientationBroken;

    /**
     * Fields get defaults first; full-screen mode is switched on before the size is read, so the
     * stored width and height are the full-screen ones that sizeChanged compares against.
     */
    public MainCanvas(MyMidlet callerMIDlet) {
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
        setFullScreenMode(true);
        this.screenWidth = getWidth();
        this.screenHeight = getHeight();
        new ResultCanvas(this);
        this.textPainter = new SpriteFont();
        // The five score name and value slots start as placeholders.
        this.slotNames[0] = "***";
        this.slotNames[1] = "***";
        this.slotNames[2] = "***";
        this.slotNames[3] = "***";
        this.slotNames[4] = "***";
        this.slotValues[0] = "***";
        this.slotValues[1] = "***";
        this.slotValues[2] = "***";
        this.slotValues[3] = "***";
        this.slotValues[4] = "***";
    }

    /**
     * Compares against the size captured in the constructor, not the previous size, so only an
     * exact return to that size clears the flag.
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
        // Anchor 20 is TOP|LEFT and 3 is HCENTER|VCENTER, so the splash image is drawn from the
        // corner and the menu panel is centred on screen.
        g.drawImage(ImageBank.menuImages[0], this.screenWidth / 2, this.screenHeight / 2, 3);
        g.setColor(255, 0, 0);
    }

    private void drawMainMenu(Graphics g) {
        String[] items = {"Play", "Help", "About", "Exit"};

        this.drawBackdrop(g);
        // The two selector images sit 6 pixels per character either side of centre to bracket the
        // highlighted word; "Play" gives 24 and "About" gives 30.
        int xOffset = items[this.menuIndex].length() * 6;
        if ((!urlOneSelected) && (!urlTwoSelected)) {
            g.drawImage(ImageBank.selectorImages[1], this.screenWidth / 2 - xOffset, this.selectorY, 17);
            g.drawImage(ImageBank.selectorImages[2], this.screenWidth / 2 + xOffset, this.selectorY, 17);
        }
        int yPos = 110;

        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        for (int i = 0; i < items.length; i++) {
            this.textPainter.drawText(g, items[i], this.screenWidth / 2, yPos, 5, 6);
            yPos += 20;
        }
    }

    /**
     * Saves the midlet's current score, player name and status text through a new ResultCanvas.
     */
    private void showResults() {
        ResultCanvas result = new ResultCanvas(this);
        result.saveScore(midlet.score, midlet.playerName, midlet.statusText);
    }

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
        // Whichever branch runs, the display returns to this canvas and the text field reference
        // is dropped.
        midlet.display.setCurrent(this);
        this.nameField = null;
    }

    public final void hideNotify() {
    }

    public final void showNotify() {
    }

    /**
     * The backdrop is drawn first for every state; states 0, 1, 2, 3 and 7 each add their own
     * layer, and any other value shows only the backdrop.
     */
    public final void paint(Graphics g) {
        this.drawBackdrop(g);
        if (this.screenState == 0) {
            this.drawMainMenu(g);
        } else if (this.screenState == 1) {
            this.drawBackdrop(g);
            // Restarting the cursor from the stored base on each paint keeps the text in place
            // across repaints.
            this.helpScrollY = this.helpScrollBase;
            this.textPainter.drawText(g, "Back", this.screenWidth - 38, 258, 5, 6);
            // The clip keeps scrolled lines inside the panel, x 12 to 228 and y 50 down to 52
            // pixels above the bottom; "Back" is drawn before it, so it is never cut off.
            g.setClip(12, 50, 216, this.screenHeight - 102);
            g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            for (int i = 0; i < this.helpLines.length; i++) {
                // Line 0 is the "Help" heading and line 15 the "Controls" heading.
                if ((i == 0) || (i == 15)) {
                    g.setColor(255, 0, 255);
                } else {
                    g.setColor(0, 0, 0);
                }
                this.textPainter.drawText(g, this.helpLines[i], this.screenWidth / 2, this.helpScrollY, 5, 6);
                this.helpScrollY += 15;
            }
            // Restores the full clip so the orientation overlay below can cover the whole screen.
            g.setClip(0, 0, this.screenWidth, this.screenHeight);
        } else if (this.screenState == 2) {
            g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            int dx;
            // Arrows sit 40 pixels either side of centre on the sound row at 157 and 30 on the
            // Back row, fitting the longer "Sound Off" or "Sound On" label.
            if (this.arrowY == 157) {
                dx = 40;
            } else {
                dx = 30;
            }
            this.drawBackdrop(g);
            g.setColor(0, 0, 0);
            g.drawImage(ImageBank.selectorImages[1], this.screenWidth / 2 - dx, this.arrowY, 17);
            g.drawImage(ImageBank.selectorImages[2], this.screenWidth / 2 + dx, this.arrowY, 17);
            if (this.soundState == 0) {
                this.textPainter.drawText(g, "Sound Off", this.screenWidth / 2, this.screenHeight / 2, 5, 6);
            }
            if (this.soundState == 1) {
                this.textPainter.drawText(g, "Sound On", this.screenWidth / 2, this.screenHeight / 2, 5, 6);
            }
            this.textPainter.drawText(g, "Back", this.screenWidth / 2, this.screenHeight / 2 + 15, 5, 6);
        } else if (this.screenState == 3) {
            this.drawBackdrop(g);
            g.drawImage(ImageBank.menuImages[1], this.screenWidth / 2, 65, 17);
            g.setColor(0, 0, 0);
            Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            g.setFont(font);
            int posY = 150;
            String[] lines = {
                "Bright Apps", "LovePath Finder", "info@brightapps.example", "Version 2.0", ""
            };
            for (int i = 0; i < lines.length; i++) {
                this.textPainter.drawText(g, lines[i], this.screenWidth / 2, posY, 5, 6);
                posY += 20;
            }
            this.textPainter.drawText(g, "Back", this.screenWidth - 38, 258, 5, 6);
        } else if (this.screenState == 7) {
            this.drawMainMenu(g);
            String[] lines = {
                "Countinue", "New Game", "Back"
            };
            g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        }

        // Drawn last, so it hides whatever the current state painted.
        if (this.orientationBroken) {
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, this.screenWidth, this.screenHeight);
            g.setColor(0);
            g.drawString("screen orientation change", this.screenWidth / 2, 55, 17);
            g.drawString("is not supported", this.screenWidth / 2, 75, 17);
            g.drawString("Please switch back to", this.screenWidth / 2, 95, 17);
            g.drawString("previous screen orientation", this.screenWidth / 2, 115, 17);
        }
    }

    /**
     * Every key, handled or not, falls through to the shared tail that logs the selector and
     * repaints.
     */
    protected final void keyPressed(int keyCode) {
        switch (keyCode) {
            // right soft key: back to the main menu
            case -7:
                // Leaving a sub-screen also clears both link flags so the main menu shows its
                // selectors again.
                if (this.screenState != 0) {
                    urlOneSelected = false;
                    urlTwoSelected = false;
                    this.screenState = 0;
                }
                break;
            // left soft key
            case -6:
                // Only the about screen reacts to this key, opening a URL and then exiting the
                // application.
                if (this.screenState == 3) {
                    this.midlet.openUrl("");
                    this.midlet.exitApp();
                }
                break;
            // select key or '5'
            case -5:
            case KEY_NUM5:
                if (urlOneSelected) {
                    this.midlet.openUrl(urlOne);
                } else if (urlTwoSelected) {
                    this.midlet.openUrl(urlTwo);
                } else {
                    // Menu actions run only from state 0; the sound-screen check after it is
                    // evaluated on the same key press against the possibly updated state.
                    if (this.screenState == 0) {
                        // Start a fresh game: reset it, start its timer, show the story first, undo
                        // the pause that hideNotify left, then hand the display to the game canvas.
                        if (this.menuIndex == 0) {
                            midlet.gameCanvas.resetGame(0);
                            midlet.gameCanvas.startTimer();
                            midlet.gameCanvas.showingSplash = true;
                            midlet.gameCanvas.visible = true;
                            GameCanvas.keepRunning = true;
                            Display.getDisplay(midlet).setCurrent(midlet.gameCanvas);
                        } else if (this.menuIndex == 1) {
                            this.screenState = 1;
                            this.helpScrollBase = 55;
                        } else if (this.menuIndex == 2) {
                            this.screenState = 3;
                        } else if (this.menuIndex == 3) {
                            this.midlet.exitApp();
                        }
                    }
                    if (this.screenState == 2) {
                        // On the sound row, select toggles soundState between 0 and 1; on the Back
                        // row it resets the arrow to 157 and returns to the menu.
                        if (this.arrowY == 157) {
                            if (this.soundState == 0) {
                                this.soundState = 1;
                            } else if (this.soundState == 1) {
                                this.soundState = 0;
                            }
                        } else if (this.arrowY == 172) {
                            this.arrowY = 157;
                            this.screenState = 0;
                        }
                    }
                }
                break;
            // up key
            case -1:
                if (this.screenState != 0) {
                    if (this.screenState == 2) {
                        // Up wraps from the sound row at 157 to Back at 172; from Back it moves up
                        // one 15-pixel row.
                        if (this.arrowY <= 157) {
                            this.arrowY = 172;
                        } else {
                            this.arrowY -= 15;
                            urlOneSelected = false;
                            urlTwoSelected = false;
                        }
                    } else if (this.screenState == 1) {
                        // Help scrolls up 5 pixels per press while the base is at most 55, so it
                        // can reach 60; one more press at 60 sets the first link flag instead.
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
                // Up wraps from Play to Exit, putting the selector at 107 + 3 × 20 = 167.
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
                if (this.screenState != 0) {
                    if (this.screenState == 2) {
                        if (this.arrowY >= 172) {
                            this.arrowY = 157;
                        } else {
                            urlOneSelected = false;
                            urlTwoSelected = false;
                            this.arrowY += 15;
                        }
                    } else if (this.screenState == 1) {
                        // Help scrolls down 5 pixels per press while the base is at least -15, so
                        // it bottoms out at -20, where the last of the 19 lines lands at -20 + 18
                        // × 15 = 250; a further press sets the second link flag.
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
                // Down wraps from Exit back to Play with the selector at 107.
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
        // serviceRepaints blocks until the pending paint has run, so the new state is on screen
        // before the handler returns.
        this.repaint();
        this.serviceRepaints();
    }
}
