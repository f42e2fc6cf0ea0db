/*
 * Drives the game's front-end menus on an LCDUI canvas. setLanguage builds eight Menu screens from
 * the static label tables. paint draws the one flagged shown into an off-screen image, and
 * keyPressed and pointerPressed pass input to that screen. Items then call back into handleAction
 * with action strings, which switch screens, save the SaveData profile, start or stop music, or
 * fill static GameState2 fields and launch a race on a new thread. Until the first-run sound
 * prompt is answered, screens stays null and paint and input handle only that prompt, so
 * setLanguage must have run before any menu code. State shared with other classes lives in static
 * fields here (menuLabels, storyTexts) and on SUMIDlet and GameState2.
 */
package racing;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Mesh;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

final class RaceCanvas extends Canvas {

    /**
     * Slot meaning after setLanguage: 0 main, 1 options, 2 language, 3 track, 4 new-career
     * confirm, 5 next event, 6 results, 7 a swap slot that handleAction refills. Null until
     * setLanguage first runs.
     */
    private Menu[] screens;
    /**
     * Created afresh in every paint call and dropped right after it is blitted, so no frame reuses
     * it.
     */
    private Image buffer;
    private Image background;
    /**
     * Package-visible, and drawn at the bottom corners of the sound prompt; the KO icon goes left,
     * the OK icon right.
     */
    Image okIcon;
    Image koIcon;
    /**
     * Replaced on every setLanguage call and handed to each text item built there and in
     * handleAction.
     */
    private TextRenderer textRenderer;
    /**
     * Loaded once in the constructor. Its language, vibrationOn, currentMission, progress and
     * careerActive fields are read and written here, and save() follows each change.
     */
    public SaveData profile;
    SUMIDlet midlet;

    /**
     * Nulls every reference so the canvas can be collected. screens must be non-null, which holds
     * only after setLanguage has run; otherwise screens.length throws. The timer is not touched
     * here.
     */
    final void dispose() {
        buffer = null;
        background = null;
        okIcon = null;
        koIcon = null;
        textRenderer = null;
        profile = null;
        midlet = null;
        // Clears each item slot before dropping its screen, so a Menu still referenced elsewhere
        // does not keep its items alive.
        for (int i = 0; i < screens.length; i++) {
            if (screens[i].items != null) {
                for (int j = 0; j < screens[i].items.length; j++) {
                    screens[i].items[j] = null;
                }
            }
            screens[i] = null;
        }
        screens = null;
    }

    /**
     * Indexed by a mission's trackIndex in EnterNextEvent, so trackIndex must be 0 to 3; for
     * example, trackIndex 2 selects "/tr3.m3g".
     */
    private String[] trackFiles = new String[]{"/tr1.m3g", "/tr2.m3g", "/tr3.m3g", "/tr4.m3g"};
    /**
     * Four rows, each holding three 0–255 colour components followed by one packed 0xRRGGBB value.
     */
    int[][] bikeColors = new int[][]{{255, 200, 0, 0xFFFFFF},
    {255, 0, 0, 0xFF2222},
    {0, 0, 255, 0x2222FF},
    {20, 20, 20, 0x222222}
    };
    /**
     * Indexed by loadBikeSkin's type argument, so valid types are 0 to 3.
     */
    private String[] skinFiles = {"/BikeSkinOriginal.skn", "/BikeSkinRed.skn", "/BikeSkinBlue.skn", "/BikeSkinBlack.skn"};

