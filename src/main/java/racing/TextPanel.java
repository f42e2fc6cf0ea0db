package racing;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A block of wrapped text lines: `columnX` is the width the lines are wrapped to, `startY` the
 * top of the first line and `scrollY` how far the block is scrolled up.
 */
final class TextPanel {
    final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    int columnX = SUMIDlet.screenWidth - 20;
    int startY;
    int scrollY;
    String[] lines = new String[0];

    /**
     * The canvas is not used.
     */
    TextPanel(final RaceCanvas canvas) {
    }

    final void paint(final Graphics g) {
        g.setFont(font);
        g.setColor(0x202020);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 10, startY - scrollY + i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
    }
}
