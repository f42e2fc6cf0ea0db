package racing;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
A menu item on a {@link Menu} has a focused state and a selectable state. You can specify whether this item
on a menu should be focusable by navigation keys.

@see Menu
@see CheckItem
*/
class MenuItem {
    /**
     * determines whether the item is selectable or not.
     */
    public boolean selectable;
    /**
     * determines whether the item is focused on the menu or not.
     */
    public boolean focused;
    /**
     * determines whether the item is visible or not.
     */
    public boolean visible;
    /**
    The string that is shown on the menu item.
    */
    private String text;
    /**
     * The bounds of the menu item.
     */
    private int [] bounds;
    /**
     * The text renderer of the menu item.
     */
    TextRenderer renderer;
    /**
     * Passed to the canvas handler on activate.
     */
    public String action;
    /**
     * How far right of its place the item is drawn; a {@link MovePad} slides it in from there.
     */
    public int offset;
    
    private final RaceCanvas resources;
    /**
    Constructs a menu item with the given {@link RaceCanvas}.
    
    @param resources an instance of {@link RaceCanvas}.
    */
    MenuItem(final RaceCanvas resources) {
        this.resources = resources;
        this.selectable = true;
        this.focused = false;
        this.visible = true;
        // Bounds hold x, y, width and height in that order.
        bounds = new int[4];
    }
    
    /**
    Constructs a menu item with the given {@link RaceCanvas}, string to display and {@link TextRenderer} to render with.
    
    @param resources an instance of {@link RaceCanvas}.
    @param str the string to display.
    @param renderer the {@link TextRenderer} to renderer the strings with.
    */
    MenuItem(final RaceCanvas resources, final String str, final TextRenderer renderer) {
        this.resources = resources;
        this.selectable = true;
        this.focused = false;
        this.visible = true;
        bounds = new int[4];
        this.text = str;
        bounds[0] = 0; bounds[1] = 0;
        // Default size is 10 by 5 at the origin.
        bounds[2] = 10; bounds[3] = 5;
        this.renderer = renderer;
    }
    
    public void setBounds(final int x, final int y, final int w, final int h) {
        bounds[0] = x; bounds[1] = y;
        bounds[2] = w; bounds[3] = h;
    }
    
    /**
     * Clears focus before running the action.
     */
    public void activate() {
        focused = false;
        resources.handleAction(action);
    }
    
    /**
    Paints this menu item and, when focused, the pointer.
    
    @param g the {@link Graphics} to paint with.
    */
    public void paint(final Graphics g) {
        if(focused) {
            try {
                // The pointer is drawn 3 pixels above the item, while CheckItem uses 5; the image
                // is loaded on every paint.
                g.drawImage(Image.createImage("/pointer.png"), 0, bounds[1] - 3, 0);
            }
            catch (final IOException e) {
                e.printStackTrace();
            }
        }
        TextRenderer.drawText(renderer, text, bounds[0], bounds[1] - 2, g);
    }
    public void onFocus() {}
    
    static String setText(final MenuItem item, final String text) {
        item.text = text;
        return text;
    }
    
    /**
     * Returns the live array, so callers such as Menu.addItem change the item's bounds in place.
     */
    static int[] getBounds(final MenuItem item) {
        return item.bounds;
    }
    
    static String getText(final MenuItem item) {
        return item.text;
    }
}
