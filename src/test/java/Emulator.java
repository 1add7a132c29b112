import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * Runs MyMidlet in MicroEmulator's Headless mode, in this JVM and class loader, and reads and sets
 * the canvases' private state for the tests.
 */
final class Emulator {
    /** The host's messages: in Headless mode each URL the game opens is one of them. */
    static final Vector<String> messages = new Vector<String>();

    /** The running MyMidlet; started anew when none runs, at first or after a test ended it. */
    static synchronized MyMidlet midlet() throws Exception {
        if (!(MIDletBridge.getCurrentMIDlet() instanceof MyMidlet)) {
            // The empty entry marks the listener as added, so a restarted MIDlet doesn't add a
            // second one and each message is counted once.
            if (messages.isEmpty()) {
                messages.add("");
                Message.addListener(new MessageListener() {
                    public void showMessage(int level, String title, String text, Throwable e) {
                        messages.add(text);
                    }
                });
            }
            // --usesystemclassloader keeps the MIDlet's classes those of the tests, so casts and
            // static fields such as GiftMarker.frame are shared.
            Headless.main(new String[] {"--usesystemclassloader", "--device", "org/microemu/device/large/device.xml", "MyMidlet"});
            final MyMidlet midlet = (MyMidlet) MIDletBridge.getCurrentMIDlet();
            // The splash moves to the menu by itself, after more than three seconds; keys sent
            // earlier would go to the splash.
            waitFor(() -> current(midlet) instanceof MainCanvas);
        }
        return (MyMidlet) MIDletBridge.getCurrentMIDlet();
    }

    static Displayable current(MyMidlet midlet) {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Hands a key press to the host, which delivers it to the current screen on its event thread. */
    static void press(MyMidlet midlet, int keyCode) {
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(keyCode);
    }

    /** Presses a key and waits until the screen has handled it. */
    static void key(MyMidlet midlet, int keyCode) throws Exception {
        press(midlet, keyCode);
        CountDownLatch handled = new CountDownLatch(1);
        // callSerially runs after the events already queued, so the latch opens only once the key
        // has been handled.
        Display.getDisplay(midlet).callSerially(handled::countDown);
        if (!handled.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("key " + keyCode + " not handled");
        }
    }

    /** The menu canvas, shown and on its main menu with the given item selected. */
    static MainCanvas menu(int index) throws Exception {
        MyMidlet midlet = midlet();
        midlet.showMenu();
        waitFor(() -> current(midlet) instanceof MainCanvas);
        MainCanvas menu = (MainCanvas) current(midlet);
        // The right soft key, -7, takes a sub-screen back to the main menu.
        key(midlet, -7);
        // Down, -2, wraps from item 3 to 0, so only indexes 0 to 3 end this loop.
        while ((Integer) get(menu, "menuIndex") != index) {
            key(midlet, -2);
        }
        return menu;
    }

    /** The game canvas after menu Play, shown with its story screen. */
    static GameCanvas play() throws Exception {
        menu(0);
        MyMidlet midlet = midlet();
        key(midlet, -5);
        waitFor(() -> current(midlet) == midlet.gameCanvas);
        return midlet.gameCanvas;
    }

    /** The game canvas off screen with its timer stopped, reset on the level, the story dismissed. */
    static GameCanvas game(int level) throws Exception {
        menu(0);
        GameCanvas game = midlet().gameCanvas;
        // With no timer, only the test's updateGame calls move the board.
        call(game, "stopTimer");
        game.level = level;
        // The marker frame is static and outlives each game, so it is reset here.
        GiftMarker.frame = 0;
        // As a finished round leaves them, so the first actor has colour 0 and spawns come on time.
        set(game, "colorCycle", 0);
        set(game, "tickCounter", 0);
        // The level is set first because resetGame loads that level's board.
        game.resetGame(0);
        game.showingSplash = false;
        return game;
    }

    /** One timer tick as GameTickTask runs it, painted into the image. */
    static void tick(GameCanvas game, Image screen) {
        game.updateGame();
        game.paint(screen.getGraphics());
    }

    /** The colour at x, y of a paint into a new 240x320 image. */
    static int pixel(Consumer<Graphics> paint, int x, int y) {
        Image screen = Image.createImage(240, 320);
        paint.accept(screen.getGraphics());
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops the alpha byte, leaving 0xRRGGBB.
        return rgb[0] & 0xffffff;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    private static Field field(Object target, String name) throws Exception {
        // A Class target reads a static field, as with MainCanvas.class.
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    static Object get(Object target, String name) throws Exception {
        return field(target, name).get(target);
    }

    static void set(Object target, String name, Object value) throws Exception {
        field(target, name).set(target, value);
    }

    static void call(Object target, String name) throws Exception {
        // getDeclaredMethod finds only methods declared on the class itself, private ones
        // included, not inherited ones.
        Method method = target.getClass().getDeclaredMethod(name);
        method.setAccessible(true);
        method.invoke(target);
    }
}
