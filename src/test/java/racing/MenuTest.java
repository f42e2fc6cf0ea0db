/*
 * Drives the RaceCanvas menus through key presses, pointer taps and handleAction calls, then
 * checks the shown screen, the focused item and static state on SUMIDlet, GameState2 and
 * RaceCanvas. Each test starts from a menu opened by Emulator.startToMenu after the record stores
 * are cleared. Calling startToMenu again within a test stands for a restart that must read back
 * what was saved. Several tests restore static fields they changed (skinPath, the language,
 * GameState2.finished) before ending.
 */
package racing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.m3g.Mesh;

import org.junit.Before;
import org.junit.Test;

/** The menus, driven through RaceCanvas's own keys and taps on the menu SUMIDlet.DisplayMenu builds. */
public class MenuTest {
    /**
     * Replaced before each test, and again inside tests that simulate a restart.
     */
    private RaceCanvas menu;

    @Before
    public void startAtTheMainMenu() throws Exception {
        // Clearing comes before startToMenu so the menu's profile is read with no records from an
        // earlier test.
        Emulator.clearRecordStores();
        menu = Emulator.startToMenu();
    }

    @Test
    public void theSoundPromptTakesSoftKeysAndTaps() throws Exception {
        assertFalse(SUMIDlet.SoundOn);
        assertEquals(0, Emulator.shown(menu));
        // The prompt flag is set by hand: FIRE leaves it pending, the right soft key turns sound
        // on, and a tap at (30, 200) closes the prompt with sound off.
        SUMIDlet.soundPromptPending = true;
        menu.keyPressed(Emulator.KEY_FIRE);
        assertTrue(SUMIDlet.soundPromptPending);
        menu.keyPressed(Emulator.KEY_SOFT_RIGHT);
        assertTrue(SUMIDlet.SoundOn);
        // Re-arms the prompt; sound is on at this point, so the false afterwards shows the tap
        // chose off.
        SUMIDlet.soundPromptPending = true;
        menu.pointerPressed(30, 200);
        assertFalse(SUMIDlet.soundPromptPending);
        assertFalse(SUMIDlet.SoundOn);
    }

    @Test
    public void mainMenuKeysPassTheUnselectableItemsAndTapsActivate() throws Exception {
        // One DOWN moves focus from 0 to 4, so items 1 to 3 are skipped as unselectable, and UP
        // crosses the same gap back.
        assertEquals(0, Emulator.focused(menu));
        menu.keyPressed(Emulator.KEY_DOWN);
        assertEquals(4, Emulator.focused(menu));
        menu.keyPressed(Emulator.KEY_UP);
        assertEquals(0, Emulator.focused(menu));
        menu.pointerPressed(60, 85); // free run: not selectable
        assertEquals(0, Emulator.shown(menu));
        menu.pointerPressed(60, 125); // continue career
        assertEquals(5, Emulator.shown(menu));
    }

    @Test
    public void softKeysOnAScreenWithoutSoftKeyActionsDoNothing() throws Exception {
        // Neither soft key changes the screen, and DOWN still reaching 4 shows they did not move
        // focus either.
        menu.keyPressed(Emulator.KEY_SOFT_LEFT);
        menu.keyPressed(Emulator.KEY_SOFT_RIGHT);
        assertEquals(0, Emulator.shown(menu));
        menu.keyPressed(Emulator.KEY_DOWN);
        assertEquals(4, Emulator.focused(menu));
    }

    @Test
    public void optionsAreSavedAndReadBackAfterARestart() throws Exception {
        // Opens screen 1 directly; FIRE toggles sound, DOWN and FIRE toggle vibration, and three
        // more DOWNs reach back.
        menu.handleAction("LAPQOMHJG");
        assertEquals(1, Emulator.shown(menu));
        menu.keyPressed(Emulator.KEY_FIRE); // sound
        menu.keyPressed(Emulator.KEY_DOWN);
        menu.keyPressed(Emulator.KEY_FIRE); // vibration
        for (int i = 0; i < 3; i++) {
            menu.keyPressed(Emulator.KEY_DOWN);
        }
        menu.keyPressed(Emulator.KEY_FIRE); // back
        assertEquals(0, Emulator.shown(menu));
        assertTrue(SUMIDlet.SoundOn);

        // After the restart, vibration must come from the saved profile and item 1 of screen 1
        // must show as checked.
        menu = Emulator.startToMenu();
        assertTrue(menu.profile.vibrationOn);
        menu.handleAction("LAPQOMHJG");
        assertTrue(((CheckItem) Emulator.screens(menu)[1].items[1]).checked);
    }

    @Test
    public void aBikeColourSkinsThePreviewAndTheRaceCar() throws Exception {
        menu.handleAction("BikeColor");
        assertEquals(7, Emulator.shown(menu));
        // The preview and the race both find the bike mesh by the same user id; its texture holds
        // no image until a swatch is chosen.
        ShowroomScene preview = (ShowroomScene) Emulator.screens(menu)[7].items[0];
        Mesh previewBike = (Mesh) preview.stage.find(511261270);
        assertEquals(null, previewBike.getAppearance(0).getTexture(0).getImage());
        menu.pointerPressed(25, 105); // the second swatch: red
        assertEquals("/BikeSkinRed.skn", SUMIDlet.skinPath);
        assertNotNull(previewBike.getAppearance(0).getTexture(0).getImage());
        assertEquals(1, Emulator.shown(menu));

        // A race built after the choice must carry the skinned texture too; skinPath is static, so
        // it is reset at the end.
        GameState2.trackModelPath = "/tr1.m3g";
        GameState2 race = new GameState2();
        assertNotNull(((Mesh) race.world.find(511261270)).getAppearance(0).getTexture(0).getImage());
        SUMIDlet.skinPath = "/BikeSkinOriginal.skn";
    }

