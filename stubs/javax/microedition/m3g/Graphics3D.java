// Stand-in for the JSR-184 (M3G) class Graphics3D, with no renderer behind it.
package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

/** Draws no geometry: render only clears the viewport on the bound lcdui Graphics. */
public class Graphics3D {
    private static Graphics3D instance;

    private Graphics target;
    private int x, y, width, height;

    private Graphics3D() {
    }

    public static Graphics3D getInstance() {
        if (instance == null)
            instance = new Graphics3D();
        return instance;
    }

    /** target is a javax.microedition.lcdui.Graphics; the viewport starts as its clip area. */
    public void bindTarget(Object target) {
        this.target = (Graphics) target;
        setViewport(this.target.getClipX(), this.target.getClipY(), this.target.getClipWidth(), this.target.getClipHeight());
    }

    public void setViewport(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** Fills the viewport with dark grey, keeping the Graphics' colour. */
    public void render(World world) {
        if (target == null)
            return;
        int color = target.getColor();
        target.setColor(0x202020);
        target.fillRect(x, y, width, height);
        target.setColor(color);
    }

    public void releaseTarget() {
        target = null;
    }
}
