/*
 * Runs one race: the constructor reads border and waypoint tables, builds the M3G world with the
 * player car, track parts and opponents, and sets up the physics constants. After that, `update()`
 * is meant to be called once per frame. Each call reads the input code in `pressedKey`, steps
 * `updatePhysics` for the player, checks the track borders with picks and segment tests, drives
 * opponents toward waypoints, and places the scene nodes. `updateScore` and `computeRank` feed the
 * static `position` and the finish flags that other classes read. `release()` drops the scene and
 * car references at the end.
 */
package racing;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.RayIntersection;
import javax.microedition.m3g.World;

/**
 * Most race-outcome flags are static, so they outlive an instance; the constructor resets `health`,
 * `abandoned`, `caught`, `finished`, `lost` and `elapsedMillis` before each race.
 */
public final class GameState2 {
    /**
     * Indexes `SUMIDlet.missions` for every mission flag read here, so it must be valid before
     * construction.
     */
    static int levelIndex;
    public Display display;
    private String startSeqPath;
    public World world;
    Camera camera;
    private Group[] stageGroups;
    public Group bodyGroup;
    private Group auxGroup;
    private Mesh thrustMesh;
    /**
     * Input code read by `update()`: 2 or 52 steers left, 5 or 54 steers right, 6 or 50 brakes, 8
     * raises the tilt flag, and 0 lets steering return to centre.
     */
    public int pressedKey;
    /**
     * Signed lap count from `updateScore`; it can go below zero when the line is crossed
     * backwards.
     */
    private int score;
    private long startTime;
    /**
     * Number of laps that ends a lap race, compared with `updateScore()` and with each opponent's
     * `lap`.
     */
    static int lapTarget = 3;
    /**
     * Sizes `opponents`. Opponent groups live in `stageGroups[4]` onward, so the ten-slot array
     * holds at most six.
     */
    static int opponentCount = 3;
    /**
     * The first four characters of `trackModelPath` also name the border and waypoint files, so
     * "/tr1.m3g" leads to "/tr1.lcp", "/tr1.rcp" and "/tr1.aip".
     */
    static String playerModelPath = "/u_tt.m3g", opponentModelPath = "/opp.m3g", trackModelPath = "/tr1.m3g";
    static int startPosition = 0;
    static boolean vibrateEnabled = false;
    static boolean careerActive = false;
    /**
     * The mission's time limit in milliseconds, set for missions with opponents.
     */
    static long timeLimit = 0L;
    /**
     * Milliseconds spent in the pause overlay; the game loop moves `startMillis` on by it.
     */
    static long pausedTime = 0L;
    static boolean debugMode = false;
    /**
     * Feeds the engine force and sets `powerScale` to 80 + throttle*10 each frame; with 2.0 that
     * is 100.
     */
    private float throttle;
    private double[][] placeholderPoints;
    /**
     * Right border polyline vertices in file units; they are divided by `worldScale` before being
     * compared with car positions.
     */
    private double[][] rightCheckpoints;
    private double[][] leftCheckpoints;
    /**
     * Divisor that turns checkpoint, waypoint and target coordinates from the files into the units
     * of `position`.
     */
    double worldScale;
    static boolean quickRace = false;
    public EffectPool effectPool;
    private SnowEmitter particleEmitter;
    private RaceSetup[] opponents;
    /**
     * Default table that the constructor replaces with the contents of the .aip file.
     */
    private double[][] aiWaypoints;
    /**
     * Seconds of simulated time per `update()` call, used for every Euler step in `updatePhysics`.
     */
    private double timeStep;
    private Timeline[] playerStats;
    /**
     * Cached by `updatePhysics` and overwritten for each car it steps, so they only hold the last
     * car's heading.
     */
    private double sinHeading, cosHeading;
    /**
     * Frames left before `brakeMesh` is hidden again after a downshift.
     */
    private int cooldown;
    public static boolean finished = false;
    /**
     * Set when the class loads and again as each race's countdown ends; finish and loss times in
     * `elapsedMillis` are measured from it.
     */
    static long startMillis = System.currentTimeMillis();
    static boolean crashed = false;
    /**
     * Starts at 100, loses 5 per border hit, and below 10 sets `lost`.
     */
    static int health;
    private Beacon beacon;
    /**
     * Number of waypoints the player has passed; it is never wrapped and is taken modulo the table
     * length wherever it indexes.
     */
    private int waypointIndex;
    /**
     * Edge flag so a lap is counted once per entry into the start band, not on every frame spent
     * inside it.
     */
    private boolean atStart;
    private Mesh brakeMesh;
    CarState player;
    static boolean abandoned = false;
    private Group compassGroup;
    private Mesh smokeMesh;
    /**
     * True when this frame's border pick hit. Because it is read before being cleared, it also
     * stops the next frame from storing a new `previousX`/`previousY`.
     */
    static boolean collided = false;
    /**
     * Last position taken on a frame that had no border hit; a collision puts the car back here.
     */
    private double previousX, previousY;
    private RayIntersection pickResult;
    /**
     * Tilt in degrees applied to the car model while `pressedKey` is 8; the body group is
     * counter-rotated by the same amount.
     */
    private float tiltAngle;
    private boolean tilting;
    static long elapsedMillis = 0L;
    /**
     * Player rank from `computeRank`, where 1 is first.
     */
    static int position = 0;
    private Placeholder[] extras;
    public static boolean lost = false;
    public int speedDisplay;
    static boolean caught;
    
    /**
     * Approximates atan2(y, x) with atan(r) ≈ r/(1+0.28r²) when |r| < 1 and π/2 − r/(r²+0.28)
     * otherwise, then shifts by ±π into the right quadrant. For example, y=2, x=−1 gives r=−2, so
     * 1.5708 + 2/4.28 = 2.038, close to the exact 2.034.
     */
    private float atan2Approx(float y, float x) {
        float angle;

        // A zero x would divide by zero below, so the axis directions are returned directly.
        if (x == 0.0F) {
            if (y > 0.0F) return 1.5707963F;
            if (y == 0.0F) return 0.0F;
            return -1.5707963F;
        }

        float ratio = y / x;
        float ratioA = ratio;
        float ratioB = ratio;
        
        // The ternary takes |ratio| to choose between the two rational forms.
        if ((ratio > 0.0F ? ratioB : -ratioB) < 1.0F) {
            angle = ratioA / (1.0F + 0.28F * ratioA * ratioA);
            if (x < 0.0F) {
                if (y < 0.0F) return angle - 3.1415927F;
                return angle + 3.1415927F;
            }
        } else {
            // For |r| ≥ 1 with x < 0 and y ≥ 0, this form already lands in the second quadrant, so
            // only a negative y needs the −π shift.
            angle = 1.5707963F - ratioA / (ratioA * ratioA + 0.28F);
            if (y < 0.0F) return angle - 3.1415927F;
        }

        return angle;
    }
    
    // rational approximation of atan for small arguments
    private static double atanCore(double z) {
        // `atanPositive` only passes |z| below tan(π/8) ≈ 0.4142, which is the range this
        // polynomial ratio is used on.
        double sq = z * z;
        double num = (((sq * 16.15364129822302 + 268.42548195503974) * sq + 1153.029351540485) * sq + 1780.406316433197) * sq + 896.7859740366387;
        double den = ((((sq + 58.95697050844462) * sq + 536.2653740312153) * sq + 1666.7838148816338) * sq + 2079.33497444541) * sq + 896.7859740366387;
        return num / den * z;
    }

    /**
     * Reduces any z ≥ 0 into the core's range. Above tan(3π/8) it uses π/2 − atan(1/z); between
     * the two bounds it uses π/4 + atan((z−1)/(z+1)). For example, z=1 gives π/4 + atanCore(0) =
     * π/4.
     */
    private static double atanPositive(double z) {
        if (z < 0.41421356237309503)
            return atanCore(z);
        if (z > 2.414213562373095)
            return (Math.PI / 2.0 - atanCore(1.0 / z));
        return (Math.PI / 4.0 + atanCore((z - 1.0) / (z + 1.0)));
    }

