/*
 * Labels the name column with a fixed database server icon on every row and the connection's name
 * as text, or empty text for other elements.
 */
package app.utils.connman;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

import t3.utils.gui.ImageCache;

class TableViewNameLabelProvider extends ColumnLabelProvider {
   final ConnectionTableView table;
   
   TableViewNameLabelProvider(ConnectionTableView table) {
      super();
      this.table = table;
   }
   
   @Override
   public Image getImage(Object element) {
      return ImageCache.getImage("/t3/utils/fc/connman/16x16/database_server.png");
   }

   @Override
   public String getText(Object element) {
      if (element != null && element instanceof ConnectionBase)
         return ((ConnectionBase)element).getName();
      return "";
   }
}
