package racing;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
A menu item drawn with a checkbox beside its text.

@see MenuItem
@see Menu
*/
final class CheckItem extends MenuItem {
    /**
     * Indicates whether this CheckItem is checked or not.
     */
    public boolean checked = false;
    /**
    Constructs a checkbox item with the given {@link RaceCanvas}.
    
    @param resources an instance of {@link RaceCanvas}.
    @param str the text to render beside the checkbox.
    @param renderer the {@link TextRenderer} to render <code>str</code> with.
    */
    CheckItem(final RaceCanvas resources, final String str, final TextRenderer renderer) {
        super(resources, str, renderer);
    }
    
    /**
    Paints this item, its checkbox and, when focused, the pointer.
    
    @param g the {@link Graphics} to paint with.
    */
    public final void paint(final Graphics g) {
        if(this.focused) {
            try {
                // The pointer sits at the left edge, 5 pixels above the item, and the image is
                // loaded again on every paint.
                g.drawImage(Image.createImage("/pointer.png"), 0, getBounds(this)[1] - 5, 0);
            }
            catch (final IOException e) {
                e.printStackTrace();
            }
        }
        g.setColor(0xffffff);
        // The 11 by 11 box sits 15 pixels left of the text; a checked box gets an 8 by 8 fill
        // inside it, 2 pixels from each edge.
        g.fillRect(getBounds(this)[0] - 15, getBounds(this)[1] - 1, 11, 11);
        g.setColor(0x646464);
        g.drawRect(getBounds(this)[0] - 15, getBounds(this)[1] - 1, 11, 11);
        // Text is drawn 2 pixels above the bounds' y.
        TextRenderer.drawText(renderer, getText(this), getBounds(this)[0], getBounds(this)[1] - 2, g);
        if(this.checked) {
            g.fillRect(getBounds(this)[0] - 13, getBounds(this)[1] + 1, 8, 8);
        }
    }
    
    
    /**
    Changes the checked state of this check item to checked if it was unchecked and vice versa.
    */
    public final void activate() {
        // Only flips the state; unlike MenuItem.activate, no action is run and focus stays.
        this.checked = !this.checked;
    }
    
}