    /**
     * Uses the oddness of atan for negative input; z = 0 takes the else branch and yields −0.0,
     * which equals 0.
     */
    private static double atanSigned(double z) {
        if (z > 0.0)
            return atanPositive(z);
        else
            return -atanPositive(-z);
    }

    /**
     * Drops the references to the world, cars and groups so they can be reclaimed. Calling
     * `update()` afterwards fails inside its try block and does nothing.
     */
    public final void release() {
        playerStats = null;
        player = null;
        leftCheckpoints = null;
        rightCheckpoints = null;
        world = null;
        camera = null;
        placeholderPoints = null;

        for (int i = 0; i < extras.length; i++)
            extras[i] = null;
        if (opponents != null)
            for (int i = 0; i < opponents.length; i++)
                    opponents[i] = null;
        opponents = null;
        //release track geometry
        for (int i = 0; i < stageGroups.length; i++)
            stageGroups[i] = null;
        stageGroups = null;
    }

    /**
     * Installs `chassis` as the car's constants and zeroes the motion state. `gearRatio` and
     * `corneringStiffness` set here are replaced on the first `updatePhysics` call by the gear
     * table and the speed bands.
     */
    static void resetPlayer(CarState p, Timeline chassis) {
        p.chassis = chassis;
        p.displacement.x = 0.0f;
        p.displacement.y = 0.0f;
        p.position.x = 0.0;
        p.position.y = 0.0;
        p.velocity.x = 0.0;
        p.velocity.y = 0.0;
        p.heading = 0.0;
        p.angularVelocity = 0.0;
        p.steerInput = 0.0;
        p.powerScale = 0.0;
        p.brakeInput = 0;
        p.rpm = 0.0;
        p.gear = 1.0;
        p.gearRatio = 2.66;
        p.corneringStiffness = -175.0;
    }

    /**
     * Zero counts as positive, so a car with no y velocity adds +1 in the lap counters.
     */
    static double sign(double value) {
        if (value < 0.0) {
            return -1;
        }
        return 1;
    }

    static double abs(double value) {
        if (value < 0.0) {
            return -value;
        }
        return value;
    }

    /**
     * Advances one car by one Euler step of a two-axle tyre model. Velocity goes into the car
     * frame; slip angles give lateral tyre forces; engine or brake force and drag are added; the
     * result is divided by mass and inertia, turned back into world acceleration and integrated.
     * `velocity`, `position` and the step's `displacement` are kept in world space.
     */
    private void updatePhysics(CarState p, double timeStep) {
        sinHeading = Math.sin(p.heading);
        cosHeading = Math.cos(p.heading);

        // The matrix [[sin, cos], [cos, −sin]] is its own inverse, so the same form carries world
        // velocity into the car frame here and car acceleration back out further down.
        // `localVelocity.x` is the forward speed.
        p.localVelocity.x = (cosHeading * p.velocity.y) + (sinHeading * p.velocity.x);
        p.localVelocity.y = (-sinHeading * p.velocity.y) + (cosHeading * p.velocity.x);

        // cornering stiffness depends on forward speed
        if (p.localVelocity.x < 6.0)
            p.corneringStiffness = -40.0;
        else
            p.corneringStiffness = -70.0;
        // The bands overwrite each other in order, so the final values are −70 at 6 and above, −40
        // from 3 to 6, −10 from 1 to 3, −5 from 0.5 to 1, and 0 below 0.5, which includes
        // reversing.
        if (p.localVelocity.x < 3.0)
            p.corneringStiffness = -10.0;
        if (p.localVelocity.x < 1.0)
            p.corneringStiffness = -5.0;
        if (p.localVelocity.x < 0.5)
            p.corneringStiffness = 0.0; //do not allow turning at zero speed

        // With the constructor's chassis, `wheelBase` is 2.6, so this is 1.3·ω, the yaw speed
        // times one axle lever arm.
        p.yawVelocityTerm = p.chassis.wheelBase * 0.5 * p.angularVelocity;

        // Zero forward speed would divide by zero, so both slip angles are taken as zero then.
        if (p.localVelocity.x == 0.0)
            p.frontSlip = 0.0;
        else
            p.frontSlip = atanSigned(p.yawVelocityTerm / p.localVelocity.x);
        if (p.localVelocity.x == 0.0)
            p.rearSlip = 0.0;
        else
            p.rearSlip = atanSigned(p.localVelocity.y / p.localVelocity.x);

        // The front slip subtracts the steer angle, so steering into a turn creates a front force
        // even without yaw.
        p.slipSum = p.rearSlip + p.frontSlip - p.steerInput;
        p.slipDiff = p.rearSlip - p.frontSlip;

        // Half the weight on each axle; with `mass` = 1463 this is 1463·9.8·0.5 = 7168.7.
        p.normalLoad = p.chassis.mass * 9.80 * 0.5;
        p.lateralFront.x = 0.0;
        p.lateralFront.y = p.corneringStiffness * p.slipSum;
        // The stiffness-times-slip product is bounded to ±840.5 before being scaled by the load.
        p.lateralFront.y = Math.min(840.5, p.lateralFront.y);
        p.lateralFront.y = Math.max(-840.5, p.lateralFront.y);
        p.lateralFront.y *= p.normalLoad;
        //lateral = cornstiff * tire slip

        p.lateralRear.x = 0.0;
        p.lateralRear.y = p.corneringStiffness * p.slipDiff;
        p.lateralRear.y = Math.min(840.5, p.lateralRear.y);
        p.lateralRear.y = Math.max(-840.5, p.lateralRear.y);
        p.lateralRear.y *= p.normalLoad;

        //engine force
        switch ((int) p.gear) {
            case 1:
                p.gearRatio = 5.5;
                break;
            case 2:
                p.gearRatio = 4.5;
                break;
            case 3:
                p.gearRatio = 3.0;
                break;
            case 4:
                p.gearRatio = 0.8;
                break;
            case 5:
                p.gearRatio = 0.3;
                break;
        }
        // After a downshift `brakeMesh` stays visible while the counter runs down from 2, then is
        // hidden on the next call.
        if (cooldown > 0) cooldown--;
        else brakeMesh.setRenderingEnable(false);
        // Speed / 0.33 · gearRatio · 3.42 · 60/2π. For example, speed 10 in gear 1: 10/0.33 =
        // 30.3, ×5.5 = 166.7, ×3.42 = 570, ×60/6.283 ≈ 5443, so no shift happens.
        p.rpm = Math.sqrt(p.velocity.x * p.velocity.x + p.velocity.y * p.velocity.y) / 0.33 * p.gearRatio * 3.42 * 60.0 / 6.2831852;
        if (p.rpm < 10.0)
            p.rpm = 10.0; //not let rpm totally die
        // At most one gear change per step: up above 8000 rpm until gear 6, down below 2000 rpm
        // while above gear 1.
        if (p.rpm > 8000.0 && p.gear < 6) {
            p.gear += 1.0;
        } else if (p.rpm < 2000.0 && p.gear > 1) {
            brakeMesh.setRenderingEnable(true);
            cooldown = 2;

            p.gear -= 1.0;
        }
        //end gear change
        p.engineForce.x = throttle * 1640.0F * p.gearRatio * 3.42 * 0.7 / 0.34 / 5.0 * p.powerScale;
        // Above 1 unit of forward speed, braking replaces the engine force with −6000·brakeInput
        // against the direction of travel; full brake gives −600000.
        if (p.brakeInput > 0 && p.localVelocity.x > 1.0)
            p.engineForce.x = -6000.0 * p.brakeInput * sign(p.localVelocity.x);
        // Because `velocity` and `angularVelocity` are zeroed, the next step recomputes
        // `localVelocity` as zero too, which is the stopped state `update()` waits for before
        // setting `finished`.
        if (p.brakeInput == 100 && p.localVelocity.x <= 1.0) { //full brake at low speed stops the car completely
            p.localVelocity.x = p.localVelocity.y = p.lateralFront.x = p.lateralFront.y = p.lateralRear.x = p.lateralRear.y = p.dragForce.x = p.dragForce.y = p.accelVec.x = p.accelVec.y = p.engineForce.x = p.engineForce.y = 0.0;
            p.angularAccel = p.angularVelocity = p.velocity.x = p.velocity.y = p.acceleration.x = p.acceleration.y = 0.0;
        }

        p.engineForce.y = 0.0;

        // Linear plus quadratic drag per axis; `abs` keeps the quadratic term opposing motion.
        // Forward speed 10 gives −(500 + 600) = −1100.
        p.dragForce.x = -(50.0 * p.localVelocity.x + 6.0 * p.localVelocity.x * abs(p.localVelocity.x));
        p.dragForce.y = -(50.0 * p.localVelocity.y + 6.0 * p.localVelocity.y * abs(p.localVelocity.y));

        // `lateralFront.x` is always 0, so only the cosine of the steer angle projects the front
        // tyre force here.
        p.totalForce.x = p.engineForce.x + Math.sin(p.steerInput) * p.lateralFront.x + p.lateralRear.x + p.dragForce.x;
        p.totalForce.y = p.engineForce.y + Math.cos(p.steerInput) * p.lateralFront.y + p.lateralRear.y + p.dragForce.y;

        // Yaw torque from the two lateral forces at lever arms `frontArm` and `rearArm`, both 1.3
        // for the player.
        p.torque = p.chassis.frontArm * p.lateralFront.y - p.chassis.rearArm * p.lateralRear.y;

        //accel = force / mass
        p.accelVec.x = p.totalForce.x / p.chassis.mass;
        p.accelVec.y = p.totalForce.y / p.chassis.mass;
        p.angularAccel = p.torque / p.chassis.inertia;

        //rotate the car-relative acceleration into world space
        p.acceleration.x = (cosHeading * p.accelVec.y) + (sinHeading * p.accelVec.x);
        p.acceleration.y = (-sinHeading * p.accelVec.y) + (cosHeading * p.accelVec.x);

        // The acceleration is integrated into `velocity`; the next lines integrate that
        // into position.
        p.velocity.x += timeStep * p.acceleration.x;
        p.velocity.y += timeStep * p.acceleration.y;

        // The per-step displacement is kept separately because `update()` uses it to move scene
        // nodes by exactly this step.
        p.displacement.x = (float) (timeStep * p.velocity.x);
        p.displacement.y = (float) (timeStep * p.velocity.y);
        p.position.x += p.displacement.x;
        p.position.y += p.displacement.y;

        p.angularVelocity += timeStep * p.angularAccel;
        // Heading falls as angular velocity rises, matching the negated x axis used when placing
        // the car in the scene.
        p.heading -= timeStep * p.angularVelocity;
    }

