package racing;

/**
Callbacks through which an emitter handles its {@link Effect} objects.
*/
public interface ParticleHook {
    /**
    Is called when an {@link Effect} is spawned.
    
    @param e the spawned {@link Effect}.
    */
    public void spawn(Effect e);
    
    /**
    Is called every time an {@link Effect} is updated.
    
    @param e the updated {@link Effect}.
    */
    public void update(Effect e);
    
    /**
    Is called when an {@link Effect} is recycled.
    
    @param e the recycled {@link Effect}.
    */
    public void recycle(Effect e);
}
