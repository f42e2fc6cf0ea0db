// Stand-in for the JSR-184 (M3G) class Camera, with no renderer behind it.
package javax.microedition.m3g;

/** A camera that keeps its perspective parameters. */
public class Camera extends Node {
    public static final int GENERIC = 48;
    public static final int PARALLEL = 49;
    public static final int PERSPECTIVE = 50;

    private int projection = GENERIC;
    private float fovy, aspect, near, far;

    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
        projection = PERSPECTIVE;
        this.fovy = fovy;
        this.aspect = aspectRatio;
        this.near = near;
        this.far = far;
    }

    /** Fills params with fovy, aspect, near, far (unless GENERIC) and returns the projection type. */
    public int getProjection(float[] params) {
        if (params != null && projection != GENERIC) {
            params[0] = fovy;
            params[1] = aspect;
            params[2] = near;
            params[3] = far;
        }
        return projection;
    }
}
