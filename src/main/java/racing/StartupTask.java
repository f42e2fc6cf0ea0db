package racing;

import java.util.TimerTask;

/**
 * The game loop, run every 40 ms. Before the first race it plays the logo scene and then opens
 * the menu; during a race it steps the engine, keeps the effects going and repaints, and at the
 * end of the race it returns to the menu.
 */
final class StartupTask extends TimerTask {
    /**
     * Frames of the logo scene, about two seconds.
     */
    private static final int LOGO_FRAMES = 50;
    private final SUMIDlet midlet;

    StartupTask(final SUMIDlet midlet) {
        this.midlet = midlet;
    }

    public final void run() {
        if (SUMIDlet.getCounter(midlet) < LOGO_FRAMES) {
            SUMIDlet.world.animate((int) (System.currentTimeMillis() - SUMIDlet.getStartTime(midlet)));
            SUMIDlet.raceCanvas.repaint();
            // The menu starts with its sound prompt.
            if (SUMIDlet.incrementCounter(midlet) == LOGO_FRAMES - 1) {
                midlet.DisplayMenu(false);
            }
            return;
        }
        GameState2 engine = midlet.gEngine;
        if (engine == null) {
            return;
        }
        if (GameState2.finished || GameState2.abandoned) {
            SUMIDlet.resetCountdown(midlet, 3);
            midlet.raceStarted = false;
            // Results after a career race, the main menu after a free run or an abandoned race.
            midlet.DisplayMenu(true);
            return;
        }
        if (!midlet.showMenuOverlay && midlet.raceStarted) {
            // Time spent paused is left out of the race time.
            GameState2.startMillis += GameState2.pausedTime;
            GameState2.pausedTime = 0L;
            engine.update();
            engine.effectPool.update();
        }
        SUMIDlet.raceCanvas.repaint();
    }
}