    @Test
    public void aLanguageIsAppliedAndKept() throws Exception {
        menu.handleAction("Language");
        assertEquals(2, Emulator.shown(menu));
        menu.keyPressed(Emulator.KEY_DOWN);
        menu.keyPressed(Emulator.KEY_FIRE); // German
        assertEquals(1, Emulator.shown(menu));
        assertEquals("Ja", RaceCanvas.menuLabels[12]);

        // Emptying menuLabels before the restart shows the labels come back from the saved
        // language 1, not from memory.
        RaceCanvas.menuLabels = new String[0];
        menu = Emulator.startToMenu();
        assertEquals(1, menu.profile.language);
        assertEquals("Ja", RaceCanvas.menuLabels[12]);
        // menuLabels is static and outlives the test, so the language is set back.
        menu.handleAction("LangEn");
    }

    @Test
    public void aNewCareerIsConfirmedResetAndBriefed() throws Exception {
        // Both counters are raised first so the confirmation can be seen to reset them to 0; focus
        // opens on item 1 and UP cannot reach the label at 0.
        menu.profile.progress = 500;
        menu.profile.currentMission = 7;
        menu.handleAction("NewCareer");
        assertEquals(4, Emulator.shown(menu));
        assertEquals(1, Emulator.focused(menu));
        menu.keyPressed(Emulator.KEY_UP); // the label above stays passed by
        assertEquals(1, Emulator.focused(menu));
        menu.keyPressed(Emulator.KEY_FIRE);
        assertEquals(5, Emulator.shown(menu));
        SaveData saved = new SaveData(menu);
        assertEquals(0, saved.progress);
        assertEquals(0, saved.currentMission);
        assertEquals("/mission1.png", ((TimeLimitBanner) Emulator.screens(menu)[5].items[0]).imagePath);
    }

    @Test
    public void continueShowsTheCurrentMissionsBriefing() throws Exception {
        // currentMission is zero-based: mission 4 gives /mission5.png and storyTexts[4]; FIRE on
        // item 0 continues the career and the left soft key returns to screen 0.
        menu.profile.currentMission = 4;
        menu.keyPressed(Emulator.KEY_FIRE);
        assertEquals(5, Emulator.shown(menu));
        TimeLimitBanner banner = (TimeLimitBanner) Emulator.screens(menu)[5].items[0];
        assertEquals("/mission5.png", banner.imagePath);
        assertEquals(((String[]) Emulator.field(menu, "storyTexts"))[4], banner.storyText);
        menu.keyPressed(Emulator.KEY_SOFT_LEFT);
        assertEquals(0, Emulator.shown(menu));
    }

    @Test
    public void exitAsksFirstAndThenEndsTheMidlet() throws Exception {
        // The old midlet is kept so the exit shows as Emulator.midlet() returning another object
        // within 2000 ms.
        Object midlet = Emulator.midlet();
        menu.keyPressed(Emulator.KEY_DOWN);
        menu.keyPressed(Emulator.KEY_FIRE);
        assertEquals(7, Emulator.shown(menu));
        menu.keyPressed(Emulator.KEY_DOWN);
        menu.keyPressed(Emulator.KEY_FIRE); // no
        assertEquals(0, Emulator.shown(menu));
        menu.handleAction("CUSMD");
        menu.keyPressed(Emulator.KEY_FIRE); // yes
        assertTrue(Emulator.waitUntil(() -> Emulator.midlet() != midlet, 2000));
    }

    @Test
    public void resultsMoveTheCareerOnOnlyForACompletedMission() throws Exception {
        // Showing screen 6 applies GameState2's static outcome to the career. Worked: level 0
        // against two opponents, position 2 leaves mission 0 and progress 0; position 1 gives
        // mission 1 and progress 300.
        GameState2.finished = true;
        GameState2.lost = false;
        GameState2.levelIndex = 0; // a race against two
        GameState2.opponentCount = 2;
        GameState2.position = 2;
        menu.showScreen(6);
        assertEquals(0, menu.profile.currentMission);
        assertEquals(0, menu.profile.progress);

        GameState2.position = 1;
        menu.showScreen(6);
        assertEquals(1, menu.profile.currentMission);
        assertEquals(300, menu.profile.progress);

        GameState2.levelIndex = 1; // a target mission
        // A lost target mission leaves the career at mission 1.
        GameState2.lost = true;
        menu.showScreen(6);
        assertEquals(1, menu.profile.currentMission);

        GameState2.lost = false;
        GameState2.levelIndex = 3; // a chase: the police drive behind the player
        // In a chase, position 3 still moves the career to mission 4, one past levelIndex 3.
        GameState2.position = 3;
        menu.showScreen(6);
        assertEquals(4, menu.profile.currentMission);

        GameState2.position = 1;
        // A win at the last mission keeps currentMission at the last index, and progress reaches
        // 700.
        GameState2.levelIndex = SUMIDlet.missions.length - 1; // the career's end
        menu.profile.currentMission = GameState2.levelIndex;
        menu.showScreen(6);
        assertEquals(SUMIDlet.missions.length - 1, new SaveData(menu).currentMission);
        assertEquals(700, new SaveData(menu).progress);
        // finished is static, so it is cleared for the tests that follow.
        GameState2.finished = false;
    }
}
