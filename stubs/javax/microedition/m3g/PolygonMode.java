// Stand-in for the JSR-184 (M3G) class PolygonMode, with no renderer behind it.
package javax.microedition.m3g;

/** Keeps the perspective-correction flag only. */
public class PolygonMode extends Object3D {
    private boolean perspectiveCorrection;

    public void setPerspectiveCorrectionEnable(boolean enable) {
        perspectiveCorrection = enable;
    }
}
