/*
 * Drag source for a sort row: while a drag runs, the host is flagged as dragging and the panel
 * highlights the dragged row; the data to transfer comes from the supplied function.
 */
package t3.dataman.mongodb.querybuilder;

import java.util.function.Supplier;

import org.eclipse.swt.dnd.DragSourceEvent;

import app.utils.DragDataSource;
import t3.utils.gui.ImageCache;

/** Initiates a drag of the row.
 */
class SortFieldDragSourceListener extends DragDataSource
   {
   final SortFieldRow row;   //reference to the GUI row


   SortFieldDragSourceListener(SortFieldRow row, Supplier<?> dataSupplier)
      {
      super(dataSupplier);
      this.row = row;
      }


//==============================================================================================================
//DragSourceListener methods

   @Override
   public void dragStart(DragSourceEvent event)
      {
      // Both dragStart and dragFinished clear savedInsertRow, so an insertion point from an
      // earlier drag does not carry into this one.
      row.panel.host.setDragging(true);

      event.image = ImageCache.getImage("/t3/utils/fc/16x16/textfield_rename.png");
      row.panel.highlightRow = row;
      row.panel.savedInsertRow = null;
      row.panel.redraw();

      }


   public void dragFinished(DragSourceEvent event)
      {
      row.panel.host.setDragging(false);

      row.panel.highlightRow = null;
      row.panel.savedInsertRow = null;
      row.panel.redraw();      }


   }
