/*
 * Column label that shows where a connection came from: the source name of the ConnectionSource
 * returned by getSslMode. A fixed default name is used when that source or its name is null or
 * empty, and elements that are not connections get an empty string.
 */
package app.utils.connman;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class ConnectionLabelProvider extends ColumnLabelProvider {
   
   final ImportConnectionsDialog dialog;
   
   ConnectionLabelProvider(ImportConnectionsDialog dialog) {
      super();
      this.dialog = dialog;
   }

   @Override
   public String getText(Object element) {
      if (element == null || !(element instanceof MongoConnectionInfo)) {
         return "";
      }

      MongoConnectionInfo connectionInfo = (MongoConnectionInfo) element;
      ConnectionSource sslMode = connectionInfo.getSslMode();
      String source = sslMode != null ? sslMode.getSourceName() : "";
      if (source == null || source.isEmpty()) {
         source = "Data Workbench";
      }
      return source;
   }
}
