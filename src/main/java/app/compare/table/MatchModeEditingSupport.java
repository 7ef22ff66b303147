/*
 * Edits a FieldMatch's match type through a read-only drop-down of the two MatchType names.
 * getValue maps the current type to its position in the list, and setValue maps the chosen
 * position back through MatchType.fromString.
 */
package app.compare.table;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;

import app.comparison.FieldMatch;
import app.comparison.MatchType;

public class MatchModeEditingSupport extends EditingSupport {

	/**
	 * The order matters: index 0 is ABSOLUTE_PATH and index 1 is ANY_OCCURRENCE, which matches
	 * getValue's mapping.
	 */
	private static final String[] choices = {
		MatchType.ABSOLUTE_PATH.toString(),
		MatchType.ANY_OCCURRENCE.toString()
	};

	private final TableViewer viewer;


	public MatchModeEditingSupport(TableViewer viewer) {
		super(viewer);
		this.viewer = viewer;
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		return new ComboBoxCellEditor(viewer.getTable(), choices, SWT.DROP_DOWN | SWT.READ_ONLY);
	}

	@Override
	protected boolean canEdit(Object element) {
		return true;
	}

	@Override
	protected Object getValue(Object element) {
		if (!(element instanceof FieldMatch)) return 0;

		FieldMatch match = (FieldMatch) element;
		MatchType mt = match.matchType;

		if (mt == MatchType.ABSOLUTE_PATH) return 0;
		else if (mt == MatchType.ANY_OCCURRENCE) return 1;

		// Any other match type, including null, shows as the first choice.
		return 0;
	}

	@Override
	protected void setValue(Object element, Object value) {
		if (!(element instanceof FieldMatch)) return;

		// The combo editor supplies the chosen item's index; for example, 1 becomes
		// ANY_OCCURRENCE.
		Integer choiceNum = (Integer) value;
		FieldMatch match = (FieldMatch) element;
		match.matchType = MatchType.fromString(choices[choiceNum]);

		// Refreshes the row so the label provider shows the new type.
		viewer.update(element, null);
	}

}
