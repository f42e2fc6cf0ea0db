package racing;

import java.util.Random;

import javax.microedition.m3g.Group;

public final class SnowEmitter extends SpriteScaler {
    
    private float [] direction;
    private float [] position;
    private Random random;
    /**
    Constructs a snow particle emitter.
    
    @param density unused.
    @param group unused.
    */
    public SnowEmitter(final int density, final Group group) {
        // The effect has no parent group and density is unused.
        super(0.05f);
        direction = new float[] { 1, 0 };
        position = new float[] { 0, 0, 0 };
        random =  null;
        // At 90 degrees sin gives 1 and cos near 0, so direction is close to {1, 0}.
        direction[0] = (float) Math.sin(Math.toRadians(90));
        direction[1] = (float) Math.cos(Math.toRadians(90));
        random = new Random();
    }
    
    
    /**
     * Restarts the given effect with a random scale and a random start.
     *
     * @param e the effect to spawn.
     */
    public final void spawn(final Effect e) {
        // Alpha starts at 20 and drops by the scale (1 to 29) each update, so an effect fades in
        // one to 20 updates.
        e.setAlpha(20f);
        // Starts the effect at its own copy of the emitter's position.
        e.setPosition(new float[] { this.position[0], this.position[1], this.position[2] });
        float [] velocity = new float[3];
        e.setScale(random.nextInt(29) + 1);
        // Gives x a small spread near 0.05 and y a value between about -0.8 and 0.2.
        velocity[0] = 0.05f + (direction[1] * 0.2f) - (random.nextFloat() / 10);
        velocity[1] = (direction[0] * 0.2f) - random.nextFloat();
        velocity[2] = 0;
        e.setVelocity(velocity);
    }
    
    
    /**
     * Moves the given effect and spawns it again once it has faded out.
     *
     * @param e the effect to update.
     */
    public final void update(final Effect e) {
        // The velocity is added to the returned position array in place, so the effect moves only
        // if getPosition returns its own array.
        float[] destination = e.getPosition();
        float[] source = e.getVelocity();
        destination[0] += source[0];
        destination[1] += source[1];
        destination[2] += source[2];
        e.setAlpha(e.getAlpha() - e.getScale());
        // Respawns once alpha drops below zero, reusing the effect.
        if (e.getAlpha() < -0.001f) {
            spawn(e);
        }
    }
    
    final void setPosition(final float[] position) {
        this.position = position;
    }
    
}
