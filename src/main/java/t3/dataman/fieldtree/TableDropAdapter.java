/*
 * Reorders import units by drag and drop. drop records the unit under the cursor and the drop
 * location before ViewerDropAdapter runs; performDrop then moves the panel's dragged units
 * relative to that unit in the import configuration and refreshes the unit viewer and page title.
 */
package t3.dataman.fieldtree;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TransferData;

import t3.utils.docexport.ImportUnit;

class TableDropAdapter extends ViewerDropAdapter {

    private ImportUnit target;
    /**
     * Holds -1 until a drop with a target sets it; performDrop compares it against the LOCATION_
     * constants.
     */
    private int dropLocation = -1;

    final ImportUnitsPanel parent;

    TableDropAdapter(ImportUnitsPanel panel, Viewer viewer) {
        super(viewer);
        parent = panel;
    }

    @Override
    public void drop(DropTargetEvent event) {
        target = (ImportUnit) determineTarget(event);
        if (target != null)
            dropLocation = determineLocation(event);

        // Must come after target and location are recorded, because the superclass path leads to
        // performDrop, which reads both fields.
        super.drop(event);
    }

    @Override
    public boolean performDrop(Object data) {
        if (target == null)
            return false;

        if (dropLocation == LOCATION_NONE)
            return false;

        // Dropping onto a unit is treated the same as dropping after it. moveUnitsUp places the
        // units just after the target, moveUnitsDown just before it.
        if (dropLocation == LOCATION_ON || dropLocation == LOCATION_AFTER)
            parent.migrationPage.importConfig.moveUnitsUp(parent.draggedUnits, target);
        else if (dropLocation == LOCATION_BEFORE)
            parent.migrationPage.importConfig.moveUnitsDown(parent.draggedUnits, target);

        parent.migrationPage.unitViewer.refresh();
        parent.migrationPage.refreshTitle();
        return true;
    }

    @Override
    public boolean validateDrop(Object target, int operation, TransferData transferType) {

        if (operation != DND.DROP_MOVE)
            return false;

        if (target == null)
            return false;

        if (parent.draggedUnits == null)
            return false;

        ImportUnit d = (ImportUnit) target;

        // Rejects the drop when nothing is being dragged or the target is itself one of the
        // dragged units.
        if (parent.draggedUnits.contains(d))
            return false;

        return true;
    }

}
