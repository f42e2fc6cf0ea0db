package racing;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The blank full-screen canvas shown while the race or the menu loads.
 */
final class LoadingCanvas extends Canvas {
    protected final void paint(final Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
    }
}
