/*
 * Timer callback that advances the splash stage, counts ticks up to a cap of 10, then forces a
 * synchronous repaint.
 */
import java.util.TimerTask;

final class SplashTickTask extends TimerTask {

    private SplashCanvas splash;

    public SplashTickTask(SplashCanvas callerCanvas) {
        this.splash = callerCanvas;
    }

    public final void run() {
        this.splash.stage++;
        if (this.splash.tickCount < 10) {
            this.splash.tickCount++;
        }
        this.splash.refreshScreen();
    }
}
