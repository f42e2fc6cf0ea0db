// Stand-in for the JSR-184 (M3G) class CompositingMode, with no renderer behind it.
package javax.microedition.m3g;

/** Keeps the blending mode only. */
public class CompositingMode extends Object3D {
    public static final int ALPHA = 64;
    public static final int ALPHA_ADD = 65;
    public static final int MODULATE = 66;
    public static final int MODULATE_X2 = 67;
    public static final int REPLACE = 68;

    private int blending = REPLACE;

    public void setBlending(int mode) {
        blending = mode;
    }
}
