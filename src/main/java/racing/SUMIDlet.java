package racing;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.World;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class SUMIDlet extends MIDlet implements CommandListener {
	public final static int KEY_REPEATED = 0;
	public final static int KEY_PRESSED = 1;
	public final static int KEY_RELEASED = 2;
	static String skinPath="/BikeSkinOriginal.skn";
	public static boolean SoundOn=false;
	public static boolean MusicDuringRace=false;
	static boolean soundPromptPending=true;
	
	static GameState [] missions;
	
	public GameState2 gEngine = null;
	public static Player MusicPlayer;
	public static Player EnginePlayer;
	private Image semaphoreImage;
	private Image brakePedalImage;

	private Timer timer = new Timer();

	private StartupTask timerTask = null;

	private static Display display = null;

	static InputCanvas raceCanvas = null;

	private Graphics3D graphics3D = Graphics3D.getInstance();

	static World world = null;

	private long startTime = 0L;

	private long lastUpdate = 0L;

	private int counter = 0;

	// dimensiunile ferestrei 3d
	static int screenWidth;

	static int screenHeight;

	// element grafice ale jocului
	private int countdown = 3;

	private Sprite startSequenceSprite;

	private Sprite lcdSprite;

	private Sprite healthBarSprite;

	private Image odometerImage;

	private Image backBuffer;

	boolean showMenuOverlay = false;

	private Placeholder hudState;

	private PositionPad positionPad;

	private LapHud lapHud;

	private RaceCanvas menuScreen;

	boolean raceStarted = false;

	private Image timeImage;

	private Image odometerRightImage;

	private Image tauntImage;

	private int lapHudX = SUMIDlet.screenHeight;

	private int tauntTimer = 0;

	public long framez = 0;

	private Graphics graphics;
	private int lastCount = 0;

	int pendingState = 0;

	int menuSelection = 0;

	private float cameraY = 10f;

	static boolean paused;

	private long[] lapTimes = { 600000, 600000, 600000, 600000, 600000 };

	long pauseStart;

	/**
	 * Fits the 3D viewport inside the canvas while keeping the camera's aspect ratio from
	 * props[1]; a generic projection keeps the full canvas size.
	 */
	private static void updateScreenSize() {
		
		// daca proiectia camerei e generica, atunci nu se schimba nimic, in rest...
		screenWidth = raceCanvas.getWidth();
		screenHeight = raceCanvas.getHeight();
		final Camera cam = world.getActiveCamera();
		final float[] props = new float[4];
		int projType = cam.getProjection(props);
		if (projType != Camera.GENERIC) {
			// Canvas aspect ratio; e.g. 176x208 gives 0.846, so with a camera aspect of 1.333 the
			// width limits and the height becomes 176/1.333 = 132.
			final float transformedScreenWidth = ((float) screenWidth / screenHeight);
			if (transformedScreenWidth < props[1]) {
				// screenWidth va fi limita
				screenHeight = (int) (screenWidth / props[1]);
			} else {
				// screenHeight va fi limita
				screenWidth = (int) (screenHeight * props[1]);
			}
		}
	}

	/**
	 * Takes a string and splits it into a String array.
	 * @param symbol
	 *            The delimiter used to separate the string up.
	 * @param data
	 *            The string to split up into pieces with the String.symbol
	 *            deliminter.
	 * @return A String array with each entry being a splitted piece of string.
	 */
	private static String[] split(String data, String symbol) {
		/** a list of the string split up into pieces */
		Vector temp = new Vector();

		// add all the pieces of the string into a vector
		for (int i = data.indexOf(symbol); i >= 0; i = data.indexOf(symbol)) {
			// add all the pieces until there's no more pieces that can be added
			temp.addElement(data.substring(0, i));
			// Consumes the piece and its delimiter, so the loop ends once no delimiter remains.
			data = data.substring(i + symbol.length());
		}
		// final piece of string
		temp.addElement(data);

		// convert the vector into a string array with each space being an index
		// with a part of the string
		String[] result = new String[temp.size()];
		if (temp.size() > 0) {
			for (int i = 0; i < temp.size(); i++)
				result[i] = (String) temp.elementAt(i);
		}
		return result;
	}

	/**
	 * Reads a resource file from the application jar.
	 * @param fileName
	 *            The resource path of the file.
	 * @return The file's text as a java String, or null if it can't be read.
	 */
	private String readResource(String fileName) {
		// input stream to read the file
		InputStream inputS = getClass().getResourceAsStream(fileName);
		try {

			// create a stream that can be read from
			StringBuffer sb = new StringBuffer();
			while (true) {
				// read from the file
				int fileData = inputS.read();
				if (fileData == -1)
					break;
				// add each character to the stream
				sb.append((char) fileData);
			}
			inputS.close();
			// convert the data into a string
			return sb.toString();
		} catch (Exception e) {
			System.out.println("Unable to create stream");
			// Returns null on any failure, including a missing resource; the callers then fail
			// inside split.
			return null;
		}
	}

	// load mission with index i
	private void loadMission(int i) {
		// get the pieces of the data
		String[] data = split(readResource("/Missions.pak"), "&");
		// Each mission must have at least 16 '>' separated fields of the form key:value, in the
		// fixed order read below.
		String[] mission = split(data[i], ">");

		missions[i] = new GameState();

		// Takes only the text after the first ':', so a value holding ':' is cut off there.
		String imagePath = split(mission[0], ":")[1];
		int lapTarget = Integer.parseInt(split(mission[1], ":")[1]);
		int trackIndex = Integer.parseInt(split(mission[2], ":")[1]);
		int opponentCount = Integer.parseInt(split(mission[3], ":")[1]);

		String hasBeaconText = split(mission[4], ":")[1];
		String lapRaceText = split(mission[5], ":")[1];
		String lapGaugeText = split(mission[6], ":")[1];
		String chaseText = split(mission[7], ":")[1];
		String beaconPath = split(mission[8], ":")[1];
		float targetX = Float.parseFloat(split(mission[9], ":")[1]);
		float targetY = Float.parseFloat(split(mission[10], ":")[1]);
		// Parsed as an int, so the stored time limit cannot exceed Integer.MAX_VALUE.
		long timeLimit = Integer.parseInt(split(mission[11], ":")[1]);

		int speed = Integer.parseInt(split(mission[12], ":")[1]);
		String spinEnabledText = split(mission[13], ":")[1];
		float beaconSpeed = Float.parseFloat(split(mission[14], ":")[1]);
		float velocityY = Float.parseFloat(split(mission[15], ":")[1]);

		boolean hasBeacon = false;
		boolean lapRace = false;
		boolean lapGauge = false;
		boolean chase  = false;
		boolean spinEnabled = false;
		
		// Only the exact lowercase "true" sets a flag; anything else leaves it false.
		if (hasBeaconText.equals("true"))
			hasBeacon = true;
		if (lapRaceText.equals("true"))
			lapRace = true;
		if (lapGaugeText.equals("true"))
			lapGauge = true;
		if (chaseText.equals("true"))
			chase = true;
		if (spinEnabledText.equals("true"))
			spinEnabled = true;
		
		missions[i].imagePath = imagePath;
		missions[i].lapTarget = lapTarget;
		missions[i].trackIndex = trackIndex;
		missions[i].opponentCount = opponentCount;
		
		missions[i].hasBeacon = hasBeacon;
		missions[i].lapRace = lapRace;
		missions[i].lapGauge = lapGauge;
		missions[i].chase = chase;
		missions[i].beaconPath = beaconPath;
		missions[i].targetX = targetX;
		missions[i].targetY = targetY;
		missions[i].timeLimit = timeLimit;
		
		missions[i].speed = speed;
		missions[i].spinEnabled = spinEnabled;
		missions[i].beaconSpeed = beaconSpeed;
		missions[i].velocityY = velocityY;
	}

	// add missions
	private void loadMissions() {
		// One mission per '&' piece; the array size must match before loadMission fills it by
		// index.
		String[] missions_strings = split(readResource("/Missions.pak"), "&");
		SUMIDlet.missions = new GameState[missions_strings.length];
		for (int i = 0; i < missions_strings.length; i++) {
			loadMission(i);
		}
	}

	public void ExitApp() {
		destroyApp(false);
		notifyDestroyed();
	}

	public void StartEngine() {
		try {
			final LoadingCanvas loadingCanvas = new LoadingCanvas();
			loadingCanvas.setFullScreenMode(true);
			display.setCurrent(loadingCanvas);
			
			// The camera starts 5 units off and is lowered each frame in paint; a chase
			// starts higher, at 10.
			cameraY = 5f;
			if (missions[GameState2.levelIndex].chase)
				cameraY = 10;
			
			// Frees the menu before loading race images, so menu and race assets are never held at
			// once.
			menuScreen.dispose();
			menuScreen = null;
			System.gc();
			Image.createImage("/menu.png");
			timeImage = Image.createImage("/time.png");
			positionPad = new PositionPad(this, 4);
			lapHud = new LapHud(this, 4);
			Image startSeq = Image.createImage("/startSeq.png");
			startSequenceSprite = new Sprite(startSeq, 50, 40);
			lcdSprite = new Sprite(Image.createImage("/lcd.png"), 12, 16);
			odometerImage = Image.createImage("/odo.png");
			odometerRightImage = Image.createImage("/odo_right.png");
			tauntImage = Image.createImage("/Taunt.png");
			semaphoreImage = Image.createImage("/Semaphore.png");
			brakePedalImage = Image.createImage("/BrakePedal.png");
			lapHudX = 340;
			paused = false;
			showMenuOverlay = false;
			gEngine = new GameState2();
			gEngine.camera.setTranslation(0, -cameraY, 0f);
			gEngine.display = display;
			world = gEngine.world;
			raceCanvas = new InputCanvas(this);
			display.setCurrent(raceCanvas);
			raceCanvas.setFullScreenMode(true);
			timer = new Timer();
			timerTask = new StartupTask(this);
			// Schedules the frame task every 40 ms, about 25 frames per second.
			timer.schedule(timerTask, 0, 40);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void DisplayMenu(boolean startScreen) {
		final LoadingCanvas background = new LoadingCanvas();
		background.setFullScreenMode(true);
		display.setCurrent(background);
		
		tauntImage = null;
		timeImage = null;
		semaphoreImage = null;
		if(lapHud!=null)
			lapHud.image = null;
		if(positionPad!=null)
			positionPad.image=null;
		positionPad = null;
		lapHud = null;
		odometerRightImage = null;
		startSequenceSprite = null;
		lcdSprite = null;
		hudState = null;
		odometerImage = null;
		brakePedalImage = null;
		try {
			// Assumes a task is running; calling this before any task was scheduled throws a
			// NullPointerException.
			timerTask.cancel();
			timerTask = null;
			timer.cancel();
			timer = null;
			if (gEngine != null)
				gEngine.release();
			gEngine = null;
			raceCanvas = null;
			System.gc();

			// Creeaza un player a muzicii.
			if (MusicPlayer == null
					|| MusicPlayer.getState() == Player.CLOSED) {
				MusicPlayer = Manager.createPlayer(
						getClass().getResourceAsStream("/music.mid"),
						"audio/midi");
				// A loop count of -1 repeats the menu music without end.
				MusicPlayer.setLoopCount(-1);
			}
			menuScreen = new RaceCanvas(this);
			menuScreen.setFullScreenMode(true);

			if (startScreen) {
				if(!GameState2.quickRace)
					menuScreen.showScreen(6);
				else
					menuScreen.showScreen(0);
			}
			display.setCurrent(menuScreen);
			// Cleared only after the menu is shown; an IOException or MediaException skips it.
			GameState2.abandoned = false;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

	/** Initializeaza MIDlet-ul. */
	public SUMIDlet() throws IOException {
		System.out.println("[Dedic acest joc parintilor mei]");

		// load missions to read the settings from
		loadMissions();
		// set a static display variable to this
		display = getDisplay();
		// the canvas of the game for rendering and key presses
		raceCanvas = new InputCanvas(this);
		// load the logo scene
		world = (World) Loader.load("/himaxlogo.m3g")[0];
		startTime = System.currentTimeMillis();
		// Must run after world is loaded, since it reads the active camera.
		updateScreenSize();
		// The back buffer takes the aspect-fitted size, not always the full canvas size.
		backBuffer = Image.createImage(screenWidth, screenHeight);
		graphics = backBuffer.getGraphics();
		// create the healthbar
		Image healthBarImage = Image.createImage("/HealthBar.png");
		healthBarSprite = new Sprite(healthBarImage, 10, 44);// frames of 10x44
	}

	public void startMIDlet() {
	}

	public void resumeMIDlet() {
	}

	public Display getDisplay() {
		return Display.getDisplay(this);
	}

	/** Porneste aplicatia. */
	public void startApp() {
		paused = false;
		try {
			display.setCurrent(raceCanvas);
			raceCanvas.setFullScreenMode(true);
			updateScreenSize();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// A resume keeps the logo or race task that is still scheduled, and the menu, which has
		// dropped the timer, runs without one.
		if (timer == null || timerTask != null)
			return;
		timerTask = new StartupTask(this);
		// Reuses the timer created at construction.
		timer.schedule(timerTask, 0, 40);
	}

	/** Pune aplicatia in pauza. */
	public void pauseApp() {
	}

	/** Inchide aplicatia. */
	public void destroyApp(boolean unconditional) {
		if (timer != null && timerTask != null) {
			timer.cancel();
			timer = null;
			timerTask = null;
		}
	}

	public void DrawSpString(String s, int x, int y, Graphics g) {
		try {
			lcdSprite.setPosition(x, y);
			for (int i = 0; i < s.length(); i++) {
				// Digits map to frames 0 to 9; ':' is then set to frame 10 just below.
				if ('0' <= s.charAt(i) && s.charAt(i) <= ':')
					lcdSprite.setFrame(s.charAt(i) - '0');
				if (s.charAt(i) == ':')
					lcdSprite.setFrame(10);
				if (s.charAt(i) != ' ')
					lcdSprite.paint(g);
				// Every character, spaces included, advances the cursor one 12 pixel cell.
				lcdSprite.move(12, 0);
			}
		} catch (Exception e) {
		}
	}

	private void drawDigit(int digit, int posX, int posY, Graphics g) {
		lcdSprite.setPosition(posX, posY);
		lcdSprite.setFrame(digit);
		lcdSprite.paint(g);
	}

	static String formatTime(long timeStamp) {
		// Output is mm:ss:hh, where hh is the hundredths of a second; e.g. 83456 ms gives
		// "01:23:45".
		String seconds = Integer.toString((int) ((timeStamp / 1000) % 60));
		String minutes = Integer
				.toString((int) ((timeStamp / 1000) % 3600 / 60));
		String hundredths = Integer.toString((int) (timeStamp / 10 % 100));
		for (int i = 0; i < 2; i++) {
			if (seconds.length() < 2) {
				seconds = "0" + seconds;
			}
			if (minutes.length() < 2) {
				minutes = "0" + minutes;
			}
			if (hundredths.length() < 2) {
				hundredths = "0" + hundredths;
			}
		}
		String writeTime = minutes + ":" + seconds + ":" + hundredths;
		return "" + writeTime;
	}

	public void paint(Graphics g) throws IOException {
		graphics = g;
		if (graphics3D != null) {
			graphics3D.bindTarget(graphics);

			graphics3D.setViewport(0, 0, screenWidth, screenHeight);
			graphics3D.render(world);

			// effect section
			if (gEngine != null) {
				// Skid effects show only while the slip angle is above 0.3; they are detached and
				// reattached each frame to keep them in the scene.
				if (Math.abs(gEngine.player.rearSlip) > 0.3f) {
					EffectPool effectPool = gEngine.effectPool;
					for (int i = 0; i < effectPool.effects.length; i++) {
						effectPool.effects[i].sprite.setRenderingEnable(true);
						effectPool.getScene().detachEffect(effectPool.effects[i]);
						effectPool.getScene().attachEffect(effectPool.effects[i]);
					}
				} else {
					EffectPool effectPool = gEngine.effectPool;
					for (int i = 0; i < effectPool.effects.length; i++) {
						effectPool.effects[i].sprite.setRenderingEnable(false);
					}
				}
			}
			graphics3D.releaseTarget();
			if (gEngine != null) {
				// camera position
				if (cameraY > 0f) {
					cameraY -= 0.2f;
					gEngine.camera.setTranslation(0, -cameraY, 0f);
				}

				// countdown=3..0
				if (countdown >= 0) {
					startSequenceSprite.setPosition(screenWidth / 2 - 25, 50);
					startSequenceSprite.setFrame(3 - countdown);
					startSequenceSprite.paint(graphics);
					// Each countdown step lasts about 21 frames, roughly 0.84 s at 40 ms per
					// frame.
					if (framez > 20) {
						countdown--;
						framez = 0;
					}
					// Race time starts when the countdown reaches 0; countdown keeps running until
					// it goes below 0.
					if (countdown == 0 && framez == 0) {
						raceStarted = true;
						GameState2.startMillis = System.currentTimeMillis();
						GameState2.pausedTime = 0L;
					}
					framez++;
				}
				try {
					// speedometer
					graphics.drawImage(odometerImage, 0, screenHeight,
							Graphics.LEFT | Graphics.BOTTOM);
					if (this.lapHudX > screenWidth)
						this.lapHudX -= 10;
					graphics.drawImage(odometerRightImage, screenWidth,
							screenHeight, Graphics.RIGHT | Graphics.BOTTOM);

					String speedText;
					// Displayed speed is 0.7 times the engine speed, drawn as three digits; e.g.
					// 150 becomes 105, drawn 1, 0, 5.
					speedText = Integer.toString((int) (gEngine.speedDisplay * 0.7));
					drawDigit(Integer.parseInt(speedText) / 100, 28, screenHeight - 43,
							g);
					drawDigit(Integer.parseInt(speedText) % 100 / 10, 40,
							screenHeight - 43, g);
					drawDigit(Integer.parseInt(speedText) % 100 % 10, 52,
							screenHeight - 43, g);

					// rank or time trial
					if (!GameState2.quickRace && missions[GameState2.levelIndex].opponentCount > 0
							&& !missions[GameState2.levelIndex].chase)
						positionPad.drawAt(screenWidth - 75, screenHeight - 58, g);
					else if (!GameState2.quickRace && raceStarted
							&& !missions[GameState2.levelIndex].chase) {
						g.drawImage(timeImage, 20, 5, 0);
						if (!GameState2.finished) {
							DrawSpString(""
											+ formatTime(System
													.currentTimeMillis()
													- GameState2.startMillis), 20,
									20, g);
						} else {
							DrawSpString(""
									+ formatTime(GameState2.elapsedMillis), 20, 20, g);
						}
						DrawSpString(""
								+ formatTime(lapTimes[0]), 20, 35, g);
					}

					if (missions[GameState2.levelIndex].lapGauge) {
						lapHud.paint(lapHudX - 75, 10, graphics);
					}
					// health bar
					graphics.drawImage(Image.createImage("/health.png"),
							screenWidth - 5, 60,
							Graphics.RIGHT | Graphics.TOP);
					// Health 0 to 100 maps to frames 5 to 0 in steps of 20.
					healthBarSprite.setFrame(5 - GameState2.health / 20);
					healthBarSprite.setPosition(screenWidth - 10, 70);
					healthBarSprite.paint(g);
					// taunt
					if (GameState2.crashed)
						tauntTimer = 5;
					else if (tauntTimer > 0) {
						graphics.drawImage(tauntImage, screenWidth / 2 - 10,
								screenHeight / 2 - 40, Graphics.BOTTOM
										| Graphics.RIGHT);
						tauntTimer--;
					}
					if (GameState2.caught) {
						graphics.drawImage(semaphoreImage, screenWidth / 2,
								screenHeight / 2 - 40, Graphics.VCENTER
										| Graphics.HCENTER);
					}
					graphics.drawImage(brakePedalImage, screenWidth / 2,
							screenHeight - 5, Graphics.BOTTOM
									| Graphics.HCENTER);
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (lastCount != pendingState
						&& System.currentTimeMillis() > 0) {
					lastCount = pendingState;
				}
			}
		}
		if (showMenuOverlay) {
			// RECT MENU
			Image rectImage = Image.createImage(160, 84);
			Graphics g2 = rectImage.getGraphics();
			g2.setColor(100, 100, 100);
			g2.fillRect(0, 0, 160, 84);
			g2.setColor(200, 200, 200);
			g2.fillRect(2, 2, 156, 80);
			// highlight the selected menu item
			g2.setColor(80, 80, 80);
			g2.fillRect(2, 2 + menuSelection * 20, 156, 20);
			g2.setColor(0, 0, 0);
			g2.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
			// draw the names of menu items
			g2.drawString(RaceCanvas.menuLabels[41], 5, 15, Graphics.BASELINE | Graphics.LEFT);
			g2.drawString(RaceCanvas.menuLabels[42], 5, 15 + 20, Graphics.BASELINE | Graphics.LEFT);
			g2.drawString(RaceCanvas.menuLabels[46], 5, 15 + 40, Graphics.BASELINE | Graphics.LEFT);
			g2.drawString(RaceCanvas.menuLabels[43], 5, 15 + 60, Graphics.BASELINE | Graphics.LEFT);

			graphics.drawImage(rectImage, 0, screenHeight, Graphics.LEFT
					| Graphics.BOTTOM);
		}
	}

	public void keyEvent(int type, int keyCode) {
		if (gEngine == null) {
			return;
		}
		switch (type) {
		case KEY_PRESSED:
			gEngine.pressedKey = keyCode;
			break;
		case KEY_RELEASED:
			gEngine.pressedKey = 0;
			break;
		default:
			// Repeat events, or any type other than press and release, throw.
			throw new IllegalArgumentException();
		}
	}

	public void commandAction(Command cmd, Displayable d) {

	}

	// Getter for counter
	static int getCounter(SUMIDlet midlet) {
		return midlet.counter;
	}

	// Getter for startTime
	static long getStartTime(SUMIDlet midlet) {
		return midlet.startTime;
	}

	// Always zero
	static long getZeroTime(SUMIDlet midlet) {
		return 0L;
	}

	// Setter for startTime
	static long setStartTime(SUMIDlet midlet, long time) {
		midlet.startTime = time;
		return time;
	}

	// Increment counter
	static int incrementCounter(SUMIDlet midlet) {
		return midlet.counter++;
	}

	// Reset countdown to initial value
	static int resetCountdown(SUMIDlet midlet, int value) {
		midlet.countdown = 3;
		return 3;
	}

	// Getter for timer
	static Timer getTimer(SUMIDlet midlet) {
		return midlet.timer;
	}

	// Setter for timerTask
	static StartupTask setTimerTask(SUMIDlet midlet, StartupTask task) {
		midlet.timerTask = task;
		return task;
	}

	// Setter for timer
	static Timer setTimer(SUMIDlet midlet, Timer timer) {
		midlet.timer = timer;
		return timer;
	}

	// Getter for timerTask
	static StartupTask getTimerTask(SUMIDlet midlet) {
		return midlet.timerTask;
	}

	// Wrapper for notifyDestroyed
	static void invokeNotifyDestroyed(SUMIDlet midlet) {
		midlet.notifyDestroyed();
	}
}
