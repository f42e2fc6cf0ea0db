package racing;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws the menu text in one font and colour.
 */
final class TextRenderer {
    final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);

    /**
     * The canvas is not used.
     */
    TextRenderer(final RaceCanvas canvas) {
    }

    static void drawText(final TextRenderer renderer, final String text, final int x, final int y, final Graphics g) {
        g.setFont(renderer.font);
        g.setColor(0x202020);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
