/*
 * Drives SUMIDlet inside the emulator by key presses and checks what the device shows, while the
 * game's own timer thread runs the logo, menus and races. Because that thread changes the screen
 * and the statics, each check polls with waitUntil instead of reading once. The emulator keeps one
 * MIDlet per JVM and one in-memory record store, so tests clear the store or set the profile
 * themselves.
 */
package racing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The game loop, the race screen and its pause overlay, through SUMIDlet in MicroEmulator. */
public class GameLoopTest {

    /** Waits for the race screen and the end of its countdown. */
    private static SUMIDlet awaitRace() throws Exception {
        final SUMIDlet game = (SUMIDlet) Emulator.midlet();
        // The logo also plays on an InputCanvas, so the engine must exist too before the race
        // screen counts as shown.
        assertTrue(Emulator.waitUntil(() -> Emulator.current() instanceof InputCanvas && game.gEngine != null, 10000));
        // raceStarted turns true only after the countdown.
        assertTrue(Emulator.waitUntil(() -> game.raceStarted, 10000));
        return game;
    }

    @Test
    public void theStartShowsTheLogoThenTheMenusSoundPrompt() throws Exception {
        // Clears any profile saved by an earlier test in this JVM.
        Emulator.clearRecordStores();
        SUMIDlet.soundPromptPending = true;
        Emulator.start("racing.SUMIDlet");
        // Right after startApp the logo plays on the race canvas.
        assertTrue(Emulator.current() instanceof InputCanvas);
        // After about 50 frames of 40 ms the loop opens the menu; 5 s leaves room for slow runs.
        assertTrue(Emulator.waitUntil(() -> Emulator.current() instanceof RaceCanvas, 5000));
        // Nothing has answered the prompt yet, so it is still pending.
        assertTrue(SUMIDlet.soundPromptPending);
    }

    @Test
    public void anEventRaceEndsOnTheResultsAndTheNextBriefing() throws Exception {
        Emulator.clearRecordStores();
        RaceCanvas menu = Emulator.startToMenu();
        menu.profile.currentMission = 1; // a target mission
        menu.keyPressed(Emulator.KEY_FIRE);
        menu.keyPressed(Emulator.KEY_SOFT_RIGHT);
        SUMIDlet game = awaitRace();
        // Mission 1's track is therefore trackIndex 0.
        assertEquals("/tr1.m3g", GameState2.trackModelPath);
        GameState mission = SUMIDlet.missions[1];
        // Putting the car on the target ends the mission on a following frame with no key pressed.
        game.gEngine.player.position.x = -mission.targetX / game.gEngine.worldScale;
        game.gEngine.player.position.y = mission.targetY / game.gEngine.worldScale;

        assertTrue(Emulator.waitUntil(() -> Emulator.current() instanceof RaceCanvas, 5000));
        menu = (RaceCanvas) Emulator.current();
        // Screen 6 is the results; completing mission 1 moves the career to mission 2.
        assertEquals(6, Emulator.shown(menu));
        assertEquals(2, menu.profile.currentMission);
        menu.keyPressed(Emulator.KEY_SOFT_RIGHT);
        assertEquals(5, Emulator.shown(menu));
        // The briefing banner names files from 1, so mission index 2 shows "/mission3.png".
        assertEquals("/mission3.png", ((TimeLimitBanner) Emulator.screens(menu)[5].items[0]).imagePath);

        // a lap race that the player ends at rest beside the opponents parked at the line
        menu.keyPressed(Emulator.KEY_SOFT_LEFT);
        // Mission 0 is a lap race against two opponents.
        menu.profile.currentMission = 0;
        menu.keyPressed(Emulator.KEY_FIRE);
        menu.keyPressed(Emulator.KEY_SOFT_RIGHT);
        game = awaitRace();
        RaceSetup[] opponents = (RaceSetup[]) Emulator.field(game.gEngine, "opponents");
        for (int i = 0; i < 2; i++) {
            // Both opponents already have every lap, so the player cannot place first.
            opponents[i].lap = GameState2.lapTarget;
            opponents[i].car.position.x = -2 * i;
            opponents[i].car.position.y = -i;
        }
        java.lang.reflect.Field score = GameState2.class.getDeclaredField("score");
        score.setAccessible(true);
        // score is private; one lap short of the target means one more crossing finishes the race.
        score.setInt(game.gEngine, GameState2.lapTarget - 1);
        // The player starts at y = -4, behind the start band, so driving on crosses it.
        game.gEngine.player.position.x = -0.5;
        game.gEngine.player.position.y = -4;
        assertTrue(Emulator.waitUntil(() -> Emulator.current() instanceof RaceCanvas, 8000));
        // The results show even when the mission is not completed.
        assertEquals(6, Emulator.shown((RaceCanvas) Emulator.current()));
    }

