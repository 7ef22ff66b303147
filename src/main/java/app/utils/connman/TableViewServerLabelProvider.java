/*
 * Labels the server column with describe(false) for each connection; MongoConnectionInfo rows are
 * cast to their own type first, and other elements get empty text.
 */
package app.utils.connman;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class TableViewServerLabelProvider extends ColumnLabelProvider {
   final ConnectionTableView table;
   
   TableViewServerLabelProvider(ConnectionTableView table) {
      super();
      this.table = table;
   }

   @Override
   public String getText(Object element) {
      if (element != null && element instanceof ConnectionBase) {
         if (element instanceof MongoConnectionInfo) 
            return ((MongoConnectionInfo)element).describe(false);
         return ((ConnectionBase)element).describe(false);
      }
      return "";
   }
}
