/*
 * Labels the security column with the connection's type name as text and a key icon when the
 * connection is secure; insecure connections and other elements get the default image, and
 * non-connections get empty text.
 */
package app.utils.connman;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

import t3.utils.gui.ImageCache;

class TableViewSecurityLabelProvider extends ColumnLabelProvider {
   final ConnectionTableView table;
   
   TableViewSecurityLabelProvider(ConnectionTableView table) { 
      super(); 
      this.table = table;
   }
   
   @Override
   public Image getImage(Object element) {
      if (element != null && element instanceof ConnectionBase) {
         if (((ConnectionBase)element).isSecure()) {
            String icon = "/t3/utils/fc/connman/16x16/bullet_key.png";
            return ImageCache.getImage(icon);
         }
         return super.getImage(element);
      }
      return super.getImage(element);
   }

   @Override
   public String getText(Object element) {
      if (element != null && element instanceof ConnectionBase)
         return ((ConnectionBase)element).getTypeName();
      return "";
   }
}
