/*
 * Builds a GameState2 for chosen missions and steps update() frame by frame with a fixed key
 * state, checking speed, heading, laps, rank, target and chase endings, and skid particles. The
 * race settings and results are statics of GameState2 and SUMIDlet, shared by every test here. So
 * race() sets each setting again before it constructs the engine.
 */
package racing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.m3g.Node;

import org.junit.BeforeClass;
import org.junit.Test;

/** The race engine, built on a placeholder track as SUMIDlet.StartEngine builds it. */
public class EngineTest {

    /**
     * Runs once for the class, so every test shares one running MIDlet and the mission table it
     * loaded.
     */
    @BeforeClass
    public static void startMidlet() throws Exception {
        Emulator.startToMenu(); // loads the missions
    }

    /** Sets the race up as RaceCanvas's "EnterNextEvent" does, then builds the engine. */
    private static GameState2 race(int mission) {
        // Each setting is static, so it must be set before new GameState2() is built from it;
        // otherwise a value from an earlier test would carry over.
        GameState2.quickRace = false;
        GameState2.levelIndex = mission;
        GameState2.playerModelPath = "/u_tt.m3g";
        // Track files are numbered from 1 and trackIndex from 0, so a trackIndex of 0 gives
        // "/tr1.m3g".
        GameState2.trackModelPath = "/tr" + (SUMIDlet.missions[mission].trackIndex + 1) + ".m3g";
        GameState2.opponentCount = SUMIDlet.missions[mission].opponentCount;
        GameState2.lapTarget = SUMIDlet.missions[mission].lapTarget;
        GameState2.vibrateEnabled = false;
        return new GameState2();
    }

    private static void run(GameState2 engine, int state, int frames) {
        // The same key state holds for every frame of the run; 0 presses nothing, and the tests
        // use 2 and 5 as opposite turns and 6 to slow the car.
        engine.pressedKey = state;
        for (int i = 0; i < frames; i++) {
            engine.update();
        }
    }

    /**
     * opponents is private, so it is read by reflection.
     */
    private static RaceSetup[] opponents(GameState2 engine) throws Exception {
        return (RaceSetup[]) Emulator.field(engine, "opponents");
    }

    @Test
    public void everyMissionsRaceBuildsOnItsTrackAndRuns() {
        for (int i = 0; i < SUMIDlet.missions.length; i++) {
            GameState2 engine = race(i);
            // Both nodes the engine finds by id must exist in every mission's track world.
            assertTrue(engine.world.find(421721094) != null && engine.world.find(922770394) != null);
            run(engine, 0, 20);
            assertTrue("mission " + i, engine.speedDisplay > 0);
        }
    }

    @Test
    public void leftAndRightTurnTheCarAndBrakingSlowsIt() {
        GameState2 left = race(4);
        run(left, 0, 60);
        // With no key pressed, the heading stays exactly 0 while the y velocity grows, so the car
        // drives straight along +y.
        assertEquals(0.0, left.player.heading, 1e-9);
        assertTrue(left.player.velocity.y > 0);
        run(left, 2, 40);
        GameState2 right = race(4);
        run(right, 0, 60);
        run(right, 5, 40);
        // A negative product means the two cars turned opposite ways.
        assertTrue(left.player.heading * right.player.heading < 0);

        int speed = left.speedDisplay;
        run(left, 6, 30);
        assertTrue(left.speedDisplay < speed);
    }

    @Test
    public void crossingTheStartBandCountsALapAndTheLastLapStopsTheCar() {
        GameState2 engine = race(4); // one lap, no opponents
        assertEquals(1, GameState2.lapTarget);
        // Starting at y = -3 with a y velocity of 20 puts the car on course for the start band;
        // the 500-frame bound ends the loop even if it never finishes.
        engine.player.position.y = -3;
        engine.player.velocity.y = 20;
        for (int i = 0; i < 500 && !GameState2.finished; i++) {
            engine.update();
        }
        assertEquals(1, engine.updateScore());
        assertTrue(GameState2.finished);
        // A speed of 0 after the only lap shows the finish stops the car.
        assertEquals(0, engine.speedDisplay);
    }

    @Test
    public void anOpponentWithMoreLapsRanksAheadOfThePlayer() throws Exception {
        GameState2 engine = race(0); // two opponents
        RaceSetup[] opponents = opponents(engine);
        assertEquals(2, opponents.length);
        // With both opponents at y = -30 and equal laps, the player ranks 1; one extra lap for
        // opponent 0 puts it ahead, giving rank 2.
        opponents[0].car.position.y = -30;
        opponents[1].car.position.y = -30;
        assertEquals(1, engine.computeRank());
        opponents[0].lap = 1;
        assertEquals(2, engine.computeRank());
    }

    @Test
    public void reachingTheTargetFinishesATargetMission() {
        GameState2 engine = race(1);
        GameState mission = SUMIDlet.missions[1];
        assertFalse(mission.lapRace);
        run(engine, 0, 5);
        assertFalse(GameState2.finished);
        // Physics x is the negated scene x and file units are divided by worldScale, so target
        // (tx, ty) becomes (-tx/worldScale, ty/worldScale).
        engine.player.position.x = -mission.targetX / engine.worldScale;
        engine.player.position.y = mission.targetY / engine.worldScale;
        run(engine, 0, 40);
        assertTrue(GameState2.finished);
        assertFalse(GameState2.lost);
    }

    @Test
    public void eachSkidParticleMovesFromTheEmitterByItsOwnStep() {
        EffectPool pool = race(4).effectPool;
        // One update gives each particle a position and a velocity before it is recycled.
        pool.update();
        for (int i = 0; i < pool.effects.length; i++) {
            Effect e = pool.effects[i];
            // attachEffect calls the emitter's recycle, which moves the sprite to the effect's
            // position.
            pool.getScene().detachEffect(e); // as SUMIDlet.paint does while the car skids
            pool.getScene().attachEffect(e);
            float[] at = new float[3];
            e.sprite.getTranslation(at);
            // An alpha of exactly 20 is taken as a fresh respawn, which sits at the emitter with
            // no step added.
            boolean respawned = e.getAlpha() == 20f;
            // The expected y is the emitter's -5 plus one y step; a velocity y of 0.3 gives -4.7.
            assertEquals(-5f + (respawned ? 0f : e.getVelocity()[1]), at[1], 1e-5);
        }
    }

    @Test
    public void aChaserWithinEightUnitsLosesTheChaseAndTheBeaconMoves() {
        GameState2 engine = race(3);
        assertTrue(SUMIDlet.missions[3].chase);
        // This is the id Beacon uses for its light node, which update() moves every frame.
        Node beacon = (Node) engine.world.find(587770405);
        float[] before = new float[3];
        beacon.getTranslation(before);
        run(engine, 0, 2);
        assertFalse(GameState2.lost);
        float[] after = new float[3];
        beacon.getTranslation(after);
        assertTrue(after[0] != before[0] || after[1] != before[1]);

        // Moving the player to y = -4 lets the chaser close in within the next 40 frames; a lost
        // chase also sets finished.
        engine.player.position.y = -4;
        run(engine, 0, 40);
        assertTrue(GameState2.lost);
        assertTrue(GameState2.finished);
    }
}
