package racing;

import javax.microedition.lcdui.Graphics;

/**
 * A menu item that slides in from `offset` pixels right of its place, 20 pixels a frame.
 */
final class MovePad extends MenuItem {
    MovePad(final RaceCanvas resources, final String str, final TextRenderer renderer) {
        super(resources, str, renderer);
    }

    public final void paint(final Graphics g) {
        g.translate(offset, 0);
        super.paint(g);
        g.translate(-offset, 0);
        offset = Math.max(0, offset - 20);
    }
}
