// Stand-in for the JSR-184 (M3G) class Light, with no renderer behind it.
package javax.microedition.m3g;

/** A light that only keeps its mode and intensity. */
public class Light extends Node {
    public static final int AMBIENT = 128;
    public static final int DIRECTIONAL = 129;
    public static final int OMNI = 130;
    public static final int SPOT = 131;

    private int mode = DIRECTIONAL;
    private float intensity = 1;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
}
