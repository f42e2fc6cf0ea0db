// Stand-in for the JSR-184 (M3G) class World, with no renderer behind it.
package javax.microedition.m3g;

/** The scene root; holds the active camera. */
public class World extends Group {
    private Camera activeCamera;

    public Camera getActiveCamera() {
        return activeCamera;
    }

    public void setActiveCamera(Camera camera) {
        if (camera == null)
            throw new NullPointerException();
        activeCamera = camera;
    }
}
