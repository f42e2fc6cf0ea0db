package racing;

/**
 * Base of the particle emitters: on recycling it places an effect's sprite at the effect's
 * position and scales it to the base size times the effect's scale.
 */
abstract class SpriteScaler implements ParticleHook {
    private final float size;

    SpriteScaler(final float size) {
        this.size = size;
    }

    public void recycle(final Effect e) {
        float[] point = e.getPosition();
        e.sprite.setTranslation(point[0], point[1], point[2]);
        e.sprite.setScale(size * e.getScale(), size * e.getScale(), size * e.getScale());
    }
}
