package racing;

import java.util.TimerTask;

/**
 * Repaints the menu canvas on every run.
 */
final class RepaintTask extends TimerTask {
    private final RaceCanvas canvas;

    RepaintTask(final RaceCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        canvas.repaint();
    }
}
