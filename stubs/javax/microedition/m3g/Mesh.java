// Stand-in for the JSR-184 (M3G) class Mesh, with no renderer behind it.
package javax.microedition.m3g;

/** A mesh with no geometry: only one Appearance slot per submesh. Only the Loader makes one. */
public class Mesh extends Node {
    private Appearance[] appearances;

    Mesh(Appearance appearance) {
        appearances = new Appearance[] {appearance};
    }

    public Appearance getAppearance(int index) {
        return appearances[index];
    }

    public void setAppearance(int index, Appearance appearance) {
        appearances[index] = appearance;
    }

    /** A copied mesh gets its own Appearances (and so its own Texture2Ds). */
    void afterCopy() {
        super.afterCopy();
        Appearance[] old = appearances;
        appearances = new Appearance[old.length];
        for (int i = 0; i < old.length; i++)
            if (old[i] != null)
                appearances[i] = (Appearance) old[i].duplicate();
    }
}