    /**
     * Each byte becomes one char, so only single-byte text comes through as written. Any failure,
     * including a missing resource (null stream), returns null.
     */
    String readResource(String file) {
        try {
            InputStream input = getClass().getResourceAsStream(file);
            StringBuffer sb = new StringBuffer();
            int ch;
            while ((ch = input.read()) != -1) {
                sb.append((char) ch);

            }
            input.close();

            return sb.toString();
        } catch (Exception e) {
            System.out.println("Unable to create stream");
            return null;
        }
    }

    /**
     * Splits on every occurrence of `separator`: "1,2/3,4" with "/" gives {"1,2", "3,4"}. A
     * trailing separator adds an empty last element, and a string without the separator gives one
     * element.
     */
    static String[] split(String original, String separator) {
        Vector nodes = new Vector();
        int index = original.indexOf(separator);

        while (index >= 0) {
            nodes.addElement(original.substring(0, index));
            original = original.substring(index + separator.length());
            index = original.indexOf(separator);
        }
        nodes.addElement(original);

        String[] result = new String[nodes.size()];

        // At least one element is always added above, so this test always passes.
        if (nodes.size() > 0) {
            for (int loop = 0; loop < nodes.size(); loop++) {
                result[loop] = (String) nodes.elementAt(loop);
            }
        }
        return result;
    }

