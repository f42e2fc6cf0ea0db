// Stand-in for the JSR-184 (M3G) class Texture2D, with no renderer behind it.
package javax.microedition.m3g;

/** Holds an Image2D; the image may be null (placeholder scenes have no textures). */
public class Texture2D extends Transformable {
    private Image2D image;

    public Texture2D(Image2D image) {
        this.image = image;
    }

    public void setImage(Image2D image) {
        this.image = image;
    }

    public Image2D getImage() {
        return image;
    }
}
