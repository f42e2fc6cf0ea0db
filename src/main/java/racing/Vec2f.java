package racing;

/**
 * A vector of two floats; the car physics keeps each step's displacement in it.
 */
final class Vec2f {
    float x;
    float y;

    /**
     * The argument is not used.
     */
    Vec2f(final GameState2 engine) {
    }
}
