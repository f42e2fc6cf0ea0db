package racing;

final class Timeline {
    /**
     * The chassis constants: the front and rear axle lever arms, their sum, the mass and the yaw
     * inertia. They default to zero.
     */
    double frontArm;
    double wheelBase;
    double rearArm;
    double mass;
    double inertia;

    /**
     * The argument is not used.
     */
    Timeline(final GameState2 engine) {
    }
}
