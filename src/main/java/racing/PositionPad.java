/*
 * Draws the pospad.png sprite at a given point and prints GameState2.position over it through the
 * midlet's DrawSpString.
 */
package racing;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

final class PositionPad {
	private final SUMIDlet midlet;
	Image image;
	private Sprite sprite;

	public PositionPad(final SUMIDlet canvas, final int density) throws IOException {
		this.midlet = canvas;
		this.image = Image.createImage("/pospad.png");
		this.sprite = new Sprite(this.image);
	}

	final void drawAt(final int x, final int y, final Graphics g) {

		this.sprite.setPosition(x, y);
		this.sprite.paint(g);

		// The text goes 27 px right of and 15 px below the sprite's corner.
		this.midlet.DrawSpString("" + GameState2.position,
		x + 27, y + 15, g);
	}
}
