package racing;

final class Timeline {
    /**
     * Time fields default to zero.
     */
    double endTime;
    double startTime;
    double duration;
    double elapsed;
    double progress;

    /**
     * The argument is not used.
     */
    Timeline(final GameState2 doRaceNewAi) {
    }
}
