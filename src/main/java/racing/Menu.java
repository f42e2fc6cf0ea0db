package racing;

import javax.microedition.lcdui.Graphics;

/**
A menu holding {@link MenuItem} objects and moving the focus between them.

@see MenuItem
*/
class Menu {
    //  Menu Items offset
    public int [] offset;
    public boolean shown;
    private short selectedIndex;
    
    public boolean showArrows;
    
    public String leftAction;
    public String rightAction;
    public boolean loop;
    public MenuItem [] items;
    
    
    private final RaceCanvas resources;
    /**
    Constructs a menu with the given {@link RaceCanvas}.
    
    @param resources an instance of {@link RaceCanvas}.
    */
    Menu(final RaceCanvas resources) {
        this.resources = resources;
        this.shown = false;
        this.selectedIndex = 0;
        offset = new int[] {0,0};
        loop = true;
        showArrows = false;
    }
    
    /**
     * Focuses the first selectable item and leaves the index unchanged when none is selectable;
     * items must be filled, as a null entry throws here.
     */
    public void selectFirst() {
        for(int i = 0; i <  items.length; i++) {
            if(items[i].selectable) {
                this.selectedIndex = (short) i;
                (items[i]).focused = true;
                items[i].onFocus();
                break;
            }
        }
    }
    
    /**
     * Shifts the item's bounds by the menu offset once, so adding the same item twice shifts it
     * twice. Only position 0 starts focused.
     */
    public final void addItem(final MenuItem item, final int position) {
        MenuItem.getBounds(item)[0] += offset[0];
        MenuItem.getBounds(item)[1] += offset[1];
        
        if(position == 0) item.focused = true;
        items[position] = item;
    }
    
    
    public void paint(final Graphics g) {
        // Null slots and hidden items are skipped, so the array may be filled partly.
        for(short i = 0; i < items.length; i++) {
            if(items[i] != null){
                if((items[i]).visible)
                    items[i].paint(g);
            }
        }
        
        if(showArrows) {
            g.drawImage(resources.koIcon, 0, SUMIDlet.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
            g.drawImage(resources.okIcon, SUMIDlet.screenWidth, SUMIDlet.screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
        }
    }
    
    /**
     * Steps the index forward, then walks the items in order, skipping any not selectable or
     * hidden ones by bumping the index again and clearing focus on every other item. The walk
     * stops at the first null slot. Past the last selectable item the focus stays where it was.
     */
    public final void moveDown() {
        final short from = selectedIndex;
        if(selectedIndex < items.length - 1)
            selectedIndex++;
        
        for(short i = 0; i < items.length && items[i] != null; i++) {
            if(selectedIndex == i && items[i].selectable && items[i].visible) {
                items[i].focused = true;
                items[i].onFocus();
            } else if(selectedIndex == i && (!items[i].selectable || !items[i].visible)){
                selectedIndex++;
            }
            if(selectedIndex != i)
                (items[i]).focused = false;
        }
        if(from >= 0 && selectedIndex > from && (selectedIndex >= items.length || items[selectedIndex] == null)) {
            selectedIndex = from;
            items[from].focused = true;
        }
    }
    
    /**
     * Mirror of moveDown, walking from the last item to the first; it stops as soon as an item
     * takes focus, so items below the stop keep their focus flag. Above the first selectable item
     * the focus stays where it was.
     */
    public final void moveUp() {
        final short from = selectedIndex;
        if(selectedIndex > 0)
            selectedIndex--;
        
        for(short i = (short)(items.length - 1); i >= 0; i--) {
            if(items[i] != null) {
                if(selectedIndex == i && items[i].selectable && items[i].visible) {
                    items[i].focused = true;
                    items[i].onFocus();
                    break;
                } else if(selectedIndex == i && (!items[i].selectable || !items[i].visible)){
                    selectedIndex--;
                }
                
                if(selectedIndex != i)
                    (items[i]).focused = false;
            }
        }
        if(selectedIndex < 0 && from > 0) {
            selectedIndex = from;
            items[from].focused = true;
        }
    }
    
    
    /**
     * Passes the menu's leftAction, where it has one, on to the canvas's action handler.
     */
    public final void runLeftAction() {
        if (leftAction != null)
            resources.handleAction(leftAction);
    }
    
    public final void runRightAction() {
        if (rightAction != null)
            resources.handleAction(rightAction);
    }
    
    // Clears the selection of the given menu; the index argument is ignored.
    static short clearSelection(final Menu menu, final short index) {
        // A value of -1 matches no item, so the move methods start from an empty selection.
        menu.selectedIndex = -1;
        return -1;
    }
}
