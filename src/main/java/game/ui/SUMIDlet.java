/*
 * Runs a 3D racing game with MIDP and M3G. startApp first asks MobileRated, then loads missions,
 * an initial M3G world and the canvas (old_con), shows the canvas and ticks a GameTask every 40 ms
 * (old_sa). StartEngine leaves the menu for a race: it loads HUD images and creates a new
 * GameEngine whose world becomes the static scene. DisplayMenu tears the race down again and shows
 * a MenuCanvas. paint renders the world, then draws the countdown, speed, clock, lap time, fuel,
 * health, taunt and pedal images and the overlay menu, and keyEvent hands keys to the engine.
 */
package game.ui;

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
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.MobileRated;

/**
 * Passed as both GameCanvas constructor arguments; the race fields below are reset by StartEngine
 * and dropped by DisplayMenu.
 */
public class SUMIDlet extends MIDlet implements CommandListener {
	/** Key event - key repeat. */
	public static final int KEY_REPEATED = 0;

	/** Key event - key press. */
	public static final int KEY_PRESSED = 1;

	/** Key event - key release. */
	public static final int KEY_RELEASED = 2;

	/** Path of the bike skin resource. */
	static String skinPath = "/BikeSkinOriginal.skn";
	public static boolean SoundOn = false;
	public static boolean MusicDuringRace = false;

	static boolean soundPromptPending = true;
	// Missions loaded from /Missions.pak
	static Mission[] missions;
	/**
	 * Null outside a race, before StartEngine and after DisplayMenu; paint and keyEvent test it
	 * before touching the engine.
	 */
	public GameEngine gEngine;
	// Player playing sound
	public static Player MusicPlayer;
	public static Player EnginePlayer;
	private Image semaphoreImage;
	private Image brakePedalImage;

    /**
     * the game update timer
     */
    private Timer timer;
    /**
     * Null whenever no GameTask is scheduled; old_sa and old_da decide from this whether to
     * schedule or cancel.
     */
    private GameTask gameTask;

    /**
     * Display to connect midlet and canvas
     */
    private static Display display = null;

    /**
     * The displayable canvas
     */
    static GameCanvas gameCanvas = null;

    /**
     * the graphics 3d used
     */
    private Graphics3D graphics3D;
    /**
     * the game world
     */
    static World world = null;

    private long raceStartTime;
    private long pausedTime;
    private int counter;
    /**
     * Viewport size from updateScreenSize, which can be smaller than the canvas in one dimension;
     * HUD positions are measured from it.
     */
    static int screenWidth;
    static int screenHeight;
    /**
     * Start-light step: 3 down to 0 while the sequence shows, then -1 once it is over.
     */
    private int countdown;

    private Sprite startSequenceSprite;
    private Sprite digitSprite;
    private Sprite healthSprite;

    private Image oddoImage;
    private Image backBuffer;
    /**
     * When true, paint draws the four-row overlay panel on top of everything else.
     */
    boolean showOverlay;
    private Hud hud;
    private SpeedDisplay speedDisplay;
    private FuelDisplay fuelDisplay;

    private MenuCanvas menuCanvas;
    boolean raceStarted;
    private Image timeImage;

    /**
     * Offset of the camera transform along -Y, lowered by paint 0.2 per frame down to zero.
     */
    private float translationY;
    static boolean paused;
    /**
     * Compared with lastLapCount in paint; each change records one lap time.
     */
    int lapCount;
    /**
     * Highlighted overlay row; rows are 20 pixels tall, so 0 to 3 fit in the 84-pixel panel.
     */
    int selectedItem;

