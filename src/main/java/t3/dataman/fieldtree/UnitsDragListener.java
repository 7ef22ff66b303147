/*
 * Drag source for the units table: it records the selected units on the panel when a drag starts,
 * sends placeholder text as the payload, and clears the record when the drag ends.
 */
package t3.dataman.fieldtree;

import java.util.List;

import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TextTransfer;

class UnitsDragListener extends DragSourceAdapter {
    final ImportUnitsPanel importPanel;

    UnitsDragListener(ImportUnitsPanel importPanel) {
        this.importPanel = importPanel;
    }

    /**
     * An empty selection cancels the drag, so draggedUnits is set only when there is something to
     * move.
     */
    public void dragStart(DragSourceEvent e) {
        List selectedUnits = importPanel.migrationPage.selectedUnits();
        if (selectedUnits.isEmpty()) {
            e.doit = false;
        } else {
            importPanel.draggedUnits = selectedUnits;
        }
    }

    public void dragSetData(DragSourceEvent e) {
        // Any data type other than text is refused.
        if (!TextTransfer.getInstance().isSupportedType(e.dataType)) {
            e.doit = false;
        } else {
            // placeholder payload; the dragged units are kept in draggedUnits
            e.data = "_";
        }
    }

    /**
     * Runs whether the drop succeeded or not, so draggedUnits goes back to null after every drag.
     */
    public void dragFinished(DragSourceEvent e) {
        importPanel.draggedUnits = null;
    }
}
