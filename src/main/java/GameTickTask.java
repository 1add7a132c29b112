import java.util.TimerTask;

final class GameTickTask extends TimerTask {

    private GameCanvas game;

    public GameTickTask(GameCanvas parentCanvas) {
        this.game = parentCanvas;
    }

    public final void run() {
        // Spawn delay drops by one per tick down to a floor of 70, then the game is updated and
        // redrawn.
        if (this.game.spawnDelay > 70) {
            this.game.spawnDelay--;
        }
        this.game.updateGame();
        this.game.redraw();
    }
}
