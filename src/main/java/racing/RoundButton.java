package racing;

import javax.microedition.lcdui.Graphics;

/**
 * A round colour swatch of the bike colour screen; activating it puts that skin on the bike.
 */
final class RoundButton extends MenuItem {
    private final RaceCanvas owner;
    private final int color;

    RoundButton(final RaceCanvas resources, final int color) {
        super(resources);
        this.owner = resources;
        this.color = color;
    }

    public final void paint(final Graphics g) {
        int[] bounds = getBounds(this);
        int[] rgb = owner.bikeColors[color];
        g.setColor(rgb[0], rgb[1], rgb[2]);
        g.fillArc(bounds[0], bounds[1], bounds[2], bounds[3], 0, 360);
        g.setColor(focused ? 0xFFFFFF : 0x000000);
        g.drawArc(bounds[0], bounds[1], bounds[2], bounds[3], 0, 360);
    }

    public final void activate() {
        owner.loadBikeSkin(color);
        super.activate();
    }
}