    public GameState2() {
        this.startSeqPath = "/startSeq.png";
        this.world = null;
        this.camera = null;
        // Slot layout: 0 is the player's car group, 1 to 3 are track parts detached in `loadScene`
        // (2 and 3 are the pick-tested borders), and 4 onward hold opponents.
        this.stageGroups = new Group[10];
        
        this.bodyGroup = new Group();
        this.auxGroup = new Group();
        this.thrustMesh = null;
        this.pressedKey = 0;
        this.score = 0;
        this.startTime = 0;
        this.throttle = 2.0f;
        this.placeholderPoints = new double[][]
{{-1,-1}};
        // Divides every file coordinate before it is compared with physics positions.
        this.worldScale = 39.3712;
        this.effectPool = null;
        this.particleEmitter = null;
        this.opponents = new RaceSetup[opponentCount];
        // Replaced below by the .aip file when that file loads.
        this.aiWaypoints = new double[][]{
    {-8.722, 1324.307},
    {961.024, 1829.901},
    {2179.423, 1813.324},
    {2577.268, 876.732},
    {2278.885, -109.592},
    {2718.171, -1750.701},
    {1789.867, -2297.737},
    {745.525, -2248.007},
    {24.431, -756.089},
    {0, 0},};
        this.timeStep = .01;
        this.playerStats = new Timeline[1];
        this.cooldown = 0;
        this.atStart = false;
        new Vec2d(this);
        new Vec2d(this);
        this.previousX = 0.0;
        this.previousY = 0.0;
        this.pickResult = new RayIntersection();
        this.tiltAngle = 0.0f;
        this.tilting = false;
        // Sized from `placeholderPoints`, so it holds one slot.
        this.extras = new Placeholder[this.placeholderPoints.length];
        try {
            // These statics are written through the instance; resetting them here keeps a finished
            // or lost flag from a previous race out of this one.
            this.health = 100;
            this.abandoned = false;
            this.caught = false;
            this.finished = false;
            this.lost = false;
            this.elapsedMillis = 0;
            // Takes the first four characters as the base name, which assumes a track path of the
            // "/tr1.m3g" form.
            String lcpFile = trackModelPath.substring(0, 4) + ".lcp";
            String rcpFile = trackModelPath.substring(0, 4) + ".rcp";
            String aipFile = trackModelPath.substring(0, 4) + ".aip";
            // Each file holds "x,y" pairs separated by "/". A missing file makes `split` throw
            // NullPointerException, which the IOException handler below does not catch, so
            // construction fails.
            String[] nodelist = split(this.readResource(lcpFile), "/");
            this.leftCheckpoints = new double[nodelist.length][2];
            for (int i = 0; i < nodelist.length; i++) {
                this.leftCheckpoints[i][0] = Double.valueOf(split(nodelist[i], ",")[0]).doubleValue();
                this.leftCheckpoints[i][1] = Double.valueOf(split(nodelist[i], ",")[1]).doubleValue();
            }
            nodelist = split(this.readResource(rcpFile), "/");
            this.rightCheckpoints = new double[nodelist.length][2];
            for (int i = 0; i < nodelist.length; i++) {
                this.rightCheckpoints[i][0] = Double.valueOf(split(nodelist[i], ",")[0]).doubleValue();
                this.rightCheckpoints[i][1] = Double.valueOf(split(nodelist[i], ",")[1]).doubleValue();
            }
            nodelist = split(this.readResource(aipFile), "/");
            this.aiWaypoints = new double[nodelist.length][2];
            for (int i = 0; i < nodelist.length; i++) {
                this.aiWaypoints[i][0] = Double.valueOf(split(nodelist[i], ",")[0]).doubleValue();
                this.aiWaypoints[i][1] = Double.valueOf(split(nodelist[i], ",")[1]).doubleValue();
            }

            this.world = new World();
            Image startLightsImage = Image.createImage(this.startSeqPath);
            CompositingMode cmodeHoriz = new CompositingMode();
            Appearance startLightsAppearance = new Appearance();
            new Sprite(startLightsImage, 50, 40);
            cmodeHoriz.setBlending(CompositingMode.ALPHA);
            startLightsAppearance.setCompositingMode(cmodeHoriz);
            // Loads the track and player car into `world` and fills `stageGroups[0]` to `[3]`; its
            // own catch swallows any failure, so later slots may stay null.
            this.loadScene(trackModelPath, playerModelPath);
            if (this.world != null) {
                this.camera = this.world.getActiveCamera();//get the Camera object of the world
                // Vertical field of view 80°, aspect 0.75, near plane 0.1, far plane 65.
                this.camera.setPerspective(80, 0.75f, 0.1f, 65);
            }

            Light light = new Light();
            light.setMode(Light.AMBIENT);
            light.setIntensity(0.8f);
            this.world.addChild(light);
            Group remoteModel = new Group();
            Group panels = null;
            // Loaded once and duplicated per opponent, so each opponent gets its own node tree.
            remoteModel = loadModelGroup(opponentModelPath);

            if (opponentCount > 0) {
                this.opponents = new RaceSetup[opponentCount];
            } else {
                this.opponents = null;

            }
            for (int i = 0; i < opponentCount; i++) {
                this.stageGroups[i+4] = (Group) remoteModel.duplicate();
                this.opponents[i] = new RaceSetup(this);
                // Starts outside a chase: i=0 at (−1.1, 2), i=1 at (0, 4), i=2 at (−1.1, 6).
                // Chase missions zero the x offset and multiply y by −5, for example (0, −10) for
                // i=0.
                this.opponents[i].setup(this.stageGroups[i+4], -1.1 * ((i + 1) % 2) *((SUMIDlet.missions[levelIndex].chase)?0:1), 2.0 * (i + 1)*((SUMIDlet.missions[levelIndex].chase)?-5:1));
                this.world.addChild(this.stageGroups[i+4]);
                if (debugMode)
                    this.world.addChild(panels);
                // Each opponent's two effect meshes are hidden and never shown again in this
                // class.
                Mesh opponentModelThrust = (Mesh) this.stageGroups[i+4].find(427378072);
                Mesh opponentModelSmoke = (Mesh) this.stageGroups[i+4].find(272480997);

                if (opponentModelSmoke != null)
                    opponentModelSmoke.setRenderingEnable(false);
                if (opponentModelThrust != null)
                    opponentModelThrust.setRenderingEnable(false);
            }
            // Without a beacon, or in a quick race, two scene meshes are hidden; otherwise
            // a `Beacon` is created and `update()` advances it each frame.
            if (quickRace ||!SUMIDlet.missions[levelIndex].hasBeacon)
            {
              if (this.world.find(587770405) != null)
                ((Mesh) this.world.find(587770405)).setRenderingEnable(false);
              if (this.world.find(353701419) != null)
                ((Mesh) this.world.find(353701419)).setRenderingEnable(false);
            }
            else
            this.beacon = new Beacon(this, SUMIDlet.missions[levelIndex].beaconPath,SUMIDlet.missions[levelIndex].beaconSpeed);


            // Scales the whole world by 0.2 for display; physics values are unaffected.
            this.world.setScale(0.2f, 0.2f, 0.2f);

            // Attached to `stageGroups[0]`, so the emitter and the `effectPool` built on it follow
            // the player car.
            this.particleEmitter = new SnowEmitter(90, this.stageGroups[0]);
            float[] sourcePosition = new float[]{0.0f, -5.0f, 1.0f};
            this.particleEmitter.setPosition(sourcePosition);
            this.effectPool = new EffectPool(this.particleEmitter, 10, this.stageGroups[0]);
        } catch (IOException ioe) {
        }
        // The player is built outside the try, so it exists even if scene loading threw an
        // IOException.
        this.player = new CarState(this);
        this.playerStats[0] = new Timeline(this);
        // These vectors must exist before `resetPlayer` and `updatePhysics` write their fields.
        this.player.engineForce = new Vec2d(this);
        this.player.lateralFront = new Vec2d(this);
        this.player.lateralRear = new Vec2d(this);
        this.player.dragForce = new Vec2d(this);
        this.player.accelVec = new Vec2d(this);
        this.player.totalForce = new Vec2d(this);
        this.player.localVelocity = new Vec2d(this);
        this.player.acceleration = new Vec2d(this);
        this.playerStats[0].frontArm = 1.3;
        this.playerStats[0].rearArm = 1.3;
        this.playerStats[0].wheelBase = this.playerStats[0].frontArm + this.playerStats[0].rearArm;
        this.playerStats[0].mass = 1463;
        this.playerStats[0].inertia = 1463;
        this.resetPlayer(this.player, this.playerStats[0]); //set all physics parameters to zero
        // Starts at y = 0.2, just outside the start band in `updateScore`, so launching does not
        // count a lap.
        this.player.position.y = 0.2f;
    }
    
    /**
     * The start band is |x| < 12 and −1.5 < y < 0. On the first frame inside it the score changes
     * by the sign of the y velocity, so crossing backwards takes a lap away. A negative stored
     * score is reported as 0.
     */
    public final int updateScore() {
        // count a lap each time the player crosses the start line
        if (abs(this.player.position.x) < 12.0 && this.player.position.y < 0.0 && this.player.position.y > -1.5) {
            if (this.atStart == false) {
                this.score = (int) (this.score + 1.0 * sign(this.player.velocity.y));
                this.atStart = true;
                System.currentTimeMillis();
            }
        } else {
            this.atStart = false;
        }
        if (this.score < 0) {
            return 0;
        }
        return this.score;
    }

    /**
     * Starts from last place (opponentCount + 1) and moves up one for each unfinished opponent the
     * player leads: fewer laps, or the same laps and fewer waypoints passed, or the same waypoint
     * with the player more than 3 units closer to it. With 3 opponents and two beaten, the rank is
     * 4 − 2 = 2.
     */
    public final int computeRank() {
        int rank = opponentCount + 1; //to start.
        if (this.opponents == null)
            return rank;
        for (int i = 0; i < opponentCount; i++) {
            // Opponents at or past `lapTarget` laps never count as behind the player.
            if (this.opponents[i].lap < lapTarget) {
                if (this.opponents[i].lap < this.score) {
                    rank -= 1;
                } else if (this.opponents[i].lap == this.score) {
                    if (this.opponents[i].waypointIndex < this.waypointIndex) {
                        rank--;
                    } else if (this.opponents[i].waypointIndex == this.waypointIndex) {
                        int nextPoint = this.waypointIndex % this.aiWaypoints.length;
                        if (Math.sqrt((this.aiWaypoints[nextPoint][0] - this.player.position.x) * (this.aiWaypoints[nextPoint][0] - this.player.position.x) + (this.aiWaypoints[nextPoint][1] - this.player.position.y) * (this.aiWaypoints[nextPoint][1] - this.player.position.y)) < Math.sqrt((this.aiWaypoints[nextPoint][0] - this.opponents[i].car.position.x) * (this.aiWaypoints[nextPoint][0] - this.opponents[i].car.position.x) + (this.aiWaypoints[nextPoint][1] - this.opponents[i].car.position.y) * (this.aiWaypoints[nextPoint][1] - this.opponents[i].car.position.y)) - 3.0) {
                            rank--;
                        }
                    }
                }
            }
        }
        return rank;
    }

