/*
 * A task logger that drops messages and stores only the exception from each log call in its
 * owner's exception field, so a later call replaces it, even with null.
 */
package app.utils.connman;

class ProgressCallback implements TaskLogger {
   final CachedConnectionProvider owner;
   
   ProgressCallback(CachedConnectionProvider owner) { 
      this.owner = owner; 
   }
   
   @Override
   public void logMessage(String message) { }
   
   @Override
   public void done() { }

   @Override
   public String getName() { return null; }

   @Override
   public void log(String message, boolean error, Throwable exception, boolean bomb) {
      this.owner.exception = exception;
   }
}
