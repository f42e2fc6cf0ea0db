// Stand-in for the JSR-184 (M3G) class Transformable, with no renderer behind it.
package javax.microedition.m3g;

/** Holds a translation, an orientation (angle in degrees about an axis) and a scale. */
public abstract class Transformable extends Object3D {
    private float tx, ty, tz;
    private float angle, ax, ay, az = 1;
    private float sx = 1, sy = 1, sz = 1;

    public void setTranslation(float x, float y, float z) {
        tx = x;
        ty = y;
        tz = z;
    }

    public void translate(float x, float y, float z) {
        tx += x;
        ty += y;
        tz += z;
    }

    public void getTranslation(float[] xyz) {
        xyz[0] = tx;
        xyz[1] = ty;
        xyz[2] = tz;
    }

    public void setOrientation(float angle, float ax, float ay, float az) {
        this.angle = angle;
        this.ax = ax;
        this.ay = ay;
        this.az = az;
    }

    /** Composes the rotation after the current orientation (quaternion product). */
    public void postRotate(float angle, float ax, float ay, float az) {
        float[] p = quat(this.angle, this.ax, this.ay, this.az);
        float[] q = quat(angle, ax, ay, az);
        float w = p[0] * q[0] - p[1] * q[1] - p[2] * q[2] - p[3] * q[3];
        float x = p[0] * q[1] + p[1] * q[0] + p[2] * q[3] - p[3] * q[2];
        float y = p[0] * q[2] - p[1] * q[3] + p[2] * q[0] + p[3] * q[1];
        float z = p[0] * q[3] + p[1] * q[2] - p[2] * q[1] + p[3] * q[0];
        float s = (float) Math.sqrt(x * x + y * y + z * z);
        if (s < 1e-6f)
            setOrientation(0, 0, 0, 1);
        else
            setOrientation((float) Math.toDegrees(2 * Math.atan2(s, w)), x / s, y / s, z / s);
    }

    public void setScale(float x, float y, float z) {
        sx = x;
        sy = y;
        sz = z;
    }

    public void getScale(float[] xyz) {
        xyz[0] = sx;
        xyz[1] = sy;
        xyz[2] = sz;
    }

    /** Unit quaternion {w, x, y, z} for a rotation of angle degrees about (ax, ay, az). */
    private static float[] quat(float angle, float ax, float ay, float az) {
        float len = (float) Math.sqrt(ax * ax + ay * ay + az * az);
        if (len == 0)
            return new float[] {1, 0, 0, 0};
        double half = Math.toRadians(angle) / 2;
        float s = (float) Math.sin(half) / len;
        return new float[] {(float) Math.cos(half), ax * s, ay * s, az * s};
    }
}
