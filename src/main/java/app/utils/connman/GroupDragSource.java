/*
 * Supplies drag data for the selected connections as their UUIDs joined by underscores, the format
 * ConnectionDropAdapter splits apart. A drag is cancelled when nothing is selected.
 */
package app.utils.connman;

import java.util.List;
import java.util.Objects;

import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TextTransfer;

class GroupDragSource extends DragSourceAdapter {
   final ConnectionManagerDialog manager;
   
   GroupDragSource(ConnectionManagerDialog manager) {
      this.manager = manager;
   }
   
   public void dragSetData(DragSourceEvent event) {
      List<ConnectionBase> connections = manager.getSelectedConnections();
         
      if (connections.size() == 0) {
         event.doit = false;
         return;
      }
      
      String buf = "";
      for (ConnectionBase connection : connections) {
         // Every item must share the first item's parent, e.g. two siblings pass but a group and
         // its own child do not.
         if (!Objects.equals(connection.getParentId(), connections.get(0).getParentId())) {
            event.doit = false;
            return;
         }
         
         if (!buf.isEmpty())
            buf += "_";
         buf += connection.getId().toString();
      }
      
      // Data is set only for text transfers; other transfer types leave event.data untouched.
      if (TextTransfer.getInstance().isSupportedType(event.dataType))
         event.data = buf;
   }   
}
