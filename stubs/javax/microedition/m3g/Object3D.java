// Stand-in for the JSR-184 (M3G) class Object3D, with no renderer behind it.
package javax.microedition.m3g;

/** Base of every scene object: a user id, lookup by id and copying. */
public abstract class Object3D implements Cloneable {
    private int userID;

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    /** Returns this object if it has the id, else null; Group also searches its children. */
    public Object3D find(int userID) {
        return this.userID == userID ? this : null;
    }

    /** Copies this object; a Group copies its whole subtree (see afterCopy). */
    public Object3D duplicate() {
        try {
            Object3D copy = (Object3D) clone();
            copy.afterCopy();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e.toString());
        }
    }

    /** Nothing is animated here; the answer means "valid for ever". */
    public int animate(int time) {
        return Integer.MAX_VALUE;
    }

    /** Called on a fresh field-by-field copy: replace what the copy must not share. */
    void afterCopy() {
    }
}
