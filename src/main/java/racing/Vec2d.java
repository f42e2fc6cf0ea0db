package racing;

/**
 * A vector of two doubles used by the car physics.
 */
final class Vec2d {
    double x;
    double y;

    /**
     * The argument is not used.
     */
    Vec2d(final GameState2 engine) {
    }
}
