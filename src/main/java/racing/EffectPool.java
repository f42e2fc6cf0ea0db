package racing;

import javax.microedition.m3g.Group;

/**
 * A fixed set of particle effects on a scene group, driven by an emitter: spawned when made,
 * updated every frame and recycled each time they are put back into the scene.
 */
final class EffectPool {
    final Effect[] effects;
    private final SnowEmitter emitter;
    private final Group group;

    EffectPool(final SnowEmitter emitter, final int count, final Group group) {
        this.emitter = emitter;
        this.group = group;
        this.effects = new Effect[count];
        for (int i = 0; i < count; i++) {
            effects[i] = new Effect();
            emitter.spawn(effects[i]);
            attachEffect(effects[i]);
        }
    }

    /**
     * The pool itself holds the effects' place in the scene.
     */
    final EffectPool getScene() {
        return this;
    }

    final void attachEffect(final Effect e) {
        group.addChild(e.sprite);
        emitter.recycle(e);
    }

    final void detachEffect(final Effect e) {
        group.removeChild(e.sprite);
    }

    /**
     * Advances every effect one frame.
     */
    final void update() {
        for (int i = 0; i < effects.length; i++) {
            emitter.update(effects[i]);
        }
    }
}
