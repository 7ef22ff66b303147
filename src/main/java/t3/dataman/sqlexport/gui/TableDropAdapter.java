/*
 * Handles drops onto the export-unit table in two modes: reordering units the panel has marked as
 * dragged, or adding new units built from collection nodes dragged in from elsewhere. drop records
 * the target unit and location and takes the pending payload by key, then hands off to the base
 * class, which calls performDrop. The panel's draggedUnits field picks the mode: when it is
 * non-null the drop is a move within the table. validateDrop only allows move operations and
 * rejects moving units onto themselves.
 */
package t3.dataman.sqlexport.gui;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.TransferData;

import app.utils.PendingDragData;
import app.utils.connman.MongoConnection;
import t3.utils.sqlexport.ExportUnit;
import t3.utils.navigator.CollectionNode;
import t3.utils.navigator.GroupChildNode;

class TableDropAdapter extends ViewerDropAdapter {
	
	final SqlExportPanel owner;
	
	private Object droppedData;
	/**
	 * Holds -1 until the first drop, then one of the base class LOCATION_ constants.
	 */
	private int dropLocation = -1;
	private ExportUnit dropTarget;


	TableDropAdapter(SqlExportPanel owner, Viewer viewer) {
		super(viewer);
		this.owner = owner;
	}
	
	@Override
	public void drop(DropTargetEvent event) {
		dropTarget = (ExportUnit)determineTarget(event);
		dropLocation = determineLocation(event);
		// Fallback key used when the transfer isn't text or carries no String.
		String key = "_";
		if (TextTransfer.getInstance().isSupportedType(event.currentDataType)) {
			Object data = event.data;
			if (data instanceof String) {
				key = (String)data;
			}
		}
		// The payload comes from PendingDragData by key rather than from the event itself.
		droppedData = PendingDragData.takeDragData(key);
		super.drop(event);
	}

	/**
	 * @see
	 * org.eclipse.jface.viewers.ViewerDropAdapter#performDrop(java.lang.Object)
	 */
	public boolean performDrop(Object ignored) {
		if (owner.draggedUnits != null) {
			// Moving units inside the viewer.
			if (dropTarget == null) {
				return false;
			}
			if (dropLocation == LOCATION_NONE) {
				return false;
			}
			// ON is treated like AFTER, so dropping onto a unit places the moved units just below
			// it.
			if (dropLocation == LOCATION_ON || dropLocation == LOCATION_AFTER) {
				owner.panel.config.moveExportUnitsAfter(owner.draggedUnits, dropTarget);
			} else if (dropLocation == LOCATION_BEFORE) {
				owner.panel.config.moveExportUnitsBefore(owner.draggedUnits, dropTarget);
			}	
			owner.panel.unitViewer.refresh();
			
		} else if (droppedData instanceof List) {
			MongoConnection conMan = owner.panel.getConnection();
			List<?> list = (List<?>)droppedData;
			if (conMan == null) {
				// With no connection chosen yet, the first dropped collection's connection is
				// adopted and selected in the connection source.
				conMan = (MongoConnection)list.stream()
						.filter(CollectionNode.class::isInstance)
						.map(CollectionNode.class::cast)
						.findFirst()
						.map(GroupChildNode::getConnectionManager)
						.orElse(null);
				if (conMan != null) {
					owner.panel.connectionSource.selectConnection(conMan.getId());
				}
			}
			final MongoConnection fConn = conMan;
			// Only collections from the chosen connection become units; collections from any other
			// connection are skipped.
			List<ExportUnit> targetList = (List<ExportUnit>)list.stream()
					.filter(CollectionNode.class::isInstance)
					.map(CollectionNode.class::cast)
					.filter(coln -> coln.getConnectionManager().equals(fConn))
					.map(coln -> {
						return ExportUnit.create(owner.panel.config, coln.getDatabaseName(), coln.getName());
					})
					.collect(Collectors.toList());
			// Example: with five units and a drop after the unit at index 2, idx becomes 3; with
			// no target the units are appended at index 5.
			int idx = owner.panel.config.getExportUnits().size();
			if (dropTarget != null) {
				idx = owner.panel.config.getExportUnits().indexOf(dropTarget);
				if (dropLocation != LOCATION_BEFORE) {
					idx++;
				}
			}
			owner.panel.addUnits(targetList, idx);
			
		}
		return true;
	}

	/**
	 * @see
	 * org.eclipse.jface.viewers.ViewerDropAdapter#validateDrop(java.lang.Object,
	 * int, org.eclipse.swt.dnd.TransferData)
	 */
	public boolean validateDrop(Object target, int operation,
			TransferData transferType) {
		if (operation != DND.DROP_MOVE) {
			return false;
		}
		if (target == null) {
			return true;
		}
		// External drags may land anywhere, but an internal move can't target one of the units
		// being moved.
		if (owner.draggedUnits == null) {
			return true;
		}
		ExportUnit exunit = (ExportUnit) target;
		if (owner.draggedUnits.contains(exunit))
			return false;
		return true;
	}

}
