package racing;

import javax.microedition.lcdui.Graphics;

/**
A single, not selectable label on the menu.

@see Menu
@see MenuItem
@see CheckItem
*/
final class LabelItem extends MenuItem {
    /**
    Constructs a label item with the given {@link RaceCanvas}, string and {@link TextRenderer} to render with.
    
    @param resources an instance of {@link RaceCanvas}.
    @param str the string to display.
    @param renderer the {@link TextRenderer} to render <code>str</code> with.
    */
    LabelItem(final RaceCanvas resources, final String str, final TextRenderer renderer) {
        super(resources, str, renderer);
        // Labels are never selectable, so the menu moves past them.
        selectable = false;
    }
    
    /**
     * Writes the same four bounds as the inherited method.
     */
    public final void setBounds(final int x, final int y, final int w, final int h) {
        getBounds(this)[0] = x; getBounds(this)[1] = y;
        getBounds(this)[2] = w; getBounds(this)[3] = h;
    }
    
    public final void activate() {}
    
    /**
    Paints the text of this label.
    
    @param g the {@link Graphics} to paint with.
    */
    public final void paint(final Graphics g) {
        // Drawn at the bounds' y, 2 pixels lower than MenuItem text, with no pointer.
        TextRenderer.drawText(renderer, getText(this), getBounds(this)[0], getBounds(this)[1], g);
    }
}
