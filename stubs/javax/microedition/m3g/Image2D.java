// Stand-in for the JSR-184 (M3G) class Image2D, with no renderer behind it.
package javax.microedition.m3g;

/** Keeps the format and the source image (a javax.microedition.lcdui.Image). */
public class Image2D extends Object3D {
    public static final int ALPHA = 96;
    public static final int LUMINANCE = 97;
    public static final int LUMINANCE_ALPHA = 98;
    public static final int RGB = 99;
    public static final int RGBA = 100;

    private int format;
    private Object image;

    public Image2D(int format, Object image) {
        this.format = format;
        this.image = image;
    }
}
