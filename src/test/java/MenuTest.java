/*
 * Tests the splash, the main menu and the help and about screens. Keys go through the host with
 * Emulator.key, and the tests read private fields such as menuIndex, screenState and the static
 * URL flags. Two tests press keys that end the MIDlet and wait for the host to drop it; the next
 * Emulator.midlet call starts a new one. The last test checks that a 320x240 size paints white
 * over both canvases until 240x320 comes back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {

    @Test
    public void splashAsksTheStatsAddressRaisesItsStageAndOpensTheMenu() throws Exception {
        MyMidlet midlet = Emulator.midlet();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Stdout is captured because the splash constructor prints the answer from the stats
        // address.
        System.setOut(new PrintStream(printed, true));
        SplashCanvas splash;
        try {
            splash = new SplashCanvas(midlet);
        } finally {
            System.setOut(out);
        }
        // The stats host can't be reached here, so the printed answer is empty.
        String url = (String) Emulator.get(splash, "statsUrl");
        // The file name in statsUrl, between the last slash and the last dot, is expected in the
        // printed line with an empty answer after it.
        String name = url.substring(url.lastIndexOf('/') + 1, url.lastIndexOf('.'));
        assertTrue(printed.toString().contains(" " + name + "   " + System.lineSeparator()));

        midlet.display.setCurrent(splash);
        Emulator.waitFor(() -> Emulator.current(midlet) == splash);
        Emulator.key(midlet, -5);
        assertSame("a key before stage 6 is ignored", splash, Emulator.current(midlet));
        long start = System.currentTimeMillis();
        Emulator.waitFor(() -> Emulator.current(midlet) instanceof MainCanvas);
        // The splash runs more than 3 seconds before it opens the menu by itself.
        assertTrue(System.currentTimeMillis() - start > 3000);
        assertTrue(splash.stage >= 6);
        // Once the splash is done its tickTimer field is null.
        assertNull(Emulator.get(splash, "tickTimer"));
    }

    @Test
    public void menuArrowsWrapAndSelectActs() throws Exception {
        MyMidlet midlet = Emulator.midlet();
        MainCanvas menu = Emulator.menu(0);
        Emulator.key(midlet, -1);
        // Up -1 from item 0 wraps to item 3.
        assertEquals(3, Emulator.get(menu, "menuIndex"));
        assertEquals(167, Emulator.get(menu, "selectorY"));
        Emulator.key(midlet, -2);
        assertEquals(0, Emulator.get(menu, "menuIndex"));
        // The selector moves 20 pixels per item: 107 for item 0 and 107 + 3 × 20 = 167 for item 3.
        assertEquals(107, Emulator.get(menu, "selectorY"));
        Emulator.key(midlet, -2);
        // Key 5 selects as -5 does; on item 1 it opens screenState 1, the help screen.
        Emulator.key(midlet, 53);
        assertEquals(1, Emulator.get(menu, "screenState"));
    }

    @Test
    public void helpScrollsWithinItsBoundsThenSelectsAndOpensTheUrls() throws Exception {
        MyMidlet midlet = Emulator.midlet();
        MainCanvas menu = Emulator.menu(1);
        Emulator.key(midlet, -5);
        for (int i = 0; i < 20; i++) {
            Emulator.key(midlet, -2);
        }
        // After scrolling to the bottom the second URL is selected, and select opens it while help
        // stays on screen.
        assertEquals(-20, Emulator.get(menu, "helpScrollBase"));
        assertTrue((Boolean) Emulator.get(MainCanvas.class, "urlTwoSelected"));
        int opened = Emulator.messages.size();
        Emulator.key(midlet, -5);
        Emulator.waitFor(() -> Emulator.messages.size() > opened);
        assertEquals(1, Emulator.get(menu, "screenState"));

        for (int i = 0; i < 20; i++) {
            Emulator.key(midlet, -1);
        }
        // Scrolling back up stops at 60 and selects the first URL.
        assertEquals(60, Emulator.get(menu, "helpScrollBase"));
        assertTrue((Boolean) Emulator.get(MainCanvas.class, "urlOneSelected"));
        // Right soft key goes back to the main menu and clears the URL flag.
        Emulator.key(midlet, -7);
        assertEquals(0, Emulator.get(menu, "screenState"));
        assertFalse((Boolean) Emulator.get(MainCanvas.class, "urlOneSelected"));
    }

    @Test
    public void aboutSetsTheUrlFlagsGoesBackAndItsLeftSoftKeyExits() throws Exception {
        MyMidlet midlet = Emulator.midlet();
        MainCanvas menu = Emulator.menu(2);
        Emulator.key(midlet, -5);
        // About is screenState 3.
        assertEquals(3, Emulator.get(menu, "screenState"));
        Emulator.key(midlet, -1);
        assertTrue((Boolean) Emulator.get(MainCanvas.class, "urlOneSelected"));
        Emulator.key(midlet, -2);
        assertTrue((Boolean) Emulator.get(MainCanvas.class, "urlTwoSelected"));
        // Only one URL flag is set at a time.
        assertFalse((Boolean) Emulator.get(MainCanvas.class, "urlOneSelected"));
        Emulator.key(midlet, -7);
        assertEquals(0, Emulator.get(menu, "screenState"));

        Emulator.key(midlet, -5);
        int opened = Emulator.messages.size();
        // This uses press rather than key, because the MIDlet ends while it handles the key, and
        // key's wait on its display can't be relied on then.
        Emulator.press(midlet, -6);
        Emulator.waitFor(() -> Emulator.messages.size() > opened);
        Emulator.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
    }

    @Test
    public void menuExitEndsTheMidlet() throws Exception {
        MyMidlet midlet = Emulator.midlet();
        Emulator.menu(3);
        // Press only, for the same reason: selecting Exit ends the MIDlet.
        Emulator.press(midlet, -5);
        Emulator.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
    }

    @Test
    public void anotherCanvasSizeCoversTheMenuAndTheGameUntilItReturns() throws Exception {
        GameCanvas game = Emulator.game(1);
        MainCanvas menu = Emulator.menu(0);
        // Pixels read at the normal size, for comparison once the size comes back.
        int menuBackdrop = Emulator.pixel(menu::paint, 5, 5);
        int gameBackdrop = Emulator.pixel(game::paint, 5, 300);
        // Width and height swapped.
        menu.sizeChanged(320, 240);
        game.sizeChanged(320, 240);
        assertEquals(0xffffff, Emulator.pixel(menu::paint, 5, 5));
        assertEquals(0xffffff, Emulator.pixel(game::paint, 5, 300));
        menu.sizeChanged(240, 320);
        game.sizeChanged(240, 320);
        assertEquals(menuBackdrop, Emulator.pixel(menu::paint, 5, 5));
        assertEquals(gameBackdrop, Emulator.pixel(game::paint, 5, 300));
    }
}
