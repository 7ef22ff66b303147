/*
 * Accepts drops of dragged connections on the connection tree and turns them into a move request.
 * drop records the target row and the pointer location before the superclass calls back into
 * performDrop, which parses the underscore-joined UUID text, checks every dragged item and maps
 * the location to a DropPosition. Any failed check cancels the whole drop, so nothing moves unless
 * every item passes. validateDrop also writes the target field, so the overrides share it.
 */
package app.utils.connman;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TransferData;
import org.pmw.tinylog.Logger;

class ConnectionDropAdapter extends ViewerDropAdapter {
   final ConnectionManagerDialog manager;
   /**
    * Row under the pointer, set by drop and validateDrop and read by performDrop.
    */
   private ConnectionBase target = null;
   /**
    * One of the ViewerDropAdapter LOCATION_ constants; -1 before the first drop.
    */
   private int dropLocation = -1;
   
   ConnectionDropAdapter(ConnectionManagerDialog manager, Viewer viewer) { 
      super(viewer); 
      this.manager = manager;
   }

   @Override
   public void drop (DropTargetEvent event) {
      Object tempTarget = this.determineTarget(event);
      if (tempTarget != null) {
         // If the row is not a ConnectionBase the cast throws and both fields keep their earlier
         // values.
         try {
            this.target = (ConnectionBase)tempTarget;
            this.dropLocation = this.determineLocation(event);
         } catch (ClassCastException ex) { }
      }
      // The superclass then calls performDrop with the transferred data, so target and location
      // must be set before this call.
      super.drop(event);
   }

   public boolean performDrop (Object data) {
      if (this.target == null || data == null || !(data instanceof String))
         return false;
      if (this.dropLocation == ViewerDropAdapter.LOCATION_NONE)
         return false;
      List<UUID> connections = new ArrayList<UUID>();
      // UUID text uses hyphens and never underscores, so splitting is unambiguous, e.g. "a_b"
      // gives two ids; one unparsable token rejects the whole drop.
      String[] tokens = data.toString().split("_");
      
      for (String token : tokens) {
         // If the drop data was one or more UUID tokens, use them to lookup
         // all of the dragged connections.
         try {
            connections.add(UUID.fromString(token));
         } catch (IllegalArgumentException ex) {
            Logger.error(ex);
            return false;
         }
      }
      
      if (connections.size() == 0)
         return false;
      
      for (UUID connectionId : connections) {
         // Dropping an item onto itself is refused.
         if (Objects.equals(connectionId, this.target.getId()))
            return false;
         
         ConnectionBase connection = manager.findConnectionById(connectionId);
         if (connection == null)
            return false;
         
         // A restricted connection can still move if the user accepts the license dialog, and that
         // branch skips the already-a-child check.
         if (this.manager.getLicense().isRestricted(connection)) {
            if (!manager.showLicenseLimitDialog("drag-connection"))
               return false;
         } else if (this.dropLocation == ViewerDropAdapter.LOCATION_ON) {
            // Already a child of the target.
            if (Objects.equals(this.target.getId(), connection.getParentId()))
               return false;
         }
         
         try {
            // Moving a group under one of its own descendants would create a cycle, so it is
            // refused; an IllegalStateException from the ancestry check also cancels the drop.
            if (connection.isGroup() && manager.isDescendantOf(target, connection))
               return false;
         } catch (IllegalStateException ex) {
            return false;
         }
         
         if (connection.isGroup()) {
            // if dragging a group, ensure target group doesn't contain a group of the same name at the same level
            UUID parentId = this.dropLocation == ViewerDropAdapter.LOCATION_ON ? (target.isGroup() ? target.getId() : target.getParentId()) : target.getParentId();
           
            // A group that stays at its current level is not compared against its own name.
            if (!Objects.equals(parentId, connection.getParentId()) && manager.hasGroupNamed(parentId, connection.getName())) {
               MessageDialog.openInformation(manager.getShell(), "Rename Connection Group", 
                     "A group by the name of '" + connection.getName() + "' already exists at this level.");
               return false;
            }
         }
      }
      
      if (this.manager.getLicense().isRestricted(target)) {
         if (!manager.showLicenseLimitDialog("drop-connection"))
            return false;
      }
      
      DropPosition dp;
      
      if (this.dropLocation == ViewerDropAdapter.LOCATION_BEFORE)
        dp = DropPosition.BEFORE;
      else if (this.dropLocation == ViewerDropAdapter.LOCATION_ON)
        dp = DropPosition.ON;
      else if (this.dropLocation == ViewerDropAdapter.LOCATION_AFTER) {
        // An expanded row shows its children directly below it, so a drop after it inserts as the
        // first child; other locations fall back to ON.
        if (manager.connectionTreePanel.viewer.getExpandedState(target))
          dp = DropPosition.AS_FIRST_CHILD;
        else
          dp = DropPosition.AFTER;
      } else {
        dp = DropPosition.ON;
      }
      
      manager.getConnectionManager().moveConnections(target, connections, dp);
      return true;
   }

   /**
    * Accepts any ConnectionBase row and records it as the target; the operation and transfer type
    * are not checked.
    */
   public boolean validateDrop(Object target, int operation, TransferData transferType) {
      if (target == null)
         return false;
      
      try {
         this.target = (ConnectionBase)target;
         return true;
      } catch (ClassCastException ex) {
         return false;
      }
   }
}
