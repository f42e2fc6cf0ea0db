package racing;

/**
 * One mission record, read from /Missions.pak in the loader's field order.
 */
public final class GameState {
	/**
	 * Image path, beacon path, target position and time limit have no default values.
	 */
	public String imagePath;

	/**
	 * Laps that win the race (GameState2.lapTarget).
	 */
	public int lapTarget;

	/**
	 * Index into the track files.
	 */
	public int trackIndex = 1;

	/**
	 * Number of opponents; above 0 the HUD shows the rank.
	 */
	public int opponentCount = 0;

	/**
	 * Whether the mission has a beacon.
	 */
	public boolean hasBeacon = false;

	/**
	 * Whether the mission is a lap race (false: drive to the target).
	 */
	public boolean lapRace = true;

	/**
	 * Whether the HUD shows the lap gauge.
	 */
	public boolean lapGauge = false;

	/**
	 * Whether the mission is a chase: opponents start behind and must not get close.
	 */
	public boolean chase = false;

	public String beaconPath;

	public float targetX;

	public float targetY;

	public long timeLimit;

	/**
	 * Starts at 20.
	 */
	public int speed = 20;

	/**
	 * Whether opponents lean with their turns.
	 */
	public boolean spinEnabled = false;

	/**
	 * Beacon speed and an unused value; both start at zero.
	 */
	public float beaconSpeed = 0;
	public float velocityY = 0;
}
