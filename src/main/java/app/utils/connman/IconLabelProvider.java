/*
 * Draws the icon column: each connection gets a 16x16 tile in its stored color, with the table's
 * overlay text drawn on it when the provider returns some, and the column shows no text.
 */
package app.utils.connman;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

import t3.utils.gui.ImageCache;

class IconLabelProvider extends ColumnLabelProvider {
   final ConnectionTableView table;
   
   IconLabelProvider(ConnectionTableView table) { 
      super(); 
      this.table = table;
   }

   @Override
   public Image getImage(Object element) {
      if (element instanceof ConnectionBase) {
         Image image = ImageCache.createColorTile(((ConnectionBase)element).getColorStore().getColor(), 16, 16);
         String text = null;
         
         // A null provider or null text gives the plain tile; non-connection elements fall back to
         // the default image.
         if (this.table.textProvider != null)
            text = this.table.textProvider.getOverlayText(element);
         
         if (text != null)
            return ImageCache.createOverlayImage(image, text);
         
         return image;
      }
      return super.getImage(element);
   }
   
   @Override
   public String getText(Object element) {
      return "";
   }
}
