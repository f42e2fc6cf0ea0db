// Stand-in for the JSR-184 (M3G) class RayIntersection, with no renderer behind it.
package javax.microedition.m3g;

/** Would receive a pick result; Group.pick never hits, so it stays empty. */
public class RayIntersection {
    public RayIntersection() {
    }
}
