/*
 * Paints a mission briefing panel: a white box over the item's bounds, a title image sliding in
 * from the left, the story text word-wrapped into a text panel, and a mission counter. Each paint
 * rebuilds the image, the panel and the wrapped lines from imagePath and storyText, so a change to
 * those fields shows on the next frame; storyText must be set before the first paint.
 */
package racing;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Displays the time limit banner with the mission text and mission counter.
 */
final class TimeLimitBanner extends MenuItem {
	/** The X offset of the title banner slide animation. */
	private int slideOffset;
	public String imagePath;
	public String storyText;
	private final RaceCanvas owner;

	/**
	 * Constructs a TimeLimitBanner item.
	 * 
	 * @param canvas
	 *            The canvas to draw the object onto.
	 */
	TimeLimitBanner(RaceCanvas canvas) {
		super(canvas);
		this.owner = canvas;

		this.slideOffset = -200;
		this.imagePath = "/ProfessionalRaceTimeLimit.png";
	}

	/**
	 * Paints the MenuItem object.
	 * 
	 * @param g
	 *            The graphics object to paint the item onto.
	 */
	public final void paint(Graphics g) {
		// slideOffset starts at -200 and gains 10 per paint, so the banner reaches its resting
		// place after 20 paints and stays there.
		if (slideOffset < 0)
			slideOffset += 10;
		try {
			g.setColor(255, 255, 255);
			g.fillRect(MenuItem.getBounds(this)[0],
					MenuItem.getBounds(this)[1], MenuItem.getBounds(this)[2],
					MenuItem.getBounds(this)[3]);

			// The image's bottom-left corner is anchored on the bottom edge of the bounds, shifted
			// left by slideOffset.
			g.drawImage(Image.createImage(imagePath), this.slideOffset
					+ MenuItem.getBounds(this)[0], MenuItem.getBounds(this)[1]
					+ MenuItem.getBounds(this)[3], Graphics.BOTTOM
					| Graphics.LEFT);

    TextPanel textBlock = new TextPanel(owner);
    
    textBlock.startY=105;
    
    textBlock.scrollY=MenuItem.getBounds(this)[1];
    
    // wrap the text into lines that fit the panel width
      Font font = textBlock.font;
      int marginWidth = textBlock.columnX;
      Vector lineList = new Vector();
      StringBuffer buffer = new StringBuffer();
      int firstSpace = 0;
      // Text without any space is handled as one word that ends at the string's end.
      int nextSpace = storyText.indexOf(' ');
      if (nextSpace == -1) {
        nextSpace = storyText.length();
      }
      int totalWidth = 0;
      int spaceWidth = font.stringWidth(" ");
      String word = null;
      while (nextSpace != -1) {
        word = storyText.substring(firstSpace, nextSpace);
        int wordWidth = font.stringWidth(word);
        totalWidth += wordWidth;
        if (buffer.length() > 0) {
          totalWidth += spaceWidth;
        }
        // A line breaks only when it already holds a word, so a word wider than the panel gets a
        // line to itself. With columnX 100, spaceWidth 5 and words 60 and 50 wide, the second word
        // pushes totalWidth to 115, so the first is emitted and the count restarts at 50.
        if (buffer.length() > 0 && totalWidth > marginWidth) {
          lineList.addElement(buffer.toString());
          buffer.setLength(0);
          buffer.append(word);
          totalWidth = wordWidth;
        } else {
          if (buffer.length() > 0) {
            buffer.append(' ');
          }
          buffer.append(word);
        } if (nextSpace == storyText.length()) {
          nextSpace = -1;
        } else {
          firstSpace = nextSpace + 1;
          nextSpace = storyText.indexOf(' ', firstSpace);
          if (nextSpace == -1) {
            nextSpace = storyText.length();
          }
        }
      } if (buffer.length() > 0) {
        lineList.addElement(buffer.toString());
      }
      String[] lines = new String[lineList.size()];
      lineList.copyInto(lines);
      textBlock.lines = lines;
      textBlock.scrollY=0;
      textBlock.paint(g);

			// currentMission counts from zero, hence the +1; the third of 8 missions prints "
			// 3/8".
			TextRenderer.drawText(new TextRenderer(owner),
					" "+(owner.profile.currentMission+1)+"/"+SUMIDlet.missions.length,
					MenuItem.getBounds(this)[0] + 80,
					MenuItem.getBounds(this)[1] + 5, g);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
