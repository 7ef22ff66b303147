/*
 * Drag source for moving export units within the table. dragStart cancels the drag when nothing is
 * selected and otherwise stores the selection on the panel. dragSetData supplies only a
 * placeholder string for text transfers and cancels other types, and dragFinished clears the
 * stored units whether or not the drop succeeded.
 */
package t3.dataman.sqlexport.gui;

import java.util.List;

import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TextTransfer;

import t3.utils.sqlexport.ExportUnit;

/**
 * Drag source for the export units in the table.
 */
class UnitsDragListener extends DragSourceAdapter {

	final SqlExportPanel view;

	UnitsDragListener( SqlExportPanel view ) {
		this.view = view;
	}

	@Override
	public void dragStart( DragSourceEvent event ) {
		List<ExportUnit> unitList = view.panel.getSelectedUnits();
		if( unitList.isEmpty() ) {
			event.doit = false;
			return;
		}

		view.draggedUnits = unitList;
	}

	@Override
	public void dragSetData( DragSourceEvent event ) {
		if( !TextTransfer.getInstance().isSupportedType( event.dataType ) ) {
			event.doit = false;
			return;
		}

		event.data = "_";   // placeholder; the dragged units are kept in the view
	}

	@Override
	public void dragFinished( DragSourceEvent event ) {
		view.draggedUnits = null;
	}
}
