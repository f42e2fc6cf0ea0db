package racing;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The lap gauge: laps done against the laps that win the race, as "done:target".
 */
final class LapHud {
    private final SUMIDlet midlet;
    Image image;

    /**
     * The density argument is not used, as in {@link PositionPad}.
     */
    LapHud(final SUMIDlet midlet, final int density) throws IOException {
        this.midlet = midlet;
        this.image = Image.createImage("/lapbar.png");
    }

    final void paint(final int x, final int y, final Graphics g) {
        g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
        midlet.DrawSpString(midlet.gEngine.updateScore() + ":" + GameState2.lapTarget, x + 10, y + 12, g);
    }
}