	/**
	 * Reads the canvas size and shrinks the viewport so that it keeps the aspect ratio
	 * of the active camera.
	 */
    private static void updateScreenSize() {
		// Needs gameCanvas and world set, and the world must have an active camera.
		screenWidth = gameCanvas.getWidth();
		screenHeight = gameCanvas.getHeight();

		Camera cam = world.getActiveCamera();

		float[] params = new float[4];
		// For perspective and parallel cameras params[1] is the aspect ratio, width over height; a
		// GENERIC projection carries none, so the full canvas size is kept.
		int projType = cam.getProjection(params);

		if (projType == Camera.GENERIC) return;
		
		// Example: a 240x320 canvas gives 0.75; against a camera aspect of 1.333 the first branch
		// sets the height to 240 / 1.333 = 180, a 240x180 viewport. A 320x240 canvas against
		// aspect 1.0 takes the second branch and gets width 240.
		float xyAspect = (float)screenWidth / screenHeight;

		// By default, set proportional scaling:
		if (xyAspect < params[1]) {
			// Viewport is taller than camera frustum (VFOV is smaller
			// than specified, therefore set HFOV as specified)
			screenHeight = (int)((float)screenWidth / params[1]);
			gameCanvas.getHeight();
		} else {
			// Viewport is wider than camera frustum
			// (use camera vertical FOV)
			// Adjust viewport height to keep VFOV as specified
			screenWidth = (int)(screenHeight * params[1]);
			gameCanvas.getWidth();
		}		
	}

    /**
	 * Splits the inputString into tokens delimited by given separator.
	 */
	private static String[] split(String inputString, String separator) {
		// Each separator ends one token and empty tokens are kept: "a>b>" yields {"a", "b", ""},
		// and input without the separator yields a one-element array holding the whole input.
		Vector words = new Vector();

		// Loop while there are words found. If no word is found, return.
		int index = 0;
		index = inputString.indexOf(separator);
		while(index >= 0) {
			words.addElement(inputString.substring(0, index));
			inputString = inputString.substring(index + separator.length());
			index = inputString.indexOf(separator);
		}
		// Feed the last word in.
		words.addElement(inputString);

		String[] result = new String[words.size()];
		if (words.size() > 0) {
			for (int i = 0; i < words.size(); i++) {
				result[i] = (String) words.elementAt(i);
			}
		}

		return result;
	}

	/**
	 * Reads a resource file into a String.
	 * 
	 * @param resource path to resource file
	 * @return the content of the file as String
	 */
	private String readResource(String resource) {
		// Each byte becomes one char, so multi-byte encodings are not decoded. A missing resource
		// gives a null stream, the read throws, and null is returned after the message.
		InputStream is = getClass().getResourceAsStream(resource);
		try {
			StringBuffer data = new StringBuffer();
			int ch;
			while ((ch = is.read()) != -1) {
				data.append((char) ch);
			}
			is.close();
			return data.toString();
		} catch (Exception e) {
			System.out.println("Unable to create stream");
			return null;
		}
	}

