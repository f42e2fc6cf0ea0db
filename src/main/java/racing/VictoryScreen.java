package racing;

import javax.microedition.lcdui.Graphics;

/**
 * Screen 6, the results of a career race. A mission is completed when the race finished without
 * being lost and, in a lap race, in first place; completing it adds its points to the career and
 * moves the career on to the next mission, and the last one ends the career with the credits.
 */
final class VictoryScreen extends Menu {
    private final RaceCanvas owner;
    private final TextRenderer text;
    private boolean completed;
    private boolean careerEnd;
    private int points;
    private int mission;
    /**
     * The credits, scrolling up at the career's end.
     */
    private TextPanel credits;

    VictoryScreen(final RaceCanvas owner) {
        super(owner);
        this.owner = owner;
        this.text = new TextRenderer(owner);
    }

    /**
     * Called when the screen is shown: works out the result of the race just run and saves it.
     * The screen has no item to focus.
     */
    public final void selectFirst() {
        mission = GameState2.levelIndex;
        completed = GameState2.finished && !GameState2.lost
                && (!SUMIDlet.missions[mission].lapRace || GameState2.position == 1);
        points = 0;
        careerEnd = false;
        if (completed) {
            points = 100 * (GameState2.opponentCount + 2 - GameState2.position);
            owner.profile.progress += points;
            if (mission + 1 < SUMIDlet.missions.length) {
                owner.profile.currentMission = mission + 1;
            } else {
                careerEnd = true;
                credits = new TextPanel(owner);
                credits.lines = owner.getCredits();
            }
            owner.profile.save();
        }
    }

    public final void paint(final Graphics g) {
        String[] labels = RaceCanvas.menuLabels;
        g.setColor(0xFFFFFF);
        int bottom = SUMIDlet.screenHeight - owner.okIcon.getHeight();
        g.fillRect(0, offset[1] - 10, SUMIDlet.screenWidth, bottom - offset[1] + 10);
        int y = offset[1];
        TextRenderer.drawText(text, labels[completed ? 25 : 26], 20, y, g);
        if (SUMIDlet.missions[mission].opponentCount > 0) {
            y += 20;
            TextRenderer.drawText(text, labels[33] + ": " + GameState2.position, 20, y, g);
        }
        y += 20;
        TextRenderer.drawText(text, labels[34] + ": " + SUMIDlet.formatTime(GameState2.elapsedMillis), 20, y, g);
        if (SUMIDlet.missions[mission].lapRace) {
            y += 20;
            TextRenderer.drawText(text, labels[35] + ": " + GameState2.lapTarget, 20, y, g);
        }
        y += 20;
        TextRenderer.drawText(text, labels[36] + ": " + points, 20, y, g);
        y += 20;
        if (!completed) {
            TextRenderer.drawText(text, labels[27], 20, y, g);
        }
        if (careerEnd) {
            TextRenderer.drawText(text, labels[28], 20, y, g);
            TextRenderer.drawText(text, labels[29], 20, y + 20, g);
            credits.startY = y + 40;
            g.setClip(0, credits.startY, SUMIDlet.screenWidth, bottom - credits.startY);
            credits.paint(g);
            g.setClip(0, 0, SUMIDlet.screenWidth, SUMIDlet.screenHeight);
            credits.scrollY = (credits.scrollY + 1) % (credits.lines.length * credits.font.getHeight());
        }
        super.paint(g);
    }
}
