// Stand-in for the JSR-184 (M3G) class Node, with no renderer behind it.
package javax.microedition.m3g;

/** A scene graph node: at most one parent, and a rendering-enable flag. */
public abstract class Node extends Transformable {
    Node parent;
    private boolean renderingEnabled = true;

    public void setRenderingEnable(boolean enable) {
        renderingEnabled = enable;
    }

    public boolean isRenderingEnabled() {
        return renderingEnabled;
    }

    public Node getParent() {
        return parent;
    }

    void afterCopy() {
        super.afterCopy();
        parent = null;
    }
}
