/*
 * Default no-op implementations: implementers report not started, not finished, zero elapsed and
 * zero remaining time, and cancel does nothing, unless they override.
 */
package app.utils.docsview;

public interface Cancelable
{
   public default boolean hasStarted()
   {
      return false;
   }
   
   public default boolean isFinished()
   {
      return false;
   }
   
   public default void cancel()
   {
   }
   
   public default long getElapsed()
   {
      return 0L;
   }
   
   public default long getRemaining()
   {
      return 0L;
   }
}