    /**
     * Returns the group with a fixed id from the first World in the file. It lifts one part by 0.1
     * and hides two parts, whose ids match the meshes `loadScene` later uses as `smokeMesh` and
     * `brakeMesh`. Any failure, including a file with no World, returns null.
     */
    private static Group loadModelGroup(String m3gFile) {
        World spaceScene = null;
        Group remoteModel = null;
        Node modelPart = null;
        Object3D[] modelFile = null;
        try {
            modelFile = Loader.load(m3gFile);
            for (int i = 0; i < modelFile.length; i++) {
                if (modelFile[i] instanceof World) {
                    spaceScene = (World) modelFile[i];
                    break;
                }
            }
            remoteModel = (Group) spaceScene.find(421721094);
            modelPart = (Node) remoteModel.find(1001025213);
            if (modelPart != null) {
                modelPart.translate((float) 0.0, (float) 0.1, (float) 0.0);
            }
            modelPart = (Node) remoteModel.find(197321093);
            if (modelPart != null) {
                modelPart.setRenderingEnable(false);
            }
            modelPart = (Node) remoteModel.find(973754243);
            if (modelPart != null) {
                modelPart.setRenderingEnable(false);
            }
            // An M3G node can have only one parent, so the group is detached before the caller
            // adds it elsewhere.
            spaceScene.removeChild(remoteModel);
            return remoteModel;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Same load-and-detach pattern as `loadModelGroup`, for the backdrop added in `loadScene`; it
     * returns null on any failure.
     */
    private static Group loadPanorama() {
        World spaceScene = null;
        Group stageComponent = null;
        Object3D[] modelFile = null;
        try {
            modelFile = Loader.load("/pano.m3g");
            for (int i = 0; i < modelFile.length; i++) {
                if (modelFile[i] instanceof World) {
                    spaceScene = (World) modelFile[i];
                    break;
                }
            }
            stageComponent = (Group) spaceScene.find(421721094);
            spaceScene.removeChild(stageComponent);
            return stageComponent;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Same pattern; the result marks the mission target position in `loadScene`.
     */
    private static Group loadTarget() {
        World spaceScene = null;
        Group flag = null;
        Object3D[] modelFile = null;
        try {
            modelFile = Loader.load("/Target.m3g");
            for (int i = 0; i < modelFile.length; i++) {
                if (modelFile[i] instanceof World) {
                    spaceScene = (World) modelFile[i];
                    break;
                }
            }
            flag = (Group) spaceScene.find(421721094);
            spaceScene.removeChild(flag);
            return flag;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Same pattern; the result becomes `compassGroup`, which `update()` turns toward the next
     * waypoint.
     */
    private static Group loadNavy() {
        World spaceScene = null;
        Group flag = null;
        Object3D[] modelFile = null;
        try {
            modelFile = Loader.load("/Navy.m3g");
            for (int i = 0; i < modelFile.length; i++) {
                if (modelFile[i] instanceof World) {
                    spaceScene = (World) modelFile[i];
                    break;
                }
            }
            flag = (Group) spaceScene.find(421721094);
            spaceScene.removeChild(flag);
            return flag;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Makes the loaded track World the live `world`, moves chosen nodes into `stageGroups[1]` to
     * `[3]` and builds `stageGroups[0]` from `bodyGroup` plus the car model. It also sets blending
     * and perspective correction on selected meshes and applies the skin texture. An exception
     * stops the build silently, leaving later steps undone.
     */
    private void loadScene(String m3gScene, String m3gCar) {
        try {
            Object3D[] sceneFile = null;
            sceneFile = Loader.load(m3gScene);
            for (int i = 0; i < sceneFile.length; i++) {
                if (sceneFile[i] instanceof World) {
                    this.world = (World) sceneFile[i];
                    break;
                }
            }
            Group components = null;
            Node itemNode = null;
            Mesh meshPart = null;
            CompositingMode alphaBlending = new CompositingMode();
            alphaBlending.setBlending(CompositingMode.ALPHA);
            
            PolygonMode perspectiveCorrection = new PolygonMode();
            new Appearance();
            Appearance appearance = null;
            // Detach-then-reparent pattern: find the parent group, find the child, remove it from
            // the parent, then add it to a new Group.
            itemNode = (Node) (components = (Group) this.world.find(423340160)).find(323743737);
            components.removeChild(itemNode);
            this.stageGroups[2] = new Group();
            this.stageGroups[2].addChild(itemNode);
            if ((meshPart = (Mesh) this.world.find(96385343)) != null)
            {
                (meshPart.getAppearance(0)).setCompositingMode(alphaBlending);
            }
            if ((meshPart = (Mesh) this.world.find(917023713)) != null)
            {
                (meshPart.getAppearance(0)).setCompositingMode(alphaBlending);
            }

            perspectiveCorrection.setPerspectiveCorrectionEnable(true);
            // `meshPart` here holds the result of the second lookup, so perspective correction
            // goes only to that mesh, and only if it exists.
            if (meshPart != null)
            {
                (meshPart.getAppearance(0)).setPolygonMode(perspectiveCorrection);
            }
            
            itemNode = (Node) (components = (Group) this.world.find(181411494)).find(888075723);
            components.removeChild(itemNode);
            this.stageGroups[3] = new Group();
            this.stageGroups[3].addChild(itemNode);
            itemNode = (Node) (components = (Group) this.world.find(480886)).find(719213535);
            appearance = (meshPart = (Mesh) components.find(719213535)).getAppearance(0);
            appearance.setPolygonMode(perspectiveCorrection);
            // Sets back the same Appearance object whose polygon mode was just changed.
            meshPart.setAppearance(0, appearance);

            (meshPart = (Mesh) this.world.find(295804621)).getAppearance(0).setPolygonMode(perspectiveCorrection);
            components.removeChild(itemNode);
            this.stageGroups[1] = new Group();
            this.stageGroups[1].addChild(itemNode);
            itemNode = (Node) (components = (Group) this.world.find(59430898)).find(778511261);
            components.removeChild(itemNode);
            // The car body sits in `bodyGroup` inside `stageGroups[0]`, so it can roll and
            // counter-tilt relative to the car model beside it.
            this.bodyGroup.addChild(itemNode);
            this.stageGroups[0] = new Group();
            this.stageGroups[0].addChild(this.bodyGroup);
            this.compassGroup = new Group();

            this.compassGroup = loadNavy();
            this.bodyGroup.addChild(this.compassGroup);
            // Places the compass above and ahead of the body so it moves with the car.
            this.compassGroup.setTranslation(0.0f, 3.0f, 2.0f);
            components = loadModelGroup(m3gCar);
            this.stageGroups[0].addChild(components);


            // Shown by `update()` while `brakeInput` > 0; `smokeMesh` follows rear slip and
            // `brakeMesh` follows downshifts.
            this.thrustMesh = (Mesh) components.find(272480997);
            
            (this.thrustMesh.getAppearance(0)).setCompositingMode(alphaBlending);
            (meshPart = (Mesh) components.find(427378072)).getAppearance(0).setCompositingMode(alphaBlending);
            this.smokeMesh = (Mesh) components.find(197321093);
            this.brakeMesh = (Mesh) components.find(973754243);
             this.brakeMesh.getAppearance(0).setCompositingMode(alphaBlending);
            Mesh interiorMesh = (Mesh) components.find(511261270);
            Image carTexture = Image.createImage(SUMIDlet.skinPath);
            // Any alpha in the skin image is dropped.
            Image2D img = new Image2D(Image2D.RGB, carTexture);
            (interiorMesh.getAppearance(0)).getTexture(0).setImage(img);
            this.world.addChild(this.stageGroups[0]);
            this.world.addChild(this.stageGroups[1]);
            this.world.addChild(this.stageGroups[2]);
            this.world.addChild(this.stageGroups[3]);


            this.world.addChild(loadPanorama());



            // The target marker is placed at the mission target divided by `worldScale`;
            // `update()` tests arrival against the same scaled values.
            if (!SUMIDlet.missions[levelIndex].lapRace) {
                components = loadTarget();
                components.setTranslation((float) (SUMIDlet.missions[levelIndex].targetX/this.worldScale), (float) (SUMIDlet.missions[levelIndex].targetY/this.worldScale), (float) 0.0);
                ((Mesh) components.find(477981236)).getAppearance(0).setCompositingMode(alphaBlending);

                this.world.addChild(components);
            }
        } catch (Exception e) {
        }
    }
    /**
     * Slack on every bound test, so an intersection that falls on a segment end or an axis-aligned
     * segment still passes despite rounding.
     */
    private static final double ACCURACY = 0.2;

    /**
     * Determines whether the point (w,z) lies, within ACCURACY, inside the
     * bounding boxes of both the segment (u,x)-(v,y) and the segment (p,q)-(r,s).
     */
    private static boolean segmentsOverlap(double w, double z,
            double u, double x,
            double v, double y,
            double p, double q,
            double r, double s) {
        boolean z_overlaps_u,
                z_overlaps_v,
                w_overlaps_u,
                w_overlaps_v,
                z_overlaps_p,
                z_overlaps_r,
                w_overlaps_p,
                w_overlaps_r;

        // Check whether w overlaps the segment p,r.
        w_overlaps_p = ((p - ACCURACY) < w) && (w < (r + ACCURACY));
        // Each coordinate is tested against both orderings of its two ends, so segments stored in
        // either direction pass. With p=5, r=1, w=3 the first test fails (4.8 < 3 is false) but
        // the second holds (0.8 < 3 < 5.2).
        w_overlaps_r = ((r - ACCURACY) < w) && (w < (p + ACCURACY));



        // Check whether w overlaps the segment u,v.
        w_overlaps_u = ((u - ACCURACY) < w) && (w < (v + ACCURACY)); 
	w_overlaps_v = ((v - ACCURACY) < w) && (w < (u + ACCURACY)); 

        // Check whether z overlaps the segment q,s.
        z_overlaps_p = ((q - ACCURACY) < z) && (z < (s + ACCURACY));
        z_overlaps_r = ((s - ACCURACY) < z) && (z < (q + ACCURACY));

        // Check whether z overlaps the segment x,y.
        z_overlaps_u = ((x - ACCURACY) < z) && (z < (y + ACCURACY));
        z_overlaps_v = ((y - ACCURACY) < z) && (z < (x + ACCURACY));

        // The point must lie in both boxes on both axes. At the call sites the first argument is
        // the x of the intersection and the second its y.
        if ((w_overlaps_u || w_overlaps_v) && (z_overlaps_u || z_overlaps_v) && (w_overlaps_p || w_overlaps_r) && (z_overlaps_p || z_overlaps_r)) {
            return true;

        }
        return false;
    }

    public final void update() {
        try {
            // Recorded only once, on the first frame.
            if (this.startTime == 0) {
                this.startTime = System.currentTimeMillis();
            }
            // Each frame adds 0.0785 rad while under the 0.1257 limit, so steering stops at 0 →
            // 0.0785 → 0.157 rad.
            if (this.pressedKey == 2 || this.pressedKey == 52) //left
            {
                if (this.player.steerInput > -0.12566370400000001) {
                    this.player.steerInput -= 0.078539815;
                }
            }
            else if (this.pressedKey == 5 || this.pressedKey == 54) //right
            {
                if (this.player.steerInput < 0.12566370400000001) {
                    this.player.steerInput += 0.078539815;
                }
            }
            // This brake setting is kept by the next block but `powerScale` is overwritten below,
            // so the braking effect comes from `brakeInput` in `updatePhysics`.
            if (this.pressedKey == 6 || this.pressedKey == 50) //brake
            {
                this.player.brakeInput = 100;
                this.player.powerScale = 0;
            }

            // Only the tilt animation reads this flag; it has no effect on physics.
            this.tilting = false;
            if (this.pressedKey == 8) //up
            {
                this.tilting = true;
            }
            //unsteering

            if (this.pressedKey == 0) {
                if (this.player.steerInput < -0.031415926000000004) {
                    this.player.steerInput += 0.04487989428571429;
                } else if (this.player.steerInput > 0.04487989428571429) {
                    this.player.steerInput -= 0.031415926000000004;
                } else {
                    this.player.steerInput = 0;
                }
            }

            // The empty statement keeps the brake states; every other state releases the brakes.
            if (this.pressedKey == 50 || this.pressedKey == 6);
            else {
                this.player.brakeInput = 0;
                this.player.powerScale = 100;
            }

            this.player.wallContacts = 0;
            this.player.kerbContacts = 0;

            if (this.beacon != null && SUMIDlet.missions[levelIndex].hasBeacon) {
                this.beacon.update();
            }
            // Overwritten on every frame, so the 100 or 0 set above never reaches physics unless a
            // finish or collision block below changes it again.
            this.player.powerScale = 80 + (int)(this.throttle * 10);

           // Scene x is −position.x, hence the negation. Within 15 units of the target on both
           // axes, the controls freeze to a full stop, the finish time is recorded once, and
           // `finished` is set once the car has come to rest.
           if (!quickRace && !SUMIDlet.missions[levelIndex].lapRace && (Math.abs(-this.player.position.x - SUMIDlet.missions[levelIndex].targetX/ this.worldScale) < 15) && (Math.abs(this.player.position.y - SUMIDlet.missions[levelIndex].targetY/ this.worldScale) < 15)) {
                this.player.steerInput = 0.0;
                this.player.powerScale = 0.0;
                this.player.brakeInput = 100;
                if (elapsedMillis == 0) {
                    elapsedMillis = System.currentTimeMillis() - startMillis;
                }
                if (this.player.localVelocity.x == 0.0 && this.player.localVelocity.y == 0.0) {
                    this.finished = true;
                }
            }

            // A loss (low health or a near miss in a chase) stops the car the same way and
            // also ends with `finished`.
            if (this.lost) {

                this.player.steerInput = 0.0;
                this.player.powerScale = 0.0;
                this.player.brakeInput = 100;
                if (elapsedMillis == 0) {
                    elapsedMillis = System.currentTimeMillis() - startMillis;
                }
                if (this.player.localVelocity.x == 0.0 && this.player.localVelocity.y == 0.0) {
                    this.finished = true;

                }
            }

    // `updateScore` runs only when this short-circuit reaches it, so laps are counted only in
    // lap races outside the quick race. Otherwise the rank is refreshed instead.
    if (!quickRace && SUMIDlet.missions[levelIndex].lapRace && this.updateScore() == lapTarget) {
                this.player.steerInput = 0.0;
                this.player.powerScale = 0.0;
                this.player.brakeInput = 100;
                if (elapsedMillis == 0) {
                    elapsedMillis = System.currentTimeMillis() - startMillis;
                }
                if (this.player.localVelocity.x == 0.0 && this.player.localVelocity.y == 0.0) {
                    this.finished = true;

                }
            } else
            {
                position = this.computeRank();
            }


            ///check for collision with vehicle.
            if (this.opponents != null) {
                // Contact within 0.8 units cuts the player's velocity to 70 %, cuts power and sets
                // a light brake, unless a finish above has timed the race and holds the full brake
                // that stops the car; only the first contact found is handled. In chase missions,
                // coming within 8 units marks the race as lost.
                for (int i = 0; i < this.opponents.length; i++) {
                    float playerDist = (float) Math.sqrt((float)((this.player.position.x - this.opponents[i].car.position.x) * (this.player.position.x - this.opponents[i].car.position.x) + (this.player.position.y - this.opponents[i].car.position.y) * (this.player.position.y - this.opponents[i].car.position.y)));
                    if (playerDist < 0.80f) {
                        if (vibrateEnabled)
                             this.display.vibrate(200);
                        this.player.velocity.x = 0.7 * this.player.velocity.x;
                        this.player.velocity.y = 0.7 * this.player.velocity.y;
                        this.player.powerScale = 0.0;
                        if (elapsedMillis == 0)
                            this.player.brakeInput = 20;
                        break;
                    }
                    else if (SUMIDlet.missions[levelIndex].chase&&playerDist < 8.0f){
                    this.caught = true;
                    this.lost = true;
                    }
                }
            }
            // remember the last position that did not hit the track border
            if (!collided) {
                this.previousX = this.player.position.x;
                this.previousY = this.player.position.y;
            }

            // Physics runs before the border picks, so the picks test the position reached in this
            // step.
            this.updatePhysics(this.player, this.timeStep);
            // Cleared after the previous position was stored, so the test above used the last
            // frame's result.
            collided = false;
            //check player collision onto the track with a raycasted pick test
            {
                // Casts a ray straight down from 0.2 above the car's scene position (−x, y)
                // against the right border group; scope −1 matches every node.
                if (this.stageGroups[3].pick(-1, (float) -this.player.position.x, (float) this.player.position.y, 0.2f, (float) 0.0, (float) 0.0, (float) -1.0, this.pickResult)) {
                    if (vibrateEnabled)
                        this.display.vibrate(200);
                    collided = true;
                    // Keeps the movement vector from being zero so the slope `vTangent` below is
                    // not 0/0.
                    if (this.previousX == this.player.position.x) {
                        this.previousX += .01;
                    }
                    if (this.previousY == this.player.position.y) {
                        this.previousY += .01;
                    }



                    // Walks the right border edges i→k, wrapping the last vertex back to the
                    // first, and handles the first edge the movement crosses.
                    for (int i = 0; i < this.rightCheckpoints.length; i++) {
                        //tangent for slope (m) of bounding line

                        int k = 0;
                        if (i + 1 == this.rightCheckpoints.length) {
                            k = 0;
                        } else {
                            k = i + 1;
                        }
                        double w, z;
                        w = z = 0.0;
                        double delRise = this.rightCheckpoints[k][1] / this.worldScale - this.rightCheckpoints[i][1] / this.worldScale;
                        double delRun = this.rightCheckpoints[k][0] / this.worldScale - this.rightCheckpoints[i][0] / this.worldScale;
                        double yBound = 0.0;
                        double rTangent = delRise / delRun;

                        // The edge line is y = rTangent·x − yBound, in scene coordinates.
                        yBound = (this.rightCheckpoints[i][0] / this.worldScale) * rTangent - this.rightCheckpoints[i][1] / this.worldScale;

                        // The movement line runs from (−previousX, previousY) to (−x, y) as y =
                        // vTangent·x − ppB; equating the two lines gives the crossing at (z, w).
                        double vTangent = (this.player.position.y - this.previousY) / -(this.player.position.x - this.previousX);
                        double ppB = (-this.previousX) * vTangent - (this.previousY);
                        z = (ppB - yBound) / (vTangent - rTangent);
                        w = (z * rTangent) - yBound;
                        if (segmentsOverlap(z, w, -this.previousX, this.previousY, -this.player.position.x, this.player.position.y, this.rightCheckpoints[i][0] / this.worldScale, this.rightCheckpoints[i][1] / this.worldScale, this.rightCheckpoints[k][0] / this.worldScale, this.rightCheckpoints[k][1] / this.worldScale)) {
                            //determine heading
                            float deltaX = (float) ((this.rightCheckpoints[k][0] - this.rightCheckpoints[i][0]) / this.worldScale);
                            float deltaY = (float) ((this.rightCheckpoints[k][1] - this.rightCheckpoints[i][1]) / this.worldScale);

                            //slide along slope of line
                            this.player.heading = -this.atan2Approx(deltaX, deltaY) + 0.02;
                            //reset current vector
                            this.player.displacement.x = 0;
                            this.player.displacement.y = 0;
                            float norm = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);

                            float impactCurrentDist = (float) Math.sqrt((this.player.localVelocity.x) * (this.player.localVelocity.x) + (this.player.localVelocity.y) * (this.player.localVelocity.y));
                            // Overwritten from `velocity` at the next physics step; this frame it
                            // drives the body offset and nothing else.
                            this.player.localVelocity.x = 10;
                            this.player.localVelocity.y = 0;
                            // Redirects the velocity along the edge at two-thirds of the impact
                            // speed; an impact at 15 leaves 10.
                            this.player.velocity.x = -deltaX * impactCurrentDist / (1.5 * norm);
                            this.player.velocity.y = (deltaY * impactCurrentDist / (1.5 * norm));
                            break;
                        }
                    }
                }
                // Same crossing search against the left border group and `leftCheckpoints`.
                if (this.stageGroups[2].pick(-1, (float) -this.player.position.x, (float) this.player.position.y, 0.2f, (float) 0.0, (float) 0.0, (float) -1.0, this.pickResult)) {
                    if (vibrateEnabled)
                        this.display.vibrate(200);
                    collided = true;
                    if (this.previousX == this.player.position.x) {
                        this.previousX += .01;
                    }
                    if (this.previousY == this.player.position.y) {
                        this.previousY += .01;
                    }



                    for (int i = 0; i < this.leftCheckpoints.length; i++) {
                        //tangent for slope (m) of bounding line

                        int k = 0;
                        if (i + 1 == this.leftCheckpoints.length) {
                            k = 0;
                        } else {
                            k = i + 1;
                        }
                        double w, z;
                        w = z = 0.0;
                        double delRise = this.leftCheckpoints[k][1] / this.worldScale - this.leftCheckpoints[i][1] / this.worldScale;
                        double delRun = this.leftCheckpoints[k][0] / this.worldScale - this.leftCheckpoints[i][0] / this.worldScale;
                        double yBound = 0.0;
                        double rTangent = delRise / delRun;

                        yBound = (this.leftCheckpoints[i][0] / this.worldScale) * rTangent - this.leftCheckpoints[i][1] / this.worldScale;

                        double vTangent = (this.player.position.y - this.previousY) / -(this.player.position.x - this.previousX);
                        double ppB = (-this.previousX) * vTangent - (this.previousY);
                        z = (ppB - yBound) / (vTangent - rTangent);
                        w = (z * rTangent) - yBound;
                        if (segmentsOverlap(z, w, -this.previousX, this.previousY, -this.player.position.x, this.player.position.y, this.leftCheckpoints[i][0] / this.worldScale, this.leftCheckpoints[i][1] / this.worldScale, this.leftCheckpoints[k][0] / this.worldScale, this.leftCheckpoints[k][1] / this.worldScale)) {
                            //determine heading
                            float deltaX = (float) ((this.leftCheckpoints[k][0] - this.leftCheckpoints[i][0]) / this.worldScale);
                            float deltaY = (float) ((this.leftCheckpoints[k][1] - this.leftCheckpoints[i][1]) / this.worldScale);

                            //slide along slope of line
                            this.player.heading = -this.atan2Approx(deltaX, deltaY) - 0.02;
                            //reset current vector
                            this.player.displacement.x = 0;
                            this.player.displacement.y = 0;
                            float norm = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);

                            float impactCurrentDist = (float) Math.sqrt((this.player.localVelocity.x) * (this.player.localVelocity.x) + (this.player.localVelocity.y) * (this.player.localVelocity.y));
                            this.player.localVelocity.x = 10;
                            this.player.localVelocity.y = 0;
                            this.player.velocity.x = -deltaX * impactCurrentDist / (1.5 * norm);
                            this.player.velocity.y = (deltaY * impactCurrentDist / (1.5 * norm));
                            break;
                        }
                    }
                }
            }
            // The car returns to the last safe position, so the scene translation below is
            // skipped. Starting from 100 health, the 19th hit leaves 5 and sets `lost`.
            if (collided) {
                this.player.steerInput = 0;
                this.player.position.x = this.previousX;
                this.player.position.y = this.previousY;
                this.health -= 5;
                if (this.health < 10) {
                    this.lost = true;
                }
            }
            double raceAngle = this.player.heading * 180.0 / 3.1415926;
            double steerAngle = this.player.steerInput * 180.0 / 3.1415926;

            if (this.player.brakeInput > 0) {
                this.thrustMesh.setRenderingEnable(true);
            } else {
                this.thrustMesh.setRenderingEnable(false);
            }

            // Rolls the body by −3·ω degrees and sinks it by forward speed/500; `setOrientation`
            // resets each frame, so none of this accumulates.
            this.bodyGroup.setOrientation((float) (this.player.angularVelocity * -3.0), 0, 0, 1);
            this.bodyGroup.setTranslation(0, (float) -this.player.localVelocity.x / 500, 0);
            // Yaw from heading, plus a lean of 8·ω degrees about y, are rebuilt from scratch every
            // frame.
            this.stageGroups[0].setOrientation((float) raceAngle, (float) 0, (float) 0, (float) 1);
            this.stageGroups[0].postRotate((float) (this.player.angularVelocity * 8), (float) 0, (float) 1, (float) 0);

            // Tilt rises 1° per frame with `pressedKey` 8. On reaching 20 it steps back to 19, so
            // it holds at 19; when released it falls 5° per frame.
            if (this.tilting && this.tiltAngle < 20) {
                this.tiltAngle += 1;
                if (this.tiltAngle == 20.0f) {
                    this.tiltAngle -= 1;
                }
                this.stageGroups[0].postRotate(this.tiltAngle, 1f, 0, 0);
                this.bodyGroup.postRotate(-this.tiltAngle, 1f, 0, 0);
            } else if (!this.tilting && this.tiltAngle > 0) {
                this.tiltAngle -= 5;
                this.stageGroups[0].postRotate(this.tiltAngle, 1f, 0, 0);
                this.bodyGroup.postRotate(-this.tiltAngle, 1f, 0, 0);
            }
            // While not colliding, the world node moves by this step's displacement and the car
            // group is placed at (−x, y).
            if (!collided) {
                ((Group) this.world.find(922770394)).translate(-this.player.displacement.x, this.player.displacement.y, 0.0f);
                this.stageGroups[0].setTranslation(-(float) this.player.position.x, (float) this.player.position.y, (float) 0.0);

                // Adds the squared step length, not the length itself.
                this.player.speed += this.player.displacement.x * this.player.displacement.x + this.player.displacement.y * this.player.displacement.y;
            }





            // Each of the two nodes turns only for its own steer sign, by twice the steer angle in
            // degrees (0.157 rad gives about 18°); the other keeps its last orientation.
            this.auxGroup = (Group) this.world.find(855699873);
            if (steerAngle < 0) {
                this.auxGroup.setOrientation((float) steerAngle * 2.0f, 0, 0, -1);
            }
            this.auxGroup = (Group) this.world.find(933009084);
            if (steerAngle > 0) {
                this.auxGroup.setOrientation((float) steerAngle * 2.0f, 0, 0, -1);
            }

            // The smoke mesh shows when the rear slip angle exceeds 0.3 rad.
            if (Math.abs(this.player.rearSlip) > 0.3f) {
                this.smokeMesh.setRenderingEnable(true);
            } else {
                this.smokeMesh.setRenderingEnable(false);
            }
            //update remote cars
            if (this.opponents != null) {
                for (int i = 0; i < this.opponents.length; i++) {
                    RaceSetup opp = this.opponents[i];
                    //checking for laps
                    if (abs(opp.car.position.x) < 6.0 && opp.car.position.y < 0.0 && opp.car.position.y > -1) {
                        if (opp.atStart == false) {
                            opp.lap = (int) (opp.lap + (1.0 * sign(opp.car.velocity.y)));
                            opp.atStart = true;
                        }
                    } else {
                        opp.atStart = false;
                    }
                }
                for (int i = 0; i < this.opponents.length; i++) {
                    // In lap races an opponent that has completed `lapTarget` laps is held
                    // at full brake.
                    if (this.opponents[i].lap == lapTarget && SUMIDlet.missions[levelIndex].lapRace) {
                        this.opponents[i].car.powerScale = 0.0;
                        this.opponents[i].car.brakeInput = 100;
                    } else {
                        RaceSetup r = this.opponents[i];
                        // Integer division makes later opponents stronger. With 3 opponents,
                        // `powerOffset` is −45, −22 and −15, so `powerScale` is 20, 43 and 50.
                        int powerOffset = -(this.opponents.length * 15 / (i + 1));

                        int playerWaypoint;
                        int opponentWaypoint = r.waypointIndex % this.aiWaypoints.length;

                        // An opponent reaching within 20 units of its waypoint on both axes moves
                        // on to the next; its `waypointIndex` is never wrapped, and `computeRank`
                        // compares it with the player's.
                        if (Math.abs(-r.car.position.x - this.aiWaypoints[opponentWaypoint][0]/ this.worldScale) < 20 && (Math.abs(r.car.position.y - this.aiWaypoints[opponentWaypoint][1]/ this.worldScale) < 20)) {
                            r.waypointIndex++;
                            opponentWaypoint++;
                        }
                        // After the last waypoint the target wraps to 0 and the heading resets to
                        // 0.
                        if (opponentWaypoint == this.aiWaypoints.length) {
                            opponentWaypoint = 0;
                            r.car.heading = 0.0;
                        }
                        // The player's waypoint counter advances here, once per opponent
                        // processed, so with opponents present the check below never advances it.
                        playerWaypoint = this.waypointIndex % this.aiWaypoints.length;
                        if (Math.abs(-this.player.position.x - this.aiWaypoints[playerWaypoint][0]/ this.worldScale) < 20 && (Math.abs(this.player.position.y - this.aiWaypoints[playerWaypoint][1]/ this.worldScale) < 20)) {
                            ++this.waypointIndex;
                        }


                        // heading towards the opponent's next waypoint
                        double targetHeading = (-this.atan2Approx((float) ((-r.car.position.x - this.aiWaypoints[opponentWaypoint][0]/ this.worldScale)), (float) (r.car.position.y - this.aiWaypoints[opponentWaypoint][1]/ this.worldScale)) - 3.1415926) % 6.2831852;
                        if (targetHeading < -3.1415926) {
                            targetHeading += 6.2831852;
                        }
                        if (targetHeading > 3.1415926) {
                            targetHeading = -6.2831852 - targetHeading;
                        }

                        // Steers by the heading error, wrapped into ±π; unlike the player, there
                        // is no ±0.157 limit.
                        r.car.steerInput = -(targetHeading - r.car.heading);
                        if (Math.abs(r.car.steerInput) > 3.1415926) {
                            if (r.car.steerInput > 0.0) {
                                r.car.steerInput -= 6.2831852;
                            } else {
                                r.car.steerInput += 6.2831852;
                            }
                        }

                        r.car.powerScale = powerOffset+65;
                        this.updatePhysics(r.car, this.timeStep);
                        // Heading beyond one full turn is reset to 0.
                        if (Math.abs(r.car.heading) > 6.2831852) {
                            r.car.heading = 0;
                        }
                        // Moves the opponent group by its own step displacement, with x negated as
                        // for the player.
                        r.group.translate(-r.car.displacement.x, r.car.displacement.y, 0.0f);
                        r.car.speed += r.car.displacement.x * r.car.displacement.x + r.car.displacement.y * r.car.displacement.y;
                        raceAngle = r.car.heading * 180.0 / 3.1415926;
                        r.group.setOrientation((float) raceAngle, (float) 0, (float) 0, (float) 1);
                        if (SUMIDlet.missions[levelIndex].spinEnabled)
                            r.group.postRotate((float) (r.car.angularVelocity * 6), (float) 0, (float) 1, (float) 0);
                    }
                }
            }
            ///////////////WAYPOINT COMPUTE
            int nextRef = (this.waypointIndex + 3) % this.aiWaypoints.length;
            if (Math.abs(-this.player.position.x - this.aiWaypoints[nextRef][0]/ this.worldScale) < 30 && (Math.abs(this.player.position.y - this.aiWaypoints[nextRef][1]/ this.worldScale) < 30) && (this.opponents == null || this.opponents.length == 0)) {
                ++this.waypointIndex;
            }
            if (nextRef >= this.aiWaypoints.length) {
                nextRef = 0;
            }
            double targetHeading = -this.atan2Approx((float) ((-this.player.position.x - this.aiWaypoints[nextRef][0]/ this.worldScale)), (float) (this.player.position.y - this.aiWaypoints[nextRef][1]/ this.worldScale)) - 3.1415926;
            // Relative bearing in degrees between the compass target and the player's heading.
            float compassAngle = (float) ((targetHeading - this.player.heading) * 180.0 / 3.1415926);


            this.compassGroup.setOrientation(compassAngle, (float) 0, (float) 0, (float) 1);

            // The speed magnitude is multiplied by 3.6f and truncated, so a speed of 10 shows
            // as 35.
            this.speedDisplay = (int)(Math.sqrt(this.player.velocity.x * this.player.velocity.x + this.player.velocity.y * this.player.velocity.y) * 3.6f);

        } catch (Exception e) {
        }

    }
}
