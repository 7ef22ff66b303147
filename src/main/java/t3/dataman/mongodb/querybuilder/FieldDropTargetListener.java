/*
 * Drop listener for a sort row: it moves the panel's insertion marker as a drag enters, leaves and
 * drops on the row, redrawing after each change, and the dropped data goes to the consumer passed
 * in.
 */
package t3.dataman.mongodb.querybuilder;

import java.util.function.Consumer;

import org.eclipse.swt.dnd.DropTargetEvent;

import app.utils.DropDataConsumer;

class FieldDropTargetListener extends DropDataConsumer
   {
   final SortFieldRow row;   //reference to the GUI row


   FieldDropTargetListener(SortFieldRow row, Consumer<?> droppedDataAcceptor)
      {
      super(droppedDataAcceptor);
      this.row = row;
      }


   public void dragEnter(DropTargetEvent event)
      {
      row.panel.insertRow = row;
      row.panel.savedInsertRow = row.panel.insertRow;
      row.panel.hoverStack.add(row);
      row.panel.redraw();
      }


   /** Detect dragLeave events for nested widgets. */
   public void dragLeave(DropTargetEvent event)
      {
      // exitDragHover decides when the drag has actually left the row rather than one nested
      // widget; only then is the marker cleared, while savedInsertRow keeps this row.
      if(row.panel.exitDragHover(row))
         {
         row.panel.insertRow = null;
         row.panel.savedInsertRow = row;
         row.panel.redraw();
         }
      }


   @Override
   public void acceptDroppedData(Object droppedData)
      {
      super.acceptDroppedData(droppedData);
      row.panel.insertRow = null;
      row.panel.redraw();
      }
   }
