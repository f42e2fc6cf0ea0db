// Stand-in for the JSR-184 (M3G) class Appearance, with no renderer behind it.
package javax.microedition.m3g;

/** Holds a compositing mode, a polygon mode and textures. */
public class Appearance extends Object3D {
    private CompositingMode compositingMode;
    private PolygonMode polygonMode;
    private Texture2D[] textures = new Texture2D[2];

    public void setCompositingMode(CompositingMode mode) {
        compositingMode = mode;
    }

    public CompositingMode getCompositingMode() {
        return compositingMode;
    }

    public void setPolygonMode(PolygonMode mode) {
        polygonMode = mode;
    }

    public PolygonMode getPolygonMode() {
        return polygonMode;
    }

    public void setTexture(int index, Texture2D texture) {
        textures[index] = texture;
    }

    public Texture2D getTexture(int index) {
        return textures[index];
    }

    /** A copied appearance gets its own Texture2Ds; modes and images stay shared. */
    void afterCopy() {
        super.afterCopy();
        Texture2D[] old = textures;
        textures = new Texture2D[old.length];
        for (int i = 0; i < old.length; i++)
            if (old[i] != null)
                textures[i] = (Texture2D) old[i].duplicate();
    }
}