    @Test
    public void theOverlayResumesWithoutCountingThePauseSwitchesSoundAndAbandons() throws Exception {
        RaceCanvas menu = Emulator.startToMenu();
        menu.handleAction("QuickRace");
        SUMIDlet game = awaitRace();
        // A quick race runs on track 3 with no opponents.
        assertEquals("/tr3.m3g", GameState2.trackModelPath);
        assertEquals(0, GameState2.opponentCount);
        InputCanvas race = (InputCanvas) Emulator.current();
        long start = GameState2.startMillis;

        race.keyPressed(Emulator.KEY_SOFT_LEFT);
        assertTrue(game.showMenuOverlay);
        // The overlay stays open for 500 ms, time that must not count as race time.
        Thread.sleep(500);
        race.keyPressed(Emulator.KEY_FIRE); // resume
        assertFalse(game.showMenuOverlay);
        // The loop adds pausedTime to startMillis on its next frame, so the start moves forward by
        // at least the pause; polling waits for that frame.
        assertTrue(Emulator.waitUntil(() -> GameState2.startMillis - start >= 500, 1000));
        Object task = Emulator.field(game, "timerTask");
        game.startApp(); // the platform resumes the MIDlet
        // Resuming through startApp keeps the running timer task instead of scheduling a second
        // one.
        assertSame(task, Emulator.field(game, "timerTask"));

        race.keyPressed(Emulator.KEY_SOFT_LEFT);
        // Two presses of down reach the sound entry; fire turns sound on and the overlay stays
        // open.
        race.keyPressed(Emulator.KEY_DOWN);
        race.keyPressed(Emulator.KEY_DOWN);
        race.keyPressed(Emulator.KEY_FIRE); // sound
        assertTrue(SUMIDlet.SoundOn);
        assertTrue(game.showMenuOverlay);
        // Up goes back to the abandon entry.
        race.keyPressed(Emulator.KEY_UP);
        Thread.sleep(500);
        race.keyPressed(Emulator.KEY_FIRE); // abandon
        assertTrue(Emulator.waitUntil(() -> Emulator.current() instanceof RaceCanvas, 5000));
        menu = (RaceCanvas) Emulator.current();
        // An abandoned quick race returns to screen 0, the main menu.
        assertEquals(0, Emulator.shown(menu));
        game.startApp();
        // A later startApp keeps the menu on screen instead of showing the race canvas.
        assertSame(menu, Emulator.current());

        // the next race: an event against opponents, timed from its own start
        menu.profile.currentMission = 0;
        menu.keyPressed(Emulator.KEY_FIRE);
        menu.keyPressed(Emulator.KEY_SOFT_RIGHT);
        awaitRace();
        Thread.sleep(200);
        // A start at or before now shows that no pause time from the abandoned race was added to
        // this race's start.
        assertTrue(System.currentTimeMillis() >= GameState2.startMillis);
        race = (InputCanvas) Emulator.current();
        race.keyPressed(Emulator.KEY_SOFT_LEFT); // stops the frames
        Thread.sleep(200);
        Image shot = Image.createImage(240, 320);
        // Painting into an image gives pixels to check; getRGB returns ARGB, so the 0xFF prefix is
        // full alpha.
        game.paint(shot.getGraphics());
        int[] pixel = new int[1];
        shot.getRGB(pixel, 0, 1, 240 - 74, 320 - 57, 1, 1);
        assertEquals(0xFF646E82, pixel[0]); // the rank pad, pospad.png
    }

    @Test
    public void theOverlaysExitEndsTheMidlet() throws Exception {
        RaceCanvas menu = Emulator.startToMenu();
        menu.handleAction("QuickRace");
        SUMIDlet game = awaitRace();
        // Selection starts at the overlay's first entry, so one press of up wraps to the last one.
        game.menuSelection = 0;
        InputCanvas race = (InputCanvas) Emulator.current();
        race.keyPressed(Emulator.KEY_SOFT_LEFT);
        race.keyPressed(Emulator.KEY_UP); // wraps round to exit
        race.keyPressed(Emulator.KEY_FIRE);
        // After notifyDestroyed the emulator switches to its launcher, so midlet() no longer
        // returns the game.
        assertTrue(Emulator.waitUntil(() -> Emulator.midlet() != game, 2000));
    }
}
