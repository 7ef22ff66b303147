package app.utils.connman;

/**
 * Reports a refresh outcome to the listener; posted to the UI thread.
 */
class RefreshCompletionTask implements Runnable {
   
   final ConnectionListener listener;
   final Connection2 connection;
   final Connection2 result;
   final ConnectionManager manager;
   
   RefreshCompletionTask(ConnectionManager manager, ConnectionListener listener, Connection2 connection, Connection2 result) {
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