	/**
	 * Load missions from resources.
	 */
	private void loadMissions() {
		// Load resource file for missions.
		String text = readResource("/Missions.pak");

		// Records are split on '&'; each must hold at least the 16 '>'-separated fields read
		// below, in this fixed order, and further fields are ignored.
		String[] missionFields = split(text, "&");
		int ip, it;
		missions = new Mission[missionFields.length];
		for (ip = 0; ip < missionFields.length; ip++) {
			String[] mission = split(missionFields[ip], ">");

			missions[ip] = new Mission();
			// it walks the fields by position; the key before ':' is never checked, and the value
			// is the text between the first and second ':', so "Name:Loop" gives "Loop".
			it = 0;

			// Fields are separated by '>', each one in the form Key:value
			String missionName = split(mission[it++], ":")[1];
			int nrLaps = Integer.parseInt(split(mission[it++], ":")[1]);
			int nrCheckpoints = Integer.parseInt(split(mission[it++], ":")[1]);
			int difficulty = Integer.parseInt(split(mission[it++], ":")[1]);
			boolean hasFuel = false, hasHealth = false, hasFuelDisplay = false, timed =
					false;

			// A flag is true only for the exact text "true"; any other value, "True" included,
			// leaves it false.
			if (split(mission[it++], ":")[1].equals("true"))
				hasFuel = true;
			if (split(mission[it++], ":")[1].equals("true"))
				hasHealth = true;
			if (split(mission[it++], ":")[1].equals("true"))
				hasFuelDisplay = true;
			if (split(mission[it++], ":")[1].equals("true"))
				timed = true;
			String briefing = split(mission[it++], ":")[1];

			float startSpeed = Float.parseFloat(split(mission[it++], ":")[1]);
			float targetSpeed = Float.parseFloat(split(mission[it++], ":")[1]);
			// parsed as int, stored as long
			long duration = Integer.parseInt(split(mission[it++], ":")[1]) ;  
			int lapLimit = Integer.parseInt(split(mission[it++], ":")[1]);

			boolean hasFinish = false;
			if (split(mission[it++], ":")[1].equals("true"))
				hasFinish = true;

			float minScore = Float.parseFloat(split(mission[it++], ":")[1]);
			float maxScore = Float.parseFloat(split(mission[it++], ":")[1]);

			missions[ip].name = missionName;
			missions[ip].laps = nrLaps; // games laps
			missions[ip].checkpoints = nrCheckpoints; // games checkpoints
			missions[ip].difficulty = difficulty;
			missions[ip].hasFuel = hasFuel;
			missions[ip].hasHealth = hasHealth;
			missions[ip].hasFuelDisplay = hasFuelDisplay;
			missions[ip].timed = timed;
			missions[ip].briefing
					= briefing;
			missions[ip].startSpeed = startSpeed;
			missions[ip].targetSpeed = targetSpeed;
			missions[ip].duration = duration;
			missions[ip].lapLimit = lapLimit;
			missions[ip].hasFinish = hasFinish;
			missions[ip].minScore = minScore;
			missions[ip].maxScore = maxScore;
		}
	}

    /**
     * Stops the timer through destroyApp2, then calls notifyDestroyed unless mr_notifyDestroyed
     * returns true.
     */
    public void ExitApp() { destroyApp2(false); notifyDestroyed2();} 
 	
