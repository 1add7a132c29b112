/*
 * Drives GameCanvas through Emulator in two ways: some tests press keys through the host and wait
 * for its event thread, while most take the canvas off screen with its timer stopped and call
 * updateGame and paint themselves, so each tick is one explicit step. Private state such as
 * actors, playing and percentDone is read and set by reflection. GiftMarker.frame is static and
 * shared by every marker, so Emulator.game resets it to 0, and a test that needs another frame
 * sets it after that call.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class GameTest {

    @Test
    public void menuPlayShowsTheStoryThenTheBoardAndStarStartsTheRound() throws Exception {
        MyMidlet midlet = Emulator.midlet();
        // The story is on screen but the timer field is already set, so the board runs before the
        // first key.
        GameCanvas game = Emulator.play();
        assertTrue(game.showingSplash);
        assertNotNull(Emulator.get(game, "timer"));
        // Key 1 only dismisses the story; play starts on 42, the star key.
        Emulator.key(midlet, 49);
        assertFalse(game.showingSplash);
        assertFalse((Boolean) Emulator.get(game, "playing"));
        Emulator.key(midlet, 42);
        assertTrue((Boolean) Emulator.get(game, "playing"));
        TileActor first = actors(game)[0];
        int startX = first.pixelX;
        // This waits on the real timer instead of ticking by hand, so it shows the timer thread
        // moving the first actor.
        Emulator.waitFor(() -> first.pixelX > startX);
    }

    @Test
    public void actorsSpawnFromTheSourceMoveAndScoreAtTargets() throws Exception {
        // The timer is stopped, so every tick below is exactly one updateGame followed by one
        // paint.
        GameCanvas game = Emulator.game(1);
        Image screen = Image.createImage(240, 320);
        game.keyPressed(42);
        TileActor first = actors(game)[0];
        assertEquals(0, first.colour);
        for (int tick = 1; tick <= 20; tick++) {
            Emulator.tick(game, screen);
            // The first actor starts one cell right of the board's edge and gains 4 pixels a tick:
            // at tick 20 it is at 12 + boardOffsetX + 80.
            assertEquals(1 * 12 + game.boardOffsetX + 4 * tick, first.pixelX);
        }
        TileActor second = actors(game)[1];
        // By tick 20 a second actor stands on the source cell, tile code 13, and carries the next
        // colour in the cycle.
        assertEquals(13, game.board[game.spawnRow][game.spawnCol]);
        assertEquals(game.spawnRow * 12, second.pixelY);
        assertEquals(game.spawnCol * 12 + game.boardOffsetX, second.pixelX);
        assertEquals(1, second.colour);

        // Frame 0 sends both to the right-hand target, code 11: colour 1 matches it, colour 0 not.
        while (game.hits + game.misses < 2) {
            Emulator.tick(game, screen);
        }
        assertEquals(1, game.hits);
        assertEquals(1, game.misses);
        // One more tick lets percentDone follow the scores: 1 hit out of 2 finished actors gives
        // 50.
        Emulator.tick(game, screen);
        assertEquals(50, Emulator.get(game, "percentDone"));
    }

    @Test
    public void everyPathEndsOnATargetAndEveryColourHasOne() throws Exception {
        // The count of distinct colours each level shows within 160 ticks; index 0 is unused
        // because levels run from 1 to 5.
        int[] colours = {0, 2, 3, 2, 2, 4};
        for (int level = 1; level <= 5; level++) {
            // Each level runs once per marker frame 0, 1 and 2, so every branch a marker can
            // choose gets followed.
            for (int frame = 0; frame <= 2; frame++) {
                GameCanvas game = Emulator.game(level);
                GiftMarker.frame = frame;
                game.keyPressed(42);
                TileActor first = actors(game)[0];
                Set<Integer> seen = new HashSet<Integer>();
                // 160 ticks is enough, as the assertion after the loop requires, for the first
                // actor to leave on every level and frame.
                for (int tick = 0; tick < 20 * 8; tick++) {
                    game.updateGame();
                    for (TileActor actor : actors(game)) {
                        if (actor != null) {
                            seen.add(actor.colour);
                        }
                    }
                    // While the first actor is still on the board nothing has scored, so no later
                    // actor reaches a target ahead of it.
                    if (Arrays.asList(actors(game)).contains(first)) {
                        assertEquals(0, game.hits + game.misses);
                    }
                }
                assertFalse(Arrays.asList(actors(game)).contains(first));
                // A code of 10 or more other than the source's 13 means the first actor ended on a
                // target tile.
                assertTrue("level " + level + " frame " + frame, first.tileCode >= 10 && first.tileCode != 13);
                assertEquals(colours[level], seen.size());
                for (int colour : seen) {
                    // Targets are 10 + colour, except colour 3, whose target is 14 as in
                    // TileActor.
                    int target = colour == 3 ? 14 : 10 + colour;
                    assertTrue(Arrays.deepToString(game.board).contains(" " + target + ","));
                }
            }
        }
        // Level 3 reuses level 1's board; only its marker count, checked in the next test,
        // differs.
        assertArrayEquals(Emulator.game(1).board, Emulator.game(3).board);
    }

    @Test
    public void levelThreeMarksItsTileNineCellsAndTurnsAwayAnActorAgainstTheFrame() throws Exception {
        assertEquals(1, Emulator.get(Emulator.game(1), "markerCount"));
        GameCanvas game = Emulator.game(3);
        assertEquals(3, Emulator.get(game, "markerCount"));
        game.keyPressed(42);
        TileActor first = actors(game)[0];
        // Right at the marker with frame 0, then frame 2 before the tile 9 that ends the branch.
        while (first.pixelX < 10 * 12 + game.boardOffsetX) {
            game.updateGame();
        }
        // Key 6 changes the frame while the actor is between the first marker and the tile 9.
        game.keyPressed(54);
        while (Arrays.asList(actors(game)).contains(first)) {
            game.updateGame();
        }
        // The actor ended on tile 9, which turns it away without counting a hit or a miss.
        assertEquals(9, first.tileCode);
        assertEquals(0, game.hits + game.misses);
    }

    @Test
    public void steeringKeysSetTheSharedMarkerFrame() throws Exception {
        GameCanvas game = Emulator.game(5);
        game.keyPressed(54);
        game.keyPressed(50);
        assertEquals("keys steer only while playing on level 5", 0, GiftMarker.frame);
        game.keyPressed(42);
        // Samples a pixel of the marker at row 6, column 9 before the frame changes.
        int firstMarker = Emulator.pixel(game::paint, 9 * 12 + 12, 6 * 12 + 6);
        game.keyPressed(50);
        assertEquals(1, GiftMarker.frame);
        int down = Emulator.pixel(game::paint, 9 * 12 + 12, 6 * 12 + 6);
        assertTrue(down != firstMarker);
        // A second marker at row 12, column 3 shows the same pixel, so every marker draws the one
        // shared frame.
        assertEquals(down, Emulator.pixel(game::paint, 3 * 12 + 12, 12 * 12 + 6));
        game.keyPressed(54);
        assertEquals(2, GiftMarker.frame);
        game.keyPressed(52);
        assertEquals(0, GiftMarker.frame);

        game = Emulator.game(1);
        game.keyPressed(42);
        // On level 1 the up key leaves the frame at 0 even during play.
        game.keyPressed(-1);
        assertEquals(0, GiftMarker.frame);
        game = Emulator.game(2);
        game.keyPressed(-1);
        assertEquals("level 2 takes up before play", 1, GiftMarker.frame);
    }

    @Test
    public void aRoundEndsInTheNextLevelOrPlayAgain() throws Exception {
        // A good round: the loading screen runs, then the next level loads; level 5 wraps to 1.
        int[][] next = {{1, 2}, {5, 1}};
        // Each pair is the level played and the level expected after a won round.
        for (int[] levels : next) {
            GameCanvas game = Emulator.game(levels[0]);
            game.keyPressed(42);
            // A large hit count makes the round end as a win without playing it out.
            game.hits = 100;
            Image screen = Image.createImage(240, 320);
            int ticks = 0;
            boolean loading = false;
            while (game.level == levels[0]) {
                Emulator.tick(game, screen);
                // winPaints above 20 is taken as proof that the loading screen was drawn.
                loading |= (Integer) Emulator.get(game, "winPaints") > 20;
                // Fails the test instead of looping forever if the round never ends.
                assertTrue(++ticks < 2000);
            }
            assertTrue(loading);
            // The win and loading screens last more than 600 ticks before the next level loads.
            assertTrue(ticks > 30 * 20);
            // After loading, the board equals the board of a fresh game on the next level.
            assertArrayEquals(Emulator.game(levels[1]).board, game.board);
        }

        GameCanvas game = Emulator.game(1);
        game.keyPressed(42);
        // A large miss count makes the round a loss; the loop runs until the game clears misses as
        // it restarts.
        game.misses = 100;
        Image screen = Image.createImage(240, 320);
        boolean playAgain = false;
        while (game.misses > 0) {
            Emulator.tick(game, screen);
            if ((Integer) Emulator.get(game, "playAgainCount") > 0) {
                int[] rgb = new int[1];
                screen.getRGB(rgb, 0, 1, 120, 40, 1, 1);
                // Once the play-again screen is counting, pixel 120, 40 must show the colour the
                // test expects there.
                playAgain = (rgb[0] & 0xffffff) == 0x799113;
            }
        }
        assertTrue(playAgain);
        assertEquals(1, game.level);
        // A lost round restarts on level 1 with no actors spawned yet.
        assertEquals(0, Emulator.get(game, "spawnCount"));
    }

    @Test
    public void poundStopsFurtherSpawns() throws Exception {
        GameCanvas game = Emulator.game(1);
        game.keyPressed(42);
        game.keyPressed(35);
        for (int tick = 0; tick < 100; tick++) {
            game.updateGame();
        }
        // The spawn test sees a new actor within 20 ticks, yet after pound 100 ticks spawn none.
        assertEquals(0, Emulator.get(game, "spawnCount"));
    }

    @Test
    public void softKeysAndHideNotifyPauseAndSelectFollowsTheLinkMode() throws Exception {
        MyMidlet midlet = Emulator.midlet();
        GameCanvas game = Emulator.play();
        Emulator.key(midlet, 49);
        // Left soft key -6 pauses here: the timer field becomes null, and a second -6 resumes with
        // a new timer.
        Emulator.key(midlet, -6);
        assertFalse(game.visible);
        assertNull(Emulator.get(game, "timer"));
        Emulator.key(midlet, -6);
        assertTrue(game.visible);
        assertNotNull(Emulator.get(game, "timer"));

        // Paused, select opens the link while linkMode is on.
        Emulator.key(midlet, -6);
        // In Headless mode each URL the game opens arrives as one message, so a new message means
        // the link was requested.
        int opened = Emulator.messages.size();
        Emulator.key(midlet, -5);
        Emulator.waitFor(() -> Emulator.messages.size() > opened);
        // Select both opens the link and resumes the game.
        assertTrue(game.visible);
        // 6 turns linkMode off and 4 back on; with it off, select returns to the menu.
        Emulator.key(midlet, -6);
        Emulator.key(midlet, 54);
        Emulator.key(midlet, 52);
        assertTrue((Boolean) Emulator.get(game, "linkMode"));
        Emulator.key(midlet, 54);
        assertFalse((Boolean) Emulator.get(game, "linkMode"));
        Emulator.key(midlet, -5);
        Emulator.waitFor(() -> Emulator.current(midlet) instanceof MainCanvas);
        assertFalse(game.visible);
        // Leaving for the menu also clears the static keepRunning flag.
        assertFalse(GameCanvas.keepRunning);

        game = Emulator.play();
        Emulator.key(midlet, 49);
        // Right soft key -7 pauses but stays on the game canvas; a second -7 leaves for the menu.
        Emulator.key(midlet, -7);
        assertFalse(game.visible);
        assertSame(game, Emulator.current(midlet));
        Emulator.key(midlet, -7);
        Emulator.waitFor(() -> Emulator.current(midlet) instanceof MainCanvas);
    }

    @Test
    public void theSupportTextIsWrappedToTheScreenLessTwentyPixels() throws Exception {
        MyMidlet midlet = Emulator.midlet();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Stdout is captured while the canvas is built, because the constructor prints the count
        // of help lines.
        System.setOut(new PrintStream(printed, true));
        GameCanvas game;
        try {
            game = new GameCanvas(midlet);
        } finally {
            System.setOut(out);
        }
        String[] lines = (String[]) Emulator.get(game, "helpLines");
        assertTrue(printed.toString().startsWith("helpUSArry  " + lines.length));
        assertTrue(lines.length > 1);
        // Proportional face, plain style, small size: the font the help text is wrapped in.
        Font font = Font.getFont(32, 0, 8);
        StringBuffer joined = new StringBuffer();
        for (String line : lines) {
            // Each line fits within 220 pixels, the 240-pixel screen less 20.
            assertTrue(line, font.stringWidth(line) <= 240 - 20);
            // The lines are joined again with single spaces to check that no words were lost at
            // either end.
            joined.append(joined.length() == 0 ? "" : " ").append(line);
        }
        assertTrue(joined.toString().startsWith("If you like our application please support us, by clicking the ads,"));
        assertTrue(joined.toString().endsWith("keep you provide more application."));
    }

    /**
     * The private actors array; empty slots hold null.
     */
    private static TileActor[] actors(GameCanvas game) throws Exception {
        return (TileActor[]) Emulator.get(game, "actors");
    }
}
