package racing;

import javax.microedition.m3g.Group;
import javax.microedition.m3g.Node;

/**
 * One particle of an {@link EffectPool}, shown by its sprite node.
 */
final class Effect {
    private float alpha;
    private float scale;
    private float[] velocity;
    private float[] position;
    final Node sprite = new Group();

    final float getAlpha() {
        return alpha;
    }

    final void setAlpha(final float alpha) {
        this.alpha = alpha;
    }

    final float getScale() {
        return scale;
    }

    final void setScale(final float scale) {
        this.scale = scale;
    }

    final float[] getVelocity() {
        return velocity;
    }

    final void setVelocity(final float[] velocity) {
        this.velocity = velocity;
    }

    /**
     * Returns the array itself, so an emitter may change it in place.
     */
    final float[] getPosition() {
        return position;
    }

    final void setPosition(final float[] position) {
        this.position = position;
    }
}
