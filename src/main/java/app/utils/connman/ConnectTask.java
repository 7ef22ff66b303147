/*
 * Runs on a background thread and opens the connection described by info through
 * manager.fetchConnection. It then posts the outcome to the shell's UI thread: a
 * ConnectionErrorTask with the exception on failure, otherwise a ConnectionRefreshTask with the
 * new connection.
 */
package app.utils.connman;

import org.eclipse.swt.widgets.Shell;

class ConnectTask implements Runnable {
   final Shell shell;
   final MongoConnectionInfo info;
   final ConnectionListener listener;
   final MongoConnection connection;
   final ConnectionManager manager;
   
   ConnectTask(ConnectionManager manager, Shell shell, MongoConnectionInfo info, ConnectionListener listener, MongoConnection connection) {
	  this.manager = manager;
      this.shell = shell;
      this.info = info;
      this.listener = listener;
      this.connection = connection;
   }

   @Override
   public void run() {
      // If the shell is missing or disposed, nothing is posted and the listener is never called.
      if (this.shell == null || this.shell.isDisposed()) {
         return;
      }
      MongoConnection result = null;
      try {
         result = this.manager.fetchConnection(this.info);
      }
      catch (ConnectionException e) {
         this.shell.getDisplay().asyncExec(new ConnectionErrorTask(this, e));
         return;
      }
      this.shell.getDisplay().asyncExec(new ConnectionRefreshTask(this, result));
   }
}
