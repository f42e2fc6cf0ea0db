// Stand-in for the JSR-184 (M3G) class Group, with no renderer behind it.
package javax.microedition.m3g;

import java.util.Vector;

/** A node holding child nodes. */
public class Group extends Node {
    private Vector children = new Vector();

    /** Throws IllegalArgumentException if child is a World, already has a parent, or is this group or one of its ancestors. */
    public void addChild(Node child) {
        if (child == null)
            throw new NullPointerException();
        if (child instanceof World || child.parent != null)
            throw new IllegalArgumentException();
        for (Node n = this; n != null; n = n.parent)
            if (n == child)
                throw new IllegalArgumentException();
        children.addElement(child);
        child.parent = this;
    }

    /** Does nothing if child is null or not a child of this group. */
    public void removeChild(Node child) {
        if (child != null && children.removeElement(child))
            child.parent = null;
    }

    public int getChildCount() {
        return children.size();
    }

    public Node getChild(int index) {
        return (Node) children.elementAt(index);
    }

    /** Searches this group first, then each child's subtree in order. */
    public Object3D find(int userID) {
        Object3D found = super.find(userID);
        for (int i = 0; found == null && i < children.size(); i++)
            found = getChild(i).find(userID);
        return found;
    }

    /** There is no geometry to hit, so nothing is ever picked. */
    public boolean pick(int scope, float ox, float oy, float oz, float dx, float dy, float dz, RayIntersection ri) {
        return false;
    }

    void afterCopy() {
        super.afterCopy();
        Vector old = children;
        children = new Vector();
        for (int i = 0; i < old.size(); i++) {
            Node copy = (Node) ((Node) old.elementAt(i)).duplicate();
            children.addElement(copy);
            copy.parent = this;
        }
    }
}