    /**
     * Swaps the preview bike's texture for the skin image at skinFiles[type]. It requires
     * screens[7] to hold the bike colour menu, whose item 0 is a ShowroomScene, or the cast fails.
     * Only IOException is caught; a bad type, or a missing mesh, appearance or texture, throws out
     * of this method.
     */
    final void loadBikeSkin(int type) {
        try {
            // find returns the Object3D with this user ID from the preview's stage graph. A null
            // result fails with a NullPointerException three lines down.
            Mesh bikeMesh = (Mesh) ((ShowroomScene) screens[7].items[0]).stage.find(511261270);
            Image skinImage = Image.createImage(skinFiles[type]);
            // The loaded image is wrapped as an RGB Image2D because M3G textures take Image2D
            // rather than an LCDUI Image.
            Image2D skinTexture = new Image2D(Image2D.RGB, skinImage);
            bikeMesh.getAppearance(0).getTexture(0).setImage(skinTexture);
            // The path is recorded only after the texture swap succeeds; after an IOException the
            // previous skinPath stays.
            SUMIDlet.skinPath = skinFiles[type];
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Scheduled in the constructor, and exposed to other classes through getTimer and clearTimer.
     */
    private Timer timer = new Timer();
    private TimerTask timerTask = null;

    // Applies the language, saves it and rebuilds all menu screens
    private void setLanguage(int language) {
        // Codes 0 to 4 choose the label and story tables. Any other code leaves both tables
        // unchanged but is still stored in the profile and saved.
        switch (language) {
            case 0:
                menuLabels = menuEn;
                storyTexts = storyRu;
                break;
            case 1:
                menuLabels = menuDe;
                storyTexts = storyDe;
                break;
            case 2:
                menuLabels = menuEs;
                storyTexts = storyEs;
                break;
            case 3:
                menuLabels = menuIt;
                storyTexts = storyIt;
                break;
            case 4:
                menuLabels = menuFr;
                storyTexts = storyFr;
                break;
        }
        // The code is saved before the screens are rebuilt, so the profile keeps it even if the
        // rebuild throws.
        profile.language = language;
        profile.save();
        // A new renderer is created per language, and every item below receives this instance.
        textRenderer = new TextRenderer(RaceCanvas.this);
        // The whole array is replaced, so checkbox states, focus and whatever slot 7 held are
        // discarded. Afterwards only the main menu is flagged shown, which is why the Lang actions
        // call showScreen(1) next.
        screens = new Menu[8];
        {
            Menu mainMenu = new Menu(RaceCanvas.this);
            // The main menu is the only screen that starts flagged shown, so paint draws it right
            // after the rebuild.
            mainMenu.shown = true;
            // Every menu here uses the offset pair (0, 80); only the garage and exit prompts built
            // in handleAction use (0, 50).
            mainMenu.offset[0] = 0;
            mainMenu.offset[1] = 80;
            Menu optionsMenu = new Menu(RaceCanvas.this);
            optionsMenu.offset[0] = 0;
            optionsMenu.offset[1] = 80;
            Menu languageMenu = new Menu(RaceCanvas.this);
            languageMenu.offset[0] = 0;
            languageMenu.offset[1] = 80;
            Menu trackMenu = new Menu(RaceCanvas.this);
            trackMenu.offset[0] = 0;
            trackMenu.offset[1] = 80;
            Menu confirmMenu = new Menu(RaceCanvas.this);
            confirmMenu.offset[0] = 0;
            confirmMenu.offset[1] = 80;
            Menu enterNextMenu = new Menu(RaceCanvas.this);
            enterNextMenu.offset[0] = 0;
            enterNextMenu.offset[1] = 80;
            // With showArrows set, taps on this screen run leftAction or rightAction and never
            // hit-test items.
            enterNextMenu.showArrows = true;
            // A VictoryScreen held in a Menu slot; slot 6 is its only home.
            Menu resultsMenu = new VictoryScreen(RaceCanvas.this);
            resultsMenu.offset[0] = 0;
            resultsMenu.offset[1] = 80;

            //<editor-fold defaultstate="collapsed" desc="main menu items">
            MenuItem quickRaceBtn = new MovePad(RaceCanvas.this, menuLabels[0], textRenderer);
            {
                // selectable is false, and keyPressed and pointerPressed activate only selectable
                // items. So on the main menu only Continue and Exit can fire.
                quickRaceBtn.action = "QuickRace";
                quickRaceBtn.setBounds(50, 0, 200, 11);
                // Each main-menu entry's offset is 20 more than the one above; on a 240-pixel-wide
                // screen the values run 240, 260, 280, 300, 320.
                quickRaceBtn.offset = SUMIDlet.screenWidth;
                quickRaceBtn.selectable = false;
            }
            MenuItem newCareerBtn = new MovePad(RaceCanvas.this, menuLabels[1], textRenderer);
            {
                newCareerBtn.action = "NewCareer";
                newCareerBtn.setBounds(50, 20, 200, 11);
                newCareerBtn.offset = SUMIDlet.screenWidth + 20;
                newCareerBtn.selectable = false;
            }
            MenuItem continueBtn = new MovePad(RaceCanvas.this, menuLabels[2], textRenderer);
            {
                continueBtn.action = "ContinueCareer";
                continueBtn.setBounds(50, 40, 200, 11);
                continueBtn.offset = SUMIDlet.screenWidth + 40;
            }
            MenuItem optionsBtn = new MovePad(RaceCanvas.this, menuLabels[3], textRenderer);
            {
                // This action string is the same text as menuEn[3], and handleAction maps it to
                // the options screen.
                optionsBtn.action = "LAPQOMHJG";
                optionsBtn.setBounds(50, 60, 200, 11);
                optionsBtn.offset = SUMIDlet.screenWidth + 60;
                optionsBtn.selectable = false;
            }
            // Takes menuLabels[5], skipping [4], and uses the same string as its action.
            MenuItem exitBtn = new MovePad(RaceCanvas.this, menuLabels[5], textRenderer);
            {
                // handleAction turns this action into the exit confirmation built in slot 7.
                exitBtn.action = "CUSMD";
                exitBtn.setBounds(50, 80, 200, 11);
                exitBtn.offset = SUMIDlet.screenWidth + 80;
            }
            // Sized to exactly the five addItem calls. The FIRE loop in keyPressed stops at the
            // first null slot, so unused slots would hide later items.
            mainMenu.items = new MenuItem[5];
            //</editor-fold>
            mainMenu.addItem(continueBtn, 0);
            mainMenu.addItem(quickRaceBtn, 1);
            mainMenu.addItem(newCareerBtn, 2);
            mainMenu.addItem(optionsBtn, 3);
            mainMenu.addItem(exitBtn, 4);
            screens[0] = mainMenu;
            //<editor-fold defaultstate="collapsed" desc="options menu items">
            MenuItem audioCheckBtn = new CheckItem(RaceCanvas.this, menuLabels[6], textRenderer);
            {
                // showScreen(1) copies SoundOn into items[0] and vibrationOn into items[1], and
                // handleAction reads them back by the same indices. These two items must stay at 0
                // and 1.
                audioCheckBtn.action = "Sound";
                audioCheckBtn.setBounds(50, 0, 200, 11);
            }
            MenuItem vibrationBtn = new CheckItem(RaceCanvas.this, menuLabels[7], textRenderer);
            {
                vibrationBtn.action = "Vibration";
                vibrationBtn.setBounds(50, 20, 200, 11);
            }
            MenuItem bikeColorBtn = new MenuItem(RaceCanvas.this, menuLabels[8], textRenderer);
            {
                // handleAction builds the colour picker into slot 7 for this action, and then also
                // saves the options.
                bikeColorBtn.action = "BikeColor";
                bikeColorBtn.setBounds(50, 40, 200, 11);
            }
            MenuItem languageBtn = new MenuItem(RaceCanvas.this, menuLabels[9], textRenderer);
            {
                // Placed at y 80, leaving the 60 row empty; the Back item follows at 120.
                languageBtn.action = "Language";
                languageBtn.setBounds(50, 80, 200, 11);
            }
            MenuItem back1Btn = new MenuItem(RaceCanvas.this, menuLabels[10], textRenderer);
            {
                back1Btn.action = "BackFromOptions";
                back1Btn.setBounds(50, 120, 200, 11);
            }
            optionsMenu.items = new MenuItem[5];
            //</editor-fold>
            optionsMenu.addItem(audioCheckBtn, 0);
            optionsMenu.addItem(vibrationBtn, 1);
            optionsMenu.addItem(bikeColorBtn, 2);
            optionsMenu.addItem(languageBtn, 3);
            optionsMenu.addItem(back1Btn, 4);
            screens[1] = optionsMenu;
            //<editor-fold defaultstate="collapsed" desc="language menu items">
            MenuItem langEnBtn = new MenuItem(RaceCanvas.this, "English", textRenderer);
            {
                langEnBtn.action = "LangEn";
                langEnBtn.setBounds(50, 0, 200, 11);
            }
            MenuItem langGeBtn = new MenuItem(RaceCanvas.this, "German", textRenderer);
            {
                langGeBtn.action = "LangGe";
                langGeBtn.setBounds(50, 20, 200, 11);
            }
            MenuItem langEsBtn = new MenuItem(RaceCanvas.this, "Spanish", textRenderer);
            {
                langEsBtn.action = "LangEs";
                langEsBtn.setBounds(50, 40, 200, 11);
            }
            MenuItem langItBtn = new MenuItem(RaceCanvas.this, "Italian", textRenderer);
            {
                langItBtn.action = "LangIt";
                langItBtn.setBounds(50, 60, 200, 11);
            }
            MenuItem langFrBtn = new MenuItem(RaceCanvas.this, "French", textRenderer);
            {
                langFrBtn.action = "LangFr";
                langFrBtn.setBounds(50, 80, 200, 11);
            }
            MenuItem back2Btn = new MenuItem(RaceCanvas.this, menuLabels[10], textRenderer);
            {
                back2Btn.action = "BackFromLanguage";
                back2Btn.setBounds(50, 120, 200, 11);
            }
            // Six slots, for the five languages plus Back.
            languageMenu.items = new MenuItem[6];
            //</editor-fold>
            languageMenu.addItem(langEnBtn, 0);
            languageMenu.addItem(langGeBtn, 1);
            languageMenu.addItem(langEsBtn, 2);
            languageMenu.addItem(langItBtn, 3);
            languageMenu.addItem(langFrBtn, 4);
            languageMenu.addItem(back2Btn, 5);
            screens[2] = languageMenu;
            //<editor-fold defaultstate="collapsed" desc="confirm menu items">
            LabelItem areYouSureLabel = new LabelItem(RaceCanvas.this, menuLabels[14], textRenderer);
            {
                areYouSureLabel.setBounds(50, 0, 200, 11);
            }
            MenuItem yesBtn2 = new MenuItem(RaceCanvas.this, menuLabels[12], textRenderer);
            {
                // handleAction resets the career in the profile and opens the event screen for
                // this action.
                yesBtn2.action = "ConfirmNewCareer";
                yesBtn2.setBounds(50, 40, 200, 11);
            }
            MenuItem noBtn2 = new MenuItem(RaceCanvas.this, menuLabels[13], textRenderer);
            {
                noBtn2.action = "HomePage";
                noBtn2.setBounds(50, 60, 200, 11);
            }
            confirmMenu.items = new MenuItem[3];
            //</editor-fold>
            confirmMenu.addItem(areYouSureLabel, 0);
            confirmMenu.addItem(yesBtn2, 1);
            confirmMenu.addItem(noBtn2, 2);

            //<editor-fold defaultstate="collapsed" desc="time-limited menu items">
            TimeLimitBanner eventBanner = new TimeLimitBanner(RaceCanvas.this);
            {
                eventBanner.selectable = false;
                // Spans the full screen width and 130 pixels of height, and cannot be activated.
                eventBanner.setBounds(0, 0, SUMIDlet.screenWidth, 130);
            }
            //</editor-fold>
            enterNextMenu.items = new MenuItem[1];
            // The left soft key or a left-half tap returns to the main menu; the right side starts
            // the current mission.
            enterNextMenu.leftAction = "HomePage";
            enterNextMenu.rightAction = "EnterNextEvent";
            enterNextMenu.addItem(eventBanner, 0);
            screens[5] = enterNextMenu;

            // The one slot is left empty. Taps skip hit-testing because showArrows is set, and the
            // FIRE loop stops at the null slot.
            resultsMenu.items = new MenuItem[1];
            resultsMenu.showArrows = true;
            resultsMenu.leftAction = "HomePage";
            resultsMenu.rightAction = "RaceResultsNext";
            screens[6] = resultsMenu;
            // Screen 7 starts empty. handleAction fills it for the bike colour picker, the exit
            // confirmation or the garage prompt.
            screens[7] = new Menu(RaceCanvas.this);
            // The track menu gets no items here. Its loop flag steers CancelRace, BackFromRS and
            // ContinueToTrackSelector in handleAction.
            screens[3] = trackMenu;
            screens[4] = confirmMenu;
        }
    }

    /**
     * Loads the menu background and the OK and KO icons, then the profile. If the sound prompt is
     * not pending, it builds the screens and may start music. An IOException from any image skips
     * every later step in the try block, leaving profile and screens null. The repaint timer is
     * scheduled in all cases.
     */
    RaceCanvas(SUMIDlet midlet) {
        System.gc();
        this.midlet = midlet;
        try {
            background = Image.createImage("/menubackground.png");
            okIcon = Image.createImage("/OK.png");
            koIcon = Image.createImage("/KO.png");
            profile = new SaveData(this);
            // While the prompt is pending, setLanguage and music start are deferred to the first
            // key press or tap.
            if (!SUMIDlet.soundPromptPending) {
                setLanguage(profile.language);
                if (SUMIDlet.SoundOn) {
                    try {
                        SUMIDlet.MusicPlayer.start();
                    } catch (MediaException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // Kept in timerTask so getTimerTask and clearTimerTask can reach it from other classes.
        timerTask = new RepaintTask(this);
        // Starts with no delay and repeats every 30 ms, about 33 runs a second.
        timer.schedule(timerTask, 0L, 30L);
    }

    /**
     * Composes each frame into a fresh full-screen image and blits it once, so the screen never
     * shows a half-drawn frame.
     */
    protected final void paint(Graphics g) {
        buffer = Image.createImage(SUMIDlet.screenWidth, SUMIDlet.screenHeight);
        Graphics b = buffer.getGraphics();
        // The background is anchored at its top-centre on the screen's horizontal midpoint, so
        // wider art is cropped evenly on both sides.
        b.drawImage(background, SUMIDlet.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
        // While SUMIDlet.soundPromptPending is true, only the sound prompt is drawn. The menus are
        // drawn only after a key press or tap has cleared the flag.
        if (SUMIDlet.soundPromptPending) {
            // Chooses menuLabels directly from the saved language because setLanguage has not run
            // yet. Story texts are left untouched until then.
            switch (profile.language) {
                case 0:
                    menuLabels = menuEn;
                    break;
                case 1:
                    menuLabels = menuDe;
                    break;
                case 2:
                    menuLabels = menuEs;
                    break;
                case 3:
                    menuLabels = menuIt;
                    break;
                case 4:
                    menuLabels = menuFr;
                    break;
            }
            b.setColor(0x00FFFFFF);
            // menuLabels[37] is the prompt text. It is drawn horizontally centred, with its top
            // edge at half the screen height.
            b.drawString(menuLabels[37], SUMIDlet.screenWidth / 2, SUMIDlet.screenHeight / 2, Graphics.HCENTER | Graphics.TOP);

            // The KO icon sits over the key that turns sound off, the OK icon over the one that
            // turns it on.
            b.drawImage(koIcon, 0, SUMIDlet.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
            b.drawImage(okIcon, SUMIDlet.screenWidth, SUMIDlet.screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
            // Anchor 0 is treated as TOP|LEFT by MIDP, so the buffer covers the screen from (0,0).
            g.drawImage(buffer, 0, 0, 0);
            buffer = null;
        } else {
            // Clears the midlet's gEngine reference on every menu frame.
            this.midlet.gEngine = null;
            try {
                // Only screens flagged shown are drawn. showScreen keeps exactly one screen
                // flagged, so one menu is visible at a time.
                for (int j = 0; j < screens.length; j++) {
                    if (screens[j].shown) {
                        screens[j].paint(b);
                    }
                }
                g.drawImage(buffer, 0, 0, 0);
                buffer = null;
                // Runs a collection after each menu frame, once the per-frame buffer has been
                // dropped.
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * getGameAction throws IllegalArgumentException for an invalid key code. gameAction then stays
     * 0, which matches none of UP, DOWN, LEFT, RIGHT or FIRE, so only the key-code tests can
     * react.
     */
    protected final void keyPressed(int keyCode) {
        int gameAction = 0;
        try {
            gameAction = getGameAction(keyCode);
        } catch (IllegalArgumentException iae) {
            // nothing to do here
        }
        if (SUMIDlet.soundPromptPending) {
            // Codes -6 and -21 turn sound off and match the KO icon; -7 and -22 turn it on and
            // match the OK icon. Any other key leaves the prompt pending.
            if (keyCode == -6 || keyCode == -21) {
                SUMIDlet.SoundOn = false;
                SUMIDlet.soundPromptPending = false;
            }
            if (keyCode == -7 || keyCode == -22) {
                SUMIDlet.SoundOn = true;
                SUMIDlet.soundPromptPending = false;
            }
            // Builds the screens for the first time, starts music if chosen, then repaints a fixed
            // 240 by 320 area.
            if (!SUMIDlet.soundPromptPending) {
                setLanguage(profile.language);
                if (SUMIDlet.SoundOn) {
                    try {
                        SUMIDlet.MusicPlayer.start();
                    } catch (MediaException e) {
                        e.printStackTrace();
                    }
                }
                this.repaint(0, 0, 240, 320);
            }
            // The key that answered the prompt is consumed and not passed on to any menu.
            return;
        }
        // Each branch acts only on a screen flagged shown. Normally one is, as showScreen keeps at
        // most one flagged.
        for (int i = 0; i < screens.length; i++) {
            // The soft keys run the visible screen's leftAction and rightAction.
            if (screens[i].shown && (keyCode == -6 || keyCode == -21)) {
                screens[i].runLeftAction();
            }
            if (screens[i].shown && (keyCode == -7 || keyCode == -22)) {
                screens[i].runRightAction();
            }
            // LEFT moves the focus like DOWN, and RIGHT moves it like UP.
            if (screens[i].shown && gameAction == DOWN) {
                screens[i].moveDown();
            }
            if (screens[i].shown && gameAction == UP) {
                screens[i].moveUp();
            }
            if (screens[i].shown && gameAction == FIRE) {
                // Activates every focused, selectable item, scanning up to the first null slot.
                for (short i2 = 0; i2 < screens[i].items.length && screens[i].items[i2] != null; i2++) {
                    if (screens[i].items[i2].focused
                            && screens[i].items[i2].selectable) {
                        screens[i].items[i2].activate();
                    }
                }
                // After FIRE the loop stops, so a screen switch made by the activated item is not
                // handled again for the same key.
                break;
            }
            if (screens[i].shown && gameAction == LEFT) {
                screens[i].moveDown();
            }
            if (screens[i].shown && gameAction == RIGHT) {
                screens[i].moveUp();
            }
        }
    }

    /**
     * Releases are ignored; movement happens only on press.
     */
    protected final void keyReleased(int keyCode) {
    }

    /**
     * Repeats are ignored, so holding a direction moves the focus one step only.
     */
    protected final void keyRepeated(int keyCode) {

    }

    /**
     * Shows slot i and hides the rest, calling selectFirst on the shown screen and clearing
     * selection on the others. An i outside 0–7 hides every screen.
     */
    public final void showScreen(int i) {
        // The event screen is refilled from the current mission each time it is shown.
        // profile.currentMission must be a valid index into both SUMIDlet.missions and storyTexts.
        if (i == 5) {
            // The cast relies on setLanguage having put a TimeLimitBanner in slot 5, item 0.
            TimeLimitBanner banner = (TimeLimitBanner) screens[i].items[0];
            banner.imagePath = SUMIDlet.missions[profile.currentMission].imagePath;
            banner.storyText = storyTexts[profile.currentMission];
        }
        // Each time the options screen is opened, the checkboxes are reloaded from the live sound
        // flag and the profile. Edits take effect only when handleAction reads them back.
        if (i == 1) {
            ((CheckItem) screens[1].items[0]).checked = SUMIDlet.SoundOn;
            ((CheckItem) screens[1].items[1]).checked = profile.vibrationOn;
        }
        for (short j = 0; j < screens.length; j++) {
            // Stops at the first empty slot; after setLanguage all eight slots are filled, so
            // every screen is visited.
            if (screens[j] == null) {
                break;
            }
            // The shown screen gets selectFirst, so focus restarts on its first item each time it
            // opens.
            if (j == i) {
                screens[j].shown = true;
                screens[j].selectFirst();
            } else {
                screens[j].shown = false;
                // Every other screen is hidden and its selection is cleared, so at most one screen
                // is shown afterwards.
                Menu.clearSelection(screens[j], (short) -1);
            }
        }
    }

    /**
     * Any tap answers the sound prompt: x below 120 turns sound off, anything else turns it on.
     * Unlike keys, no tap leaves the prompt pending.
     */
    protected final void pointerPressed(int x, int y) {
        if (SUMIDlet.soundPromptPending) {
            if (x < 120) {
                SUMIDlet.SoundOn = false;
            } else {
                SUMIDlet.SoundOn = true;
            }
            // The flag is cleared before setLanguage so the next paint draws menus instead of the
            // prompt.
            SUMIDlet.soundPromptPending = false;

            setLanguage(profile.language);
            if (SUMIDlet.SoundOn) {
                try {
                    SUMIDlet.MusicPlayer.start();
                } catch (MediaException e) {
                    e.printStackTrace();
                }
            }
            // The repaint area is a fixed 240 by 320, whatever the real screen size.
            this.repaint(0, 0, 240, 320);
            return;
        }
        // Null slots are skipped here, though keyPressed does not check for them.
        for (int j = 0; j < screens.length; j++) {
            if (screens[j] != null && screens[j].shown) {
                // Screens with arrows treat a tap as a soft key. The left half runs leftAction and the
                // right half runs rightAction, and the items are not hit-tested.
                if (screens[j].showArrows) {
                    if (x < 120) {
                        screens[j].runLeftAction();
                    } else {
                        screens[j].runRightAction();
                    }
                    break;
                }
                // selected ends the scan once a selectable item has fired. An unselectable hit
                // sets lastItem but scanning goes on to lower indices.
                boolean selected = false;
                MenuItem lastItem = null;
                // Scans from the last index to the first, so where bounds overlap, the item added
                // later wins.
                for (short index = (short) (screens[j].items.length - 1); index >= 0; index--) {
                    if (selected) {
                        break;
                    }
                    // Edges are inclusive. If getBounds returns the values given to setBounds, a
                    // tap at (100, 25) hits the vibration item (50, 20, 200, 11), because 50 ≤ 100
                    // ≤ 250 and 20 ≤ 25 ≤ 31.
                    if (MenuItem.getBounds(screens[j].items[index])[0] <= x && x <= MenuItem.getBounds(screens[j].items[index])[0] + MenuItem.getBounds(screens[j].items[index])[2]
                            && MenuItem.getBounds(screens[j].items[index])[1] <= y && y <= MenuItem.getBounds(screens[j].items[index])[1] + MenuItem.getBounds(screens[j].items[index])[3]) {
                        lastItem = screens[j].items[index];
                        if (lastItem.selectable) {
                            selected = true;
                            // The item is activated before onFocus is called.
                            lastItem.activate();
                            lastItem.onFocus();
                        }
                    }
                }
                // Only the first shown screen handles the tap.
                break;
            }
        }
    }

    /**
     * Drags are ignored; only the press position counts.
     */
    protected final void pointerDragged(int x, int y) {
    }

    /**
     * Releases are ignored; a tap acts on press.
     */
    protected final void pointerReleased(int x, int y) {
    }

    /**
     * Label tables are read by position, so all five must keep the same meaning at each index.
     * This class uses indices 0–3, 5–10, 12–14, 16, 29, 30 and 37.
     */
    private static String[] menuEn =
            new String[]{"PCMBMDLAV", "LMCAV JAOTEOA", "NOMDMKFGQT",
        "LAPQOMHJG", "About", "CUSMD", "Sound", "Vibration", "Bike Color",
        "Language", "Back", "Back", "DA", "LEQ", "CU RCEOELU?", "-", "Continue", "-", "Track", "Start Race", "Cancel Race", "Points", "-", "-",
        "Enter Next Mission", "МИССИЯ ЗАВЕРШЕНА!", "МИССИЯ ПРОВАЛЕНА!", "Повторить", "ПОЗДРАВЛЕНИЯ!!!", "Карьера завершена!", "-", "Locked", "Race Abandoned", "Position", "Total Time", "Laps", "Points Won","Включить звук?", "Press any key", "-",
            "Press key", "Продолжить гонку", "Завершить гонку", "Выйти из игры", "Mission failed","Stop","Переключить звук"};

    private static String[] menuDe =
            new String[]{"Freie Roaming", "Neue Karriere", "Continue Karriere",
        "Optionen", "Info", "CUSMD", "Sound", "Vibration", "Bike Color",
        "Sprache", " Zur\u00fcck ", "Zur\u00fcck", "Ja", "Nein", "Sind Sie sicher, dass?",
        "-", "Weiter", "-", "Track", "Start Race", "Abbrechen Race",
        "Punkte", "-", "-", "Geben Sie weiter Mission",
                "\u041c\u0418\u0421\u0421\u0418\u042f \u0417\u0410\u0412\u0415\u0420\u0428\u0415\u041d\u0410!",
                "MISSION FEHLGESCHLAGEN!",
                "Wiederholen",
                "HERZLICHEN GL\u00dcCKWUNSCH!!!",
                "Karriere abgeschlossen!",
                "-",
                "Gesperrt",
                "Rennen abgebrochene",
                "Position",
        "Total Time", "Laps", "Punkte Won", "Aktivieren Sound?", "Eine beliebige Taste dr\u00fccken", "-", "Dr\u00fccken Sie die Schl\u00fcssel", "Lebenslauf-Race", "Aufzugeben Rennen", "Exit Spiel",
            "Mission fehlgeschlagen","Stop","Sound wechseln"};

    private static String[] menuEs =
            new String[]{"Libre m\u00f3viles", "Nueva carrera", "Continuar la carrera",
        "Opciones", "Cerca", "CUSMD", "Sonido", "Vibraciones", "Color de bicicleta",
        "Idioma", "Back", "Atr\u00e1s", "S\u00ed", "LEQ", "Est\u00e1 seguro?",
        "-", "Continuar", "-", "Pista", "Inicia Race", "Cancelar Race",
        "Puntos", "-", "-", "Escriba la siguiente misi\u00f3n",
                "Misi\u00f3n finalizada!",
                "\u00a1 MISI\u00d3N SE FALLADO!",
                "Reintentar",
                "FELICITACIONES!!!",
                "Carrera completado!",
                "-",
                "Bloqueado",
                "Raza abandonados",
        "Posici\u00f3n", "Tiempo total", "Laps",
        "Puntos ganados", "Activar sonido?", "Presione cualquier tecla", "-", "Clave de prensa", "Raza de reanudaci\u00f3n", "Abandonar la carrera", "Juego de salida",
            "Misi\u00f3n fall\u00f3","Stop","Cambia el sonido"};

    private static String[] menuIt =
            new String[]{"Roaming Libero", "Nuova Carriera", "Continua la Carriera",
        "Opzioni", "Circa", "CUSMD", "Sound", "Vibrazioni", "Bike colore",
        "Lingua", "Indietro", "Indietro", "Si", "LEQ", "Sei sicuro?",
        "-", "Continua", "-", "Traccia", "Start razza", "Annulla corsa",
        "Punti", "-", "-", "Inserire la prossima missione",
                "Missione completata!",
                "MISSIONE PERSO!",
                "Riprova",
                "COMPLIMENTI!!!",
                "Carriera completata!",
                "-",
                "Bloccato",
                "Corsa abbandonato",
        "Posizione", "Tempo totale", "Laps",
        "Punti vinto", "Attivare suono?", "Premere un tasto qualsiasi", "-", "Premere il tasto", "Continue razza", "Abbandonare razza", "Uuscita",
            "Missione perso","Stop","Passare il suono"};

    private static String[] menuFr =
            new String[]{"Itin\u00e9rance libre", "Nouvelle carri\u00e8re", "Continue carri\u00e8re",
        "LAPQOMHJG", "Environ", "CUSMD", "Son", "Vibration", "Couleur de v\u00e9lo",
        "Langue", "Back", "En arri\u00e8re", "Oui", "Non", "Vraiment?",
        "-", "Continuer", "-", "Voie", "Start Race", "Annuler course", "Points",
        "-", "-", "Saisir la mission suivante",
                "MISSION ETABLIE!",
                "MISSION \u00c9CHEC!",
                "Recommencer",
                "F\u00c9LICITATIONS!!!",
                "Carri\u00e8re termin\u00e9!",
                "-",
                "Verrouill\u00e9",
                "La course abandonn\u00e9es",
                "Position", "Dur\u00e9e totale", "Laps",
        "Points Won", "Activer son?", "Appuyez sur n'importe quelle touche", "-", "Appuyez sur la touche", "Reprendre la course", "Abandonner la course", "Jeu de sortie",
            "La mission a \u00e9chou\u00e9","Stop","Basculer son"};

    /**
     * Public and static, so it is shared by every canvas and readable by other classes.
     * setLanguage and the prompt branch of paint reassign it.
     */
    public static String[] menuLabels = menuEn;

    /**
     * Story texts are indexed by profile.currentMission in showScreen(5), so each table needs an
     * entry for every mission index in use.
     */
    private static String[] storyRu =
            new String[]{"Эта гонка является хорошей возможностью, чтобы увидеть, готовы ли вы бросить вызов Алисе!", "Если вы хотите победить Алису, вы должны ехать очень быстро! Пожалуйста встретьтесь с Крисом, он скажет вам, что делать дальше!",
        "Привет! Джина рассказала мне о вас. Это мой новый автомобиль, давайте посмотрим, насколько вы быстры!",
        "Упс! Вы быстрее, чем я ожидал, но вы попали в беду! Оторвитесь от полиции!",
        "Вы очень быстры для начинающего! Я даю вам возможность принять участие в гонке, но сначала вы должны пройти квалификацию!",
        "Молодцы! Победите в этой гонке и, возможно, мы выйдем сегодня вечером!",
        "Это гонка на время. Пожалуйста, постарайтесь приехать в срок!",
        "Хорошая работа! Слушайте, нам необходимо улучшить выступления вашего мотоцикла. Давайте встретимся!",
        "У Криса есть специальный компонент для вашего мотоцикла, но поторопитесь, он не хочет долго ждать! Вперед!",
        "О нет! Опять неудача! Будьте быстрее и не позволяйте полиции поймать вас!",
        "Хорошо, давайте посмотрим, как много помощи от чипа Криса! Квалификация на завтрашнюю гонку! Удачи!",
        "Эта гонка является хорошей возможностью, чтобы увидеть, готовы ли вы бросить вызов Алисе. Попробуйте финишировать первым!",
        "Вы заняли первое место, но вы должны приехать еще быстрее, чем Алиса. Давайте начнем! (Машина Алисы улучшена)",
        "Вам повезло, давайте еще раз погоняем на шоссе ;)",
        "Это гонка на время. Пожалуйста, постарайтесь приехать в срок!",
        "Вы опять не смогли! Не дайте себя поймать!",
        "Вы почти готовы к большой гонке! У меня есть для вас сюрприз! Не заставляйте меня долго ждать!",
        "У меня и Джины есть сюрприз для вас, но сначала вы должны победить меня на гоночной трассе!",
        "Я только что установил новый двигатель на свой мотоцикл, и вы готовы бросить вызов Алисе! Возьмите мотоцикл для теста! И удачи завтра!",
        "Вы должны быть M! Я буду ждать вас на финише! Хотя, если выиграете гонку вы, у меня есть два билета на Фиджи!"};

    /**
     * Entries line up by mission index with the other story tables.
     */
    private static String[] storyDe = {"Hallo! Wir müssen uns über Ihre treibenden Fähigkeiten sprechen.Ich werde werden Sie auf warten den Shop, z\u00f6gern Sie nicht bis! ",
        "Wenn Sie Alice besiegen möchten, müssen Sie sein wirklich schnell! Bitte erfüllen Chris, er werde Sie darüber zu informieren, was als um nächstes zu tun! ",
        "Hallo! Gina erzählte mir über Sie. Dies ist meine neue Auto, laßt uns anschauen, wie schnell Sie sind! ",
        "Ups! Sie sind schneller als aber Sie erwartet noch Ärger! Die Polizei-Jagd zu entkommen! ",
        "Sie sind sehr schnell für einen Anfänger! Ich gebe dir die Chance auf ein Rennen, aber Sie qualifizieren müssen ersten Teilnahme an! ",
        "Gut gemacht! Gewinnen von diesem Rennen und vielleicht werden wir gehen heute Abend Out! ",
        "Dies ist ein Zeit-Testversion-Rennen. Bitte versuchen Sie rechtzeitig fertig! ",
        "Nice Job! Hören, wir verbessern müssen Ihre der Bike-Leistungen. Wir treffen uns! ",
        "Chris hat eine spezielle Komponente für Ihre bike aber Sie wissen, wie Sie zu schnell, er wird nicht zu lange warten! Go! ",
        "Oh, keine! Schwierigkeiten wieder! Führen Sie so schnell wie möglich und lassen Sie nicht zu, dass die Polizei Sie fangen! ",
        "Ok, laßt uns anschauen, wie viel geholfen, diesem Chip von Chris!Qualifizieren Sie für morgige Rennen! Viel Glück! ",
        "Dieses Rennen ist eine gute Gelegenheit, um festzustellen, ob Sie sind bereit, Alice in Frage zu stellen. Versuchen Sie es zuerst Finish! ",
        "Sie zuerst alle aber müssen Sie schneller als sein um Alice zu besiegen. Laßt uns Rennen, ich mein Auto abgestimmt! ",
        "Sie hatten Glück, laßt uns erneut auf Rennen der Autobahn! ",
        "Dies ist ein Zeit-Testversion-Rennen. Bitte versuchen Sie rechtzeitig fertig! ",
        "Sie sind in Schwierigkeiten wieder! Lassen Sie sich nicht gefangen! ",
        "Sie sind fast bereit für das große Rennen! Ich habe eine Überraschung für Sie! Nicht, lassen Sie mich zu lange warten! ",
        "Ich und Gina haben eine Überraschung für Sie aber zuerst Sie müssen mir auf der Rennstrecke besiegen! ",
        "Ich gerade installiert ein neues Modul auf dem Bike und Sie sind bereit, Alice in Frage zu stellen! Nehmen Sie das Bike für einen Test! Und viel Glück morgen! ",
        "Sie müssen M werden! Ich werde werden warten Sie auf die Ziellinie! Aber, wenn Sie das Rennen gewinnen Sie, ich habe zwei Eintrittskarten für Fidschi! "};

    private static String[] storyEs = {"Hola! Tenemos que hablar de tus habilidades de manejo.Yo te espera le en la tienda, prisa! ",
        "Si desea derrotar a Alice, debe ser realmente rápido! Por favor, satisfacer Chris, él te diré qué hacer a continuación! ",
        "Hola! Gina me dijo acerca de usted. Esto es mi nuevo coche, vamos a ver cómo rápido estás! ",
        "Ups! Estás más rápida de lo que esperaba pero usted ahora en problemas. Escapar de la persecución de policía! ",
        "Ustedes son muy rápidos para un principiante! Te doy la oportunidad de participar en una carrera, pero primero debe calificar! ",
        "Bien hecho! Ganar esta carrera y tal vez iremos paso. esta noche Out! ",
        "Esto es una carrera de prueba de tiempo. Por favor intente terminar en tiempo! ",
        "Buen trabajo! Escucha, necesitamos mejorar su actuaciones de bicicleta. Nos vemos! ",
        "Chris tiene un componente especial para su bicicleta, pero hay que ser rápido, él no espera demasiado! Ir! ",
        "¡ Oh, no! Problemas de nuevo! Funcionar tan rápido como puedas y no deje que la policía te! ",
        "Ok, vamos a ver cuánto ayudó ese chip de Chris!Calificar para la carrera de mañana! Buena suerte! ",
        "Esta carrera es una buena oportunidad para ver si usted está listo para desafiar a Alice. Probad acabado! ",
        "Terminó primero pero debe ser más rápido que para derrotar a Alice. Vamos raza, afinadas mi coche! ",
        "Vamos tuvieron suerte, competir de nuevo en la carretera! ",
        "Esto es una carrera de prueba de tiempo. Por favor intente terminar en tiempo! ",
        "Estás en problemas de nuevo! No se deje capturados! ",
        "Está casi listo para la gran carrera! Tengo un ¡ sorpresa para usted! No me dejes que esperar demasiado tiempo! ",
        "I y Gina tienen una sorpresa para usted pero primero usted me debe derrotar en el campo de regatas! ",
        "Acabo de instalar un nuevo motor en su bicicleta y está listo para desafiar a Alice! Tomar la moto para una prueba! Y buena suerte mañana! ",
        "Debe ser M! Yo te se espera en el línea de meta. Sin embargo, si usted gana la carrera, tengo dos entradas para Fiji! "};

    private static String[] storyIt = {"Ciao! Abbiamo bisogno di parlare le tue abilità di guida. Verrà essere in attesa si presso il Negozio, fretta! ",
        "Se si desidera la sconfitta Alice, deve essere davvero veloce! Per favore soddisfare Chris, egli verrà dirvi cosa fare! ",
        "Ciao! Gina mi ha detto su di lei. Questo è il mio nuovo Auto, vediamo come veloce siete! ",
        "Ups! Si è più veloce di quanto mi aspettavo ma si ha ottenuto nei guai! Sfuggire l'inseguimento di polizia! ",
        "Lei è molto veloce per un principiante! Vi do la possibilità di partecipare a una gara, ma prima è necessario qualificare! ",
        "Ben fatto! Vincere questa gara e forse rivolgeranno questa sera fuori! ",
        "Questa è una corsa di prova del tempo. Riprova a finitura in tempo! ",
        "Bel lavoro! Ascoltare, abbiamo bisogno di migliorare la vostra prestazioni della bike. Let's soddisfare! ",
        "Chris ha un componente speciale per le bike. ma avete essere veloce, egli non aspettare troppo a lungo! Vai! ",
        "Oh, no! Ancora guai! Esecuzione più veloce possibile e non lasciare che la polizia si cattura! ",
        "Ok, vediamo quanto ha contribuito a tale chip di Chris!Qualificarsi per la gara di domani! Buona fortuna! ",
        "Questa corsa è una buona occasione per vedere se si sono pronti a sfidare Alice. Prova prima di finitura! ",
        "È stata terminata prima ma è necessario essere più veloce che la sconfitta di Alice. Let's in gara, sintonizzato mia automobile! ",
        "Let's sono stati fortunati, corsa nuovamente sul Autostrada! ",
        "Questa è una corsa di prova del tempo. Riprova a finitura in tempo! ",
        "Siete nei guai ancora una volta! Non lasciatevi catturati! ",
        "Sei quasi pronto per la grande corsa! Ho un sorpresa per te! Non vorrei aspettare troppo a lungo! ",
        "Io e Gina hanno una sorpresa per voi ma prima Lei mi deve sconfiggere in pista! ",
        "Ho appena installato un nuovo motore su tua bike e si è pronti a sfidare Alice! Prendere la bicicletta per un test! E buona fortuna domani! ",
        "Hi! Verrà essere attesa si alla traguardo! Tuttavia, se si vince la corsa, ho due biglietti per Fiji! "};

    private static String[] storyFr = {"Bonjour ! Nous avons besoin de parler de vos compétences en conduite.Je vais attendre vous à la Boutique, Dépêchez-vous! ",
        "Si vous voulez défaite Alice, vous devez être très vite ! Veuillez répondre Chris, il vous le diront quoi faire ensuite! ",
        "Bonjour ! Gina m'a dit à votre sujet. C'est mon nouveau voiture, voyons comment rapide vous êtes! ",
        "Ups ! Vous êtes plus rapidement que j'attendais mais vous ai ennuis ! Échapper à la chasse de police! ",
        "Vous êtes très rapide pour un débutant ! Vous donner la chance de participer à une course mais la première vous devez qualifier! ",
        "Bravo ! Gagner cette course et peut-être nous aborderons ce soir out! ",
        "C'est une course du procès de temps. Veuillez essayer de terminer à temps! ",
        "Beau travail ! Écoutez, nous avons besoin améliorer votre Représentations du vélo. Rencontrons-nous! ",
        "Chris a un composant spécial pour votre vélo, mais vous avez être rapide, il n'est pas attendre trop longtemps ! Allez! ",
        "Oh, aucune ! Difficulté à nouveau ! Aussi vite que vous pouvez exécuter et ne laissez pas la police vous attraper! ",
        "Ok, nous allons voir combien cette puce de Chris aidé !Se qualifier pour la course de demain ! Bonne chance! ",
        "Cette course est une bonne occasion pour voir si vous sont prêts à contester Alice. Essayez tout d'abord terminer! ",
        "Vous fini premier mais vous devez être plus rapide que que pour vaincre Alice. Nous allons la course, j'ai réglé ma voiture!",
        "Nous allons vous étiez chanceux, course à nouveau sur le autoroute! ",
        "C'est une course du procès de temps. Veuillez essayer de terminer à temps! ",
        "Vous êtes en difficulté à nouveau ! Ne laissez pas vous-même capturés! ",
        "Vous êtes pratiquement prêt pour la grande course ! J'ai un surprise pour vous ! Ne laissez pas m'attendre trop longtemps! ",
        "J'et GINA ont une surprise pour vous mais tout d'abord vous devez me battre sur la piste de course! ",
        "Je viens d'installer un nouveau moteur sur votre vélo et vous êtes prêt à contester Alice ! Prendre le vélo pour un test ! Bonne chance et demain! ",
        "Vous devez être M ! Je vais attendre vous à la ligne d'arrivée ! Cependant, si vous gagnez la course vous, j'ai deux billets pour Fidji!"};

    /**
     * The active story table, chosen by setLanguage together with menuLabels.
     */
    private static String[] storyTexts = storyRu;
    
    /**
     * Plain display lines, returned as-is by getCredits.
     */
    private String[] credits = new String[]{
    "ACME GAMES", "2010", "",
        "PROGRAMMING:", "paul stone", "nora field", "ivan grey", "~",
    "ARTIFICIAL INTELLIGENCE:", "nora field", "~",
    "LEVEL DESIGN:", "leo marsh", "~",
    "GRAPHICS:", "leo marsh", "dana reed", "~",
    "SOUND:", "dana reed", "~",
    "QA:", "owen hart", "lisa cole", "kiro", "~",
    "Thank you!"
    };

    /**
     * Lets other classes reach the repaint task without a getter on the instance.
     */
    static TimerTask getTimerTask(RaceCanvas canvas) {
        return canvas.timerTask;
    }

    /**
     * Lets other classes reach the canvas's timer.
     */
    static Timer getTimer(RaceCanvas canvas) {
        return canvas.timer;
    }

    // Always clears the task, whatever is passed in
    static TimerTask clearTimerTask(RaceCanvas canvas, TimerTask task) {
        canvas.timerTask = null;
        return null;
    }

    // Always clears the timer, whatever is passed in
    static Timer clearTimer(RaceCanvas canvas, Timer timer) {
        canvas.timer = null;
        return null;
    }

    /**
     * Every branch is a separate if, not else-if, so one task can run several branches. BikeColor
     * and Language also run the options save block below, after their own screen change. Strings
     * that match no branch do nothing.
     */
    public void handleAction(String task) {

        if (task.equals("CancelRace")) {
            // The track menu's loop flag picks the target: the main menu when set, otherwise
            // whatever slot 7 currently holds.
            if (screens[3].loop) {
                showScreen(0);
            } else {
                showScreen(7);
            }
        }
        if (task.equals("BackFromRS")) {
            // When loop is set, BackFromRS goes to slot 4, the new-career confirmation; otherwise
            // to slot 7.
            if (screens[3].loop) {
                showScreen(4);
            } else {
                showScreen(7);
            }
        }
        if (task.equals("StartRace")) {
            // This branch sets neither quickRace nor lapTarget, so those keep whatever value an
            // earlier race left in GameState2.
            GameState2.playerModelPath = "/u_tt.m3g";
            GameState2.trackModelPath = "/tr1.m3g";
            GameState2.opponentCount = 3;
            GameState2.startPosition = 0;
            GameState2.careerActive = profile.careerActive;
            GameState2.vibrateEnabled = profile.vibrationOn;
            // The race is started on a new thread rather than inside this call.
            Thread raceThread = new Thread(new EngineRestarter(RaceCanvas.this));
            raceThread.start();
        }
        if (task.equals("LAPQOMHJG")) {
            showScreen(1);
        }
        if (task.equals("BikeColor")) {
            Menu bikeColorMenu = new Menu(this);
            bikeColorMenu.offset[0] = 0;
            bikeColorMenu.offset[1] = 80;
            // Placed at y -80, the negative of the menu's 80 vertical offset. It must stay at
            // index 0 because loadBikeSkin casts screens[7].items[0] to ShowroomScene.
            ShowroomScene bikePreview = new ShowroomScene(this);
            {
                bikePreview.setBounds(0, -80, SUMIDlet.screenWidth, SUMIDlet.screenHeight);
                bikePreview.selectable = false;
            }
            //<editor-fold defaultstate="collapsed" desc="row 1">
            MenuItem colorPickBtn1 = new RoundButton(RaceCanvas.this, 0);
            {
                colorPickBtn1.action = "Color1";
                colorPickBtn1.setBounds(10, 0, 20, 20);
            }
            MenuItem colorPickBtn2 = new RoundButton(RaceCanvas.this, 1);
            {
                colorPickBtn2.action = "Color2";
                colorPickBtn2.setBounds(20, 20, 20, 20);
            }
            MenuItem colorPickBtn3 = new RoundButton(RaceCanvas.this, 2);
            {
                colorPickBtn3.action = "Color3";
                colorPickBtn3.setBounds(10, 40, 20, 20);
            }
            MenuItem colorPickBtn4 = new RoundButton(RaceCanvas.this, 3);
            {
                colorPickBtn4.action = "Color4";
                colorPickBtn4.setBounds(20, 60, 20, 20);
            }
            bikeColorMenu.items = new MenuItem[5];
            bikeColorMenu.addItem(bikePreview, 0);
            bikeColorMenu.addItem(colorPickBtn1, 1);
            bikeColorMenu.addItem(colorPickBtn2, 2);
            bikeColorMenu.addItem(colorPickBtn3, 3);
            bikeColorMenu.addItem(colorPickBtn4, 4);

            //</editor-fold>
            screens[7] = bikeColorMenu;
            showScreen(7);
        }
        if (task.equals("Language")) {
            showScreen(2);
        }
        if (task.equals("QuickRace")) {
            GameState2.playerModelPath = "/u_tt.m3g";
            GameState2.trackModelPath = "/tr3.m3g";
            // Quick race sets quickRace true and asks for 0 opponents; EnterNextEvent sets
            // quickRace back to false.
            GameState2.quickRace = true;
            GameState2.opponentCount = 0;
            GameState2.startPosition = 0;
            GameState2.vibrateEnabled = profile.vibrationOn;
            Thread raceThread = new Thread(new EngineRestarter(RaceCanvas.this));
            raceThread.start();
        }
        if (task.equals("LangEn")) {
            // setLanguage leaves only the main menu shown, so showScreen(1) follows to stay on the
            // options screen.
            setLanguage(0);
            showScreen(1);
        }
        if (task.equals("LangGe")) {
            setLanguage(1);
            showScreen(1);
        }
        if (task.equals("LangEs")) {
            setLanguage(2);
            showScreen(1);
        }
        if (task.equals("LangIt")) {
            setLanguage(3);
            showScreen(1);
        }
        if (task.equals("LangFr")) {
            setLanguage(4);
            showScreen(1);
        }
        // Copies the checkboxes into the sound flag and profile, starts or stops music to match,
        // and saves. This also runs for BikeColor and Language, whose screens have already been
        // switched above.
        if (task.equals("BackFromOptions") || task.equals("BikeColor") || task.equals("Language")) {
            SUMIDlet.SoundOn = ((CheckItem) screens[1].items[0]).checked;
            profile.vibrationOn = ((CheckItem) screens[1].items[1]).checked;
            if (SUMIDlet.SoundOn) {
                // Music is started only if it is not already playing, and
                // stopped only if it is playing.
                if (SUMIDlet.MusicPlayer.getState() != Player.STARTED) {
                    try {
                        SUMIDlet.MusicPlayer.start();
                    } catch (MediaException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (SUMIDlet.MusicPlayer.getState() == Player.STARTED) {
                    try {
                        SUMIDlet.MusicPlayer.stop();
                    } catch (MediaException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Saved on every pass, even when no checkbox changed.
            profile.save();
            // Only BackFromOptions leaves to the main menu here; the other two keep the screen
            // they just chose.
            if (task.equals("BackFromOptions")) {
                showScreen(0);
            }
        }
        if (task.equals("BackFromLanguage")) {
            showScreen(1);
        }
        // Runs only when the track menu's loop flag is off.
        if (task.equals("ContinueToTrackSelector") && !screens[3].loop) {
            Menu goToGarageMenu = new Menu(RaceCanvas.this);
            goToGarageMenu.offset[0] = 0;
            // The prompts use a vertical offset of 50 instead of the usual 80.
            goToGarageMenu.offset[1] = 50;
            //<editor-fold defaultstate="collapsed" desc="go to garage items">
            LabelItem saveGameLabel = new LabelItem(RaceCanvas.this,
                    menuLabels[29], textRenderer);
            {
                saveGameLabel.setBounds(50, 40, 200, 11);
            }
            MenuItem goBtn = new MenuItem(RaceCanvas.this, menuLabels[16], textRenderer);
            {
                goBtn.action = "GoToGarage";
                goBtn.setBounds(50, 60, 200, 11);
            }
            // The label ends up showing menuLabels[30], which replaces the [29] given to its
            // constructor.
            MenuItem.setText(saveGameLabel, menuLabels[30]);
            goToGarageMenu.items = new MenuItem[2];
            //</editor-fold>
            goToGarageMenu.addItem(saveGameLabel, 0);
            goToGarageMenu.addItem(goBtn, 1);
            screens[7] = goToGarageMenu;
            showScreen(7);
        }
        if (task.equals("BackFromQRTrackSelect")) {
            showScreen(3);
        }
        if (task.startsWith("tr")) {
        }
        if (task.equals("NewCareer")) {
            // New career asks for confirmation on slot 4 before resetting anything.
            showScreen(4);
        }
        if (task.equals("HomePage")) {
            showScreen(0);
        }
        if (task.equals("ConfirmNewCareer")) {
            // Resets progress and mission to 0, turns career mode and vibration on, and saves
            // before opening mission 0's event screen.
            profile.progress = 0;
            profile.currentMission = 0;
            profile.careerActive = true;
            profile.vibrationOn = true;
            profile.save();
            showScreen(5);
        }
        if (task.equals("ContinueCareer")) {
            // Continue opens the event screen for whatever mission the profile holds.
            showScreen(5);
        }
        // Copies the current mission's settings into GameState2 and launches the race.
        // currentMission must index SUMIDlet.missions, and its trackIndex must index trackFiles.
        if (task.equals("EnterNextEvent")) {
            GameState2.quickRace = false;
            GameState2.levelIndex = profile.currentMission;
            GameState2.playerModelPath = "/u_tt.m3g";
            GameState2.trackModelPath = trackFiles[SUMIDlet.missions[profile.currentMission].trackIndex];
            GameState2.opponentCount = SUMIDlet.missions[profile.currentMission].opponentCount;
            GameState2.lapTarget = SUMIDlet.missions[profile.currentMission].lapTarget;
            // The time limit is copied only when the mission has opponents. With 0 opponents,
            // GameState2.timeLimit keeps its previous value.
            if (SUMIDlet.missions[profile.currentMission].opponentCount > 0) {
                GameState2.timeLimit = SUMIDlet.missions[profile.currentMission].timeLimit;
            }
            GameState2.startPosition = 0;
            GameState2.vibrateEnabled = profile.vibrationOn;
            Thread raceThread = new Thread(new EngineRestarter(RaceCanvas.this));
            raceThread.start();
        }
        // Builds the exit confirmation into slot 7, replacing any other screen held there.
        if (task.equals("CUSMD")) {
            Menu exitMenu = new Menu(RaceCanvas.this);
            exitMenu.offset[0] = 0;
            exitMenu.offset[1] = 50;
            //<editor-fold defaultstate="collapsed" desc="exit items">
            LabelItem areYouSureLabel = new LabelItem(RaceCanvas.this, menuLabels[14], textRenderer);
            {
                areYouSureLabel.setBounds(50, 40, 200, 11);
            }
            MenuItem yesBtn = new MenuItem(RaceCanvas.this, menuLabels[12], textRenderer);
            {
                yesBtn.action = "ConfirmedExit";
                yesBtn.setBounds(50, 80, 200, 11);
            }
            MenuItem noBtn = new MenuItem(RaceCanvas.this, menuLabels[13], textRenderer);
            {
                noBtn.action = "HomePage";
                noBtn.setBounds(50, 100, 200, 11);
            }
            exitMenu.items = new MenuItem[3];
            //</editor-fold>
            exitMenu.addItem(areYouSureLabel, 0);
            exitMenu.addItem(yesBtn, 1);
            exitMenu.addItem(noBtn, 2);
            screens[7] = exitMenu;
            showScreen(7);
        }
        if (task.equals("ConfirmedExit")) {
            // Exit is delegated to the midlet; this class stops nothing itself.
            midlet.ExitApp();
        }
        // From the results screen, the right soft key or right-half tap returns to the next-event
        // screen.
        if (task.equals("RaceResultsNext")) {
            showScreen(5);
        }
        // Any task starting with Color, such as Color1 to Color4, returns to the options screen
        // here; this branch loads no skin.
        if (task.startsWith("Color")) {
            showScreen(1);
        }
    }

    /**
     * Returns the shared array, not a copy, so callers that modify it change the credits for
     * everyone.
     */
    public String[] getCredits() {
        return credits;
    }

}