    /**
     * Switches from the menu to a race. Needs missions loaded, a valid GameEngine.currentMission
     * and a live menuCanvas; any exception is printed and skips the remaining steps, so an early
     * failure leaves no game task scheduled.
     */
    public void StartEngine() {
    	try {	
    		SplashCanvas splashCanvas = new SplashCanvas();
    		splashCanvas.setFullScreenMode(true);
    		display.setCurrent(splashCanvas);
    			
    		translationY = 5.0f;
    		// Timed missions start the camera offset at 10 instead of 5, so the ease-in in paint
    		// lasts about 50 frames instead of about 25.
    		if (missions[GameEngine.currentMission].timed) translationY = 10.0f;
    			
    		// Unload the main menu
    			
    		menuCanvas.release();
    		menuCanvas = null;
    		// The menu is released and a collection requested before the race images are loaded,
    		// so its memory can be reclaimed first.
    		System.gc();
    			
    		Image.createImage("/menu.png");
    	
    		timeImage = Image.createImage("/time.png");
    		speedDisplay = new SpeedDisplay(this, 4);
    		fuelDisplay = new FuelDisplay(this, 4);
    			
    		Image spriteTemp = Image.createImage("/startSeq.png");
    		// Frames are 50x40, one per countdown step; paint selects frame 3 - countdown.
    		startSequenceSprite = new Sprite(spriteTemp, 50, 40);
    			
    		spriteTemp = Image.createImage("/lcd.png");
    		// Digit strip of 12x16 frames: 0 to 9, then the colon at frame 10, as DrawSpString and
    		// drawDigit index it.
    		digitSprite = new Sprite(spriteTemp, 12, 16);
    		
    		oddoImage = Image.createImage("/odo.png");
    		odoRImage = Image.createImage("/odo_right.png");
    			
    		tauntImage = Image.createImage("/Taunt.png");
    		semaphoreImage = Image.createImage("/Semaphore.png");
    		brakePedalImage = Image.createImage("/BrakePedal.png");
    			
    		// Starts right of the screen; paint moves it left 10 pixels per frame until it reaches
    		// screenWidth, sliding the fuel display in with it.
    		odometerX = 340;			
    			
    		paused = false;
    			
    		showOverlay = false;
    		// Each race runs its own countdown and times its laps from its start.
    		countdown = 3;
    		raceStarted = false;
    		lapStart = 0L;
    			
    		gEngine = new GameEngine();
    			
    		// Applied before the first paint, so the first frame already shows the camera
    		// displaced.
    		gEngine.cameraTransform.setTranslation(0,-translationY,0);
    			
    		gEngine.display = display;
    			
    		// Made static so updateScreenSize and paint use the engine's world.
    		world = gEngine.world;

    		gameCanvas = new GameCanvas(this, this);
    		
    		display.setCurrent(gameCanvas);
			gameCanvas.setFullScreenMode(true);
    		timer = new Timer();
    		gameTask = new GameTask(this);
            // About 25 ticks per second, the first one at once.
            timer.schedule(gameTask, 0, 40);
    	} catch (Exception e) {e.printStackTrace();}
    }
    /**
     * Drops the race images and displays, cancels the task and timer, disposes the engine, makes
     * sure a looping MIDI player exists and shows a new MenuCanvas. Afterwards timer is null, so
     * old_sa schedules nothing until StartEngine makes a new timer.
     */
    public void DisplayMenu(boolean playingMusic) {
		SplashCanvas splashCanvas = new SplashCanvas();
		splashCanvas.setFullScreenMode(true);
		display.setCurrent(splashCanvas);
		
		tauntImage = null;
		timeImage = null;
		semaphoreImage = null;
		if(fuelDisplay!=null)
			fuelDisplay.owner= null;
		if(speedDisplay!=null)		
			speedDisplay.owner= null;
		speedDisplay = null;
		fuelDisplay = null;
		odoRImage = null;
		startSequenceSprite = null;
		digitSprite = null;
		hud = null;
		oddoImage = null;
		brakePedalImage = null;

		try	{
			// gameTask and timer must both be non-null here; the task is cancelled before its
			// timer.
			gameTask.cancel();
			gameTask = null;
			timer.cancel();
			timer = null;

			if(gEngine!=null)
				gEngine.dispose();
			gEngine = null;
			gameCanvas = null;
			System.gc();

			// If there is no music player or it was closed, create it again:
			if (MusicPlayer == null || MusicPlayer.getState() == Player.CLOSED) {
				MusicPlayer = Manager.createPlayer(getClass().getResourceAsStream("/music.mid"),
					"audio/midi");
				// -1 loops the MIDI without end; the player is only created here, not started.
				MusicPlayer.setLoopCount(-1);
			}

			menuCanvas = new MenuCanvas(this);
			menuCanvas.setFullScreenMode(true);

			// With playingMusic false the menu keeps its own first screen; otherwise it shows
			// screen 6, or screen 0 when GameEngine.paused is set.
			if (playingMusic) {
				if (!GameEngine.paused)
					menuCanvas.showScreen(6);
				else
					menuCanvas.showScreen(0);
			}
	
			display.setCurrent(menuCanvas);
			GameEngine.menuVisible = false;

		}catch (IOException e) {e.printStackTrace();}
		catch (MediaException e) {e.printStackTrace();}
		
			
	}

     public void startMIDlet() { }
     
     public void resumeMIDlet() { }

    /**
     * @return the display the MidLet uses
     */
    public Display getDisplay() {
        return Display.getDisplay(this);
    }

    /**
     * Shows the game canvas and starts the game timer.
     */
    public void old_sa() {
        paused = false;
        try {
            display.setCurrent(gameCanvas);
            gameCanvas.setFullScreenMode(true);
           
            // Recomputed on each showing, since full-screen mode can change the canvas size.
            updateScreenSize();
        } catch (Exception e){
        	e.printStackTrace();
        }
        
        // A resume keeps the task that is still scheduled, and the menu, which has dropped the
        // timer, runs without one.
        if (timer == null || gameTask != null)
            return;
        gameTask = new GameTask(this);
        timer.schedule(gameTask, 0, 40);
        
    }
	
