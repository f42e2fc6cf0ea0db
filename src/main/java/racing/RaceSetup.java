package racing;

import javax.microedition.m3g.Group;

/**
 * One opponent: its car physics, its scene group, its lap count and the number of waypoints it
 * has passed.
 */
final class RaceSetup {
    private final GameState2 engine;
    CarState car;
    Group group;
    int lap;
    int waypointIndex;
    /**
     * Edge flag of the start band, so a lap is counted once per entry.
     */
    boolean atStart;

    RaceSetup(final GameState2 engine) {
        this.engine = engine;
    }

    /**
     * Gives the opponent a car with the player's chassis and places it, and its group, at x, y.
     */
    final void setup(final Group group, final double x, final double y) {
        this.group = group;
        this.car = new CarState(engine);
        Timeline chassis = new Timeline(engine);
        chassis.frontArm = 1.3;
        chassis.rearArm = 1.3;
        chassis.wheelBase = chassis.frontArm + chassis.rearArm;
        chassis.mass = 1463;
        chassis.inertia = 1463;
        GameState2.resetPlayer(this.car, chassis);
        this.car.position.x = x;
        this.car.position.y = y;
        // The scene x is the negated physics x, as for the player's car.
        group.setTranslation((float) -x, (float) y, 0.0f);
    }
}
