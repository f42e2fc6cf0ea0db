package racing;

/**
 * Represents the state of the game.
 */
public final class GameState {
	/**
	 * Title, message, position, start time and velocity have no default values.
	 */
	public String title;

	/**
	 * The score of the player.
	 */
	public int score;

	/**
	 * The number of remaining lives.
	 */
	public int lives = 1;

	/**
	 * The current stage.
	 */
	public int stage = 0;

	/**
	 * Whether the game is paused or not. 
	 */
	public boolean paused = false;

	/**
	 * Whether the game is visible or not. 
	 */
	public boolean visible = true;

	/**
	 * Whether the game is over or not. 
	 */
	public boolean gameOver = false;

	/**
	 * Whether the game is finished or not. 
	 */
	public boolean finished = false;

	public String message;

	public float posX;

	public float posY;

	public long startTime;

	/**
	 * Starts at 20.
	 */
	public int speed = 20;

	/**
	 * Whether the sound is switched on. 
	 */
	public boolean soundOn = false;

	/**
	 * Both start at zero.
	 */
	public float velocityX = 0;
	public float velocityY = 0;
}