    /**
     * Called when the application is to be paused 
     */  
    public void pauseApp() {
    } 

    /**
     * Stops the game timer.
     */
    public void old_da(boolean unconditional) {
        // Cancels only while a task is scheduled; a cancelled Timer cannot schedule again, so
        // timer is dropped and old_sa will not restart it.
        if (timer != null && gameTask != null) {
            timer.cancel();
            timer = null;
            gameTask = null;
        }
    }

    /**
     * Draws digits, ':' and spaces with the 12-pixel sprite, left to right from (x, y). A space is
     * skipped but still advances 12 pixels, any other character repaints the previous frame, and
     * an exception, such as digitSprite being null, ends drawing quietly.
     */
    public void DrawSpString(String string,int x,int y, Graphics g){
    	try {
	    	digitSprite.setPosition(x,y);
	    	for (int pos=0;pos<string.length();pos++){
	    		// '0' to '9' map to frames 0 to 9 by subtracting 48; ':' follows '9' in ASCII and
	    		// lands on frame 10, which the next line also sets.
	    		if ((('0'<=string.charAt(pos))&&(string.charAt(pos)<=':'))) 
	    			digitSprite.setFrame(string.charAt(pos)-48); 
	    		if (string.charAt(pos)==':') digitSprite.setFrame(10);
	    		if (string.charAt(pos)!=' ') digitSprite.paint(g);
	    		digitSprite.move(12,0);
	    	}
    	} catch (Exception e) 
    	{ 
    	}
    }

	private void drawDigit(int digit, int x, int y, Graphics g) {
		digitSprite.setPosition(x, y);
		digitSprite.setFrame(digit);
		digitSprite.paint(g);
	}

	/**
	 * Formats milliseconds as minutes:seconds:hundredths, two digits each; minutes wrap every
	 * hour, so 3,700,000 ms shows "01:40:00".
	 */
	private static String formatTime(long time) {
		int seconds = (int)((time / 1000) % 60);
		int minutes = (int)(time / 1000 % 3600L) / 60;
		String seconds2 = Integer.toString(seconds);
		String minutes2 = Integer.toString(minutes);
		String hundredths = Integer.toString((int)(time / 10 % 100));
		// Each field needs at most one zero, since seconds and hundredths are below 100 and
		// minutes below 60, so the second pass changes nothing.
		for (int i = 0; i < 2; i++) {
		       if(seconds2.length() < 2) {
		           seconds2 = "0" + seconds2;
		           }
		       if(minutes2.length() < 2) {
		           minutes2 = "0" + minutes2;
		           }
		       if(hundredths.length() < 2) {
		           hundredths = "0" + hundredths;
		           }
		   }
		// Last field is the hundredths of a second: 83456 gives "01:23:45", 83405 gives "01:23:40".
		return minutes2 + ":" + seconds2 + ":" + hundredths;

	}
	private Graphics graphics;
	private Image odoRImage;
	private Image tauntImage;
	private int odometerX;
	private int tauntTimer;
	
	/**
	 * Paints since the last countdown step; reset to 0 at each step.
	 */
	public long framez;
	/**
	 * Value of lapCount when the last lap time was taken.
	 */
	private int lastLapCount;
	// Race time at the last lap completed.
	private long lapStart;

