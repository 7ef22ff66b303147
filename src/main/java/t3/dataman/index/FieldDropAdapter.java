/*
 * Reorders index key fields dropped on the viewer. drop records the target node and the drop
 * location, then hands over to the viewer adapter, which calls performDrop. performDrop reads
 * those recorded values, decodes the dragged row index and asks the model to insert that field
 * relative to the target.
 */
package t3.dataman.index;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TransferData;

import app.utils.document.DocumentNode;

class FieldDropAdapter extends ViewerDropAdapter {
	/**
	 * Written by drop and read by performDrop during the same drop.
	 */
	private DocumentNode dropTarget = null;
	private int dropLocation = -1;

	final IndexEditor view;

	FieldDropAdapter(final IndexEditor view, final Viewer viewer) {
		super(viewer);
		this.view = view;
	}

	@Override
	public void drop(final DropTargetEvent event) {
		final Object target = determineTarget(event);
		if ((target != null) && ((target instanceof DocumentNode))) {
			this.dropLocation = determineLocation(event);
			this.dropTarget = ((DocumentNode)target);
		}

		super.drop(event);
	}

	@Override
	public boolean performDrop(final Object data) {
		if ((this.dropTarget != null) && (data != null) && ((data instanceof String))) {
			// Location 4 is the viewer adapter's "no location" value and refuses the drop.
			if (this.dropLocation == 4) {
				return false;
			}
			boolean insertBefore = true;
			// insertField receives true for locations 1 and 3 and false for any other location.
			if ((this.dropLocation == 1) || (this.dropLocation == 3)) {
				insertBefore = false;
			}
			final String drag = (String)data;
			int i;
			if (drag.startsWith("$3T_shuffle$")) {
				try {
					i = Integer.parseInt(drag.substring("$3T_shuffle$".length()));
				}
				catch (final NumberFormatException ex) {
					return false;
				}
				// For example, "$3T_shuffle$2" yields row 2, which is accepted only if it is below
				// the number of key fields. A non-numeric or out-of-range suffix refuses the drop.
				if ((i < 0) || (i >= this.view.model.getKeyFields().size())) {
					return false;
				}
				this.view.model.insertField(this.dropTarget, i, !insertBefore);
				this.view.fieldsViewer.refresh(true);

				return true;
			}
		}

		return false;
	}

	@Override
	public boolean validateDrop(final Object target, final int operation, final TransferData transferType) {
		// Any drop onto an element passes here; the data itself is checked later in performDrop.
		if (target == null) {
			return false;
		}
		return true;
	}
}
