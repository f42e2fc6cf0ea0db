/*
 * Cancels the canvas's scheduled task and then its timer, clears both references, waits one
 * second, and starts the race engine again through the owning MIDlet.
 */
package racing;

public final class EngineRestarter implements Runnable {
   private final RaceCanvas owner;

   public EngineRestarter(RaceCanvas canvas) {
      this.owner = canvas;
   }

   public final void run() {
      RaceCanvas.getTimerTask(this.owner).cancel();
      RaceCanvas.getTimer(this.owner).cancel();
      RaceCanvas.clearTimerTask(this.owner, null);
      RaceCanvas.clearTimer(this.owner, null);

      try {
         Thread.sleep(1000L);
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.owner.midlet.StartEngine();
   }
}