    /**
     * Renders the 3D world and the 2D overlays to screen.
     */
    public void paint(Graphics g)
    {              
	     graphics = g;      
    	// Without a Graphics3D, before old_con has run, no race is drawn, but the overlay still
    	// is.
    	if (graphics3D != null  ) {

	        graphics3D.bindTarget(graphics);
	        // The viewport always starts at the top-left corner and may be shorter or narrower
	        // than the canvas.
	        graphics3D.setViewport(0, 0, screenWidth, screenHeight);

	        graphics3D.render(world);
	        if (gEngine!=null) {
	           	// Past a lean of 0.3 either way the bike parts are enabled and each is detached
	           	// and re-attached; otherwise they are hidden. The world is already rendered, so
	           	// this shows from the next frame.
	           	if (Math.abs(gEngine.physics.lean) > 0.3f) {
					MeshGroup mg = gEngine.bike;
					for (int i = 0; i < mg.parts.length; i++) {
						mg.parts[i].node.setRenderingEnable(true);
						mg.getGroup().detach(mg.parts[i]);
						mg.getGroup().attach(mg.parts[i]);
						
					}
	           	}	
	           	else {
					MeshGroup mg = gEngine.bike;
					for (int i = 0; i < mg.parts.length; i++) {
						mg.parts[i].node.setRenderingEnable(false);				
					}
	           	}
	        }
          
            graphics3D.releaseTarget();
	          	            
            /////////////////////////////////////////////////////////////////////
    		// M3G rendering end
    		/////////////////////////////////////////////////////////////////////
		
    		/////////////////////////////////////////////////////////////////////
    		// 2D drawing start
    		/////////////////////////////////////////////////////////////////////
    		if (gEngine!=null)
    		{
    		// Starting from 5.0 the offset reaches zero after about 25 frames, from 10.0 after
    		// about 50.
    		if (translationY>0) {
        		translationY -= 0.2f;
            	gEngine.cameraTransform.setTranslation(0,-translationY,0);
			}
    		
    		// Each step lasts about 22 paints, framez counting 0 to 21. Frames 0, 1, 2, 3 show for
    		// countdown 3, 2, 1, 0; the paint that brings countdown to 0 also sets startTime and
    		// raceStarted, as framez is 0 only then, and about 22 paints later countdown reaches
    		// -1 and the sprite stops.
    		if (countdown >= 0) {
                startSequenceSprite.setPosition((screenWidth / 2) - 25, 50);
                startSequenceSprite.setFrame(3 - countdown);
                startSequenceSprite.paint(graphics);
                if (framez > 20) {
                	countdown--;
                	framez = 0;
                }
				if (countdown == 0 && framez == 0) {
					GameEngine.startTime = System.currentTimeMillis();
					raceStarted = true;
				}
				framez++;
    		}
    		try {
	            graphics.drawImage(oddoImage, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
	            if (odometerX>screenWidth) odometerX -= 10;
	            graphics.drawImage(odoRImage, screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
	            
	            // The shown speed is 0.7 times gEngine.speed, truncated: 200 gives 140, drawn as
	            // digits 1, 4 and 0 at x 28, 40 and 52.
	            int nrBuf = (int) (gEngine.speed * 0.7);
				drawDigit(nrBuf / 100, 28, screenHeight - 43, graphics);
				drawDigit((nrBuf % 100) / 10, 40, screenHeight - 43, graphics);
				drawDigit((nrBuf % 100) % 10, 52, screenHeight - 43, graphics);
				
				
				// Untimed missions above difficulty 0 show the speed display; untimed ones at
				// difficulty 0 show the race clock and last lap once the race has started; timed
				// missions show neither.
				if (!GameEngine.paused) {
					if (missions[GameEngine.currentMission].difficulty > 0 && !missions[GameEngine.currentMission].timed) 
						speedDisplay.draw(screenWidth - 75, screenHeight - 58, graphics);
					else if (!GameEngine.paused && raceStarted && !missions[GameEngine.currentMission].timed) {
						graphics.drawImage(timeImage, 20, 5, 0);
						if (!GameEngine.finished) {
							DrawSpString(
							formatTime(System.currentTimeMillis() - GameEngine.startTime)
							, 20, 20, graphics);
							}
						else {
							DrawSpString(formatTime(GameEngine.finishTime), 20, 20, graphics);
						}
						// lapTimes[0] is the last lap; before the first lap it shows the 10-minute
						// default as "10:00:00".
						DrawSpString(formatTime(lapTimes[0]), 20, 35, graphics);
					}
				}

	            if (missions[GameEngine.currentMission].hasFuelDisplay)
					fuelDisplay.draw(odometerX - 75, 10, graphics);
				// The health label is loaded anew on every paint.
				graphics.drawImage(Image.createImage("/health.png"), screenWidth - 5, 60, Graphics.TOP | Graphics.RIGHT);
				// Integer division: health 100 gives frame 0, 45 gives 3 and 0 gives 5.
				healthSprite.setFrame(5 - GameEngine.health / 20);
				healthSprite.setPosition(screenWidth - 10, 70);
				healthSprite.paint(graphics);
				// Draw simple taunts
				if (GameEngine.crashed) tauntTimer = 5;
				else if (tauntTimer > 0) {
					// While crashed, tauntTimer is held at 5 and nothing is drawn; the taunt then
					// shows for the 5 paints after the crash ends.
					graphics.drawImage(tauntImage, screenWidth / 2 - 10, screenHeight / 2 - 40,
					 Graphics.BOTTOM | Graphics.RIGHT);
					tauntTimer --;
				}	
				// Semaphore
				if (GameEngine.semaphoreOn)
					graphics.drawImage(semaphoreImage, screenWidth / 2, screenHeight / 2 - 40,
					 Graphics.VCENTER | Graphics.HCENTER);
				// Draw the brake pedal
				graphics.drawImage(brakePedalImage, screenWidth / 2, screenHeight - 5,
					Graphics.BOTTOM | Graphics.HCENTER);
				
            } catch (IOException e) {e.printStackTrace();}
            
			// Runs once per change of lapCount; if the race clock reads 0 or less, the change
			// stays pending and is retried on the next paint. Example: lapStart 60000 and a race
			// time of 125000 give a lap of 65000 and move lapStart to 125000.
			if(lastLapCount != lapCount){
            	long roundTime = 0L;
            	roundTime = System.currentTimeMillis() - GameEngine.startTime;	
        		if(roundTime > 0) {
        			// The lap took the race time now less the race time at the lap before.
        			lapTimes[0] = roundTime - lapStart;
        			lapStart = roundTime;
					lastLapCount = lapCount;
				}
			}    		            
    		}
    		/////////////////////////////////////////////////////////////////////
    		// 2D drawing end
    		/////////////////////////////////////////////////////////////////////
    	}
    	// Overlay menu

		    	if (showOverlay) {
		    		// New 160x84 panel: grey border, light body and a dark 20-pixel band at row
		    		// selectedItem behind four text rows on baselines 15, 35, 55 and 75, then
		    		// drawn at the viewport's bottom-left.
		    		Image cacheImage = Image.createImage(160, 84);
		    		Graphics gg = cacheImage.getGraphics();
		    		gg.setColor(100,100,100);
		    		gg.fillRect(0,0,160,84);
		    		gg.setColor(200,200,200);
		    		gg.fillRect(2,2,156,80);
		    		gg.setColor(80,80,80);
		    		gg.fillRect(2,2+selectedItem*20,156,20);
		    		gg.setColor(0,0,0);
		    		gg.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
		    		gg.drawString(MenuCanvas.currentStrings[41], 5, 15, Graphics.BASELINE | Graphics.LEFT);
		    		gg.drawString(MenuCanvas.currentStrings[42], 5, 35, Graphics.BASELINE | Graphics.LEFT);
		    		gg.drawString(MenuCanvas.currentStrings[46], 5, 55, Graphics.BASELINE | Graphics.LEFT);
		    		gg.drawString(MenuCanvas.currentStrings[43], 5, 75, Graphics.BASELINE | Graphics.LEFT);
					graphics.drawImage(cacheImage, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
		    	}
    }

    /**
     * Process a key code and forward it to the game engine
     *
     * @param type - type of key event that has occured
     * @param keyCode - a int containing a key code sent by the Canvas.
     */
    
    public void keyEvent(int type, int keyCode){
		// With no engine there is no race, so keys are dropped before the type is checked.
		if(gEngine == null) return;
        // Only press and release are accepted; any other type, KEY_REPEATED included, throws, so
        // callers must not pass repeats during a race. A release clears keyCode whatever key went
        // up, so only one key is held at a time.
        switch (type) {
            case KEY_PRESSED:
                gEngine.keyCode = keyCode;
                break;
            case KEY_RELEASED:
                gEngine.keyCode = 0;
                break;
            default:
                throw new IllegalArgumentException();
        }
    }
    
    /**
     * Commands are not handled.
     */
    public void commandAction(Command c, Displayable s) {

    }



    /**
     * Starts or resumes the game depending on the MobileRated state.
     *
     * @throws MIDletStateChangeException
     */
    protected final void startApp() throws MIDletStateChangeException {
    	// Code 0 runs the full initialization and shows the game, 2 only shows it again, and any
    	// other value does nothing here.
    	int firstRun = MobileRated.mr_startApp(this);
    	if (firstRun == 0) {
    		old_con();
    		old_sa();
    	} else if (firstRun == 2) {
    		old_sa();
    	}
    }

    
	/* Stops the game; MobileRated may refuse the destruction.
	 */
	protected final void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		// The timer is stopped before MobileRated is asked, so it stays stopped even when the
		// exception refuses destruction.
		old_da(unconditional);
		if (MobileRated.mr_destroyApp(unconditional)) {
			throw new MIDletStateChangeException();
		}
    }

	
	public final void destroyApp2(boolean unconditional) {
		old_da(unconditional);
	}

	/* Wrapping notifyDestroyed as notifyDestroyed2 in the same way as
	 * destroyApp is wrapped as destroyApp2.
	 */
	public final void notifyDestroyed2() {
		if (!MobileRated.mr_notifyDestroyed()) {
			notifyDestroyed();
		}
	}

    /**
     * Lap times in milliseconds; only index 0, the last lap, is read and written here.
     */
    private long[] lapTimes;
    long lastTime;

    /**
     * Initialize the game.
     */
    public void old_con() {
    	gEngine = null;
    	// A fresh timer with no task, so the old_sa that follows in startApp schedules the first
    	// GameTask.
    	timer = new Timer();
    	gameTask = null;

    	graphics3D = Graphics3D.getInstance();
    	
    	raceStartTime = 0L;
    	pausedTime = 0L;
    	counter = 0;
    	countdown = 3;
    	showOverlay = false;
        raceStarted = false;
    	odometerX = screenHeight;
    	tauntTimer = 0;	
    	framez = 0L;
    	lastLapCount = 0;
    	lapCount = 0;
    	selectedItem = 0;
    	translationY = 10.0f;
    	
    	//Create a dummy default time
    	lapTimes = new long[] {10*60*1000, 10*60*1000, 10*60*1000, 10*60*1000, 10*60*1000};
    	
    	System.out.println("[Dedic acest joc parintilor mei]");
    	
	    // StartEngine and paint index missions by GameEngine.currentMission, so they must be
	    // loaded first.
	    loadMissions();
		
		//--------------------------------------------------
		// M3G initialization (jsr184)
		//--------------------------------------------------
    	display = getDisplay();
		// Order matters: display, gameCanvas and world must exist before updateScreenSize, and the
		// back buffer is sized from its result.
		gameCanvas = new GameCanvas(this, this);
		try {
			// The first loaded object is taken as the World and stays the scene until StartEngine
			// replaces it with the engine's world.
			world = (World) Loader.load("/himaxlogo.m3g")[0];


			raceStartTime = System.currentTimeMillis();
			
	    	updateScreenSize();

	    	backBuffer = Image.createImage(screenWidth, screenHeight);

			graphics = backBuffer.getGraphics();
			Image healthImage = Image.createImage("/HealthBar.png");
			// Health bar frames are 10x44; if any load in this block fails, the rest is skipped
			// and healthSprite is not created.
			healthSprite = new Sprite(healthImage, 10, 44);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
