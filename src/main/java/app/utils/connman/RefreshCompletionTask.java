/*
 * Runnable that refreshConnection posts to the UI thread. It calls the listener's
 * connectionRefreshed with the old connection and the result, which is null when reconnecting
 * failed.
 */
package app.utils.connman;

class RefreshCompletionTask implements Runnable {
   
   final ConnectionListener listener;
   final MongoConnection connection;
   final MongoConnection result;
   final ConnectionManager manager;
   
   RefreshCompletionTask(ConnectionManager manager, ConnectionListener listener, MongoConnection connection, MongoConnection result) {
      this.manager = manager;
      this.listener = listener;
      this.connection = connection;
      this.result = result;
   }

   @Override
   public void run() {
      this.listener.connectionRefreshed(this.connection, this.result);
   }
}
