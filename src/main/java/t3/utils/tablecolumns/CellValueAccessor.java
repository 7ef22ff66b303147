/*
 * Per-column cell editing hooks whose defaults make a cell read-only: no editor, no value, and
 * setValue ignores its input.
 */
package t3.utils.tablecolumns;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;

public interface CellValueAccessor {

	default CellEditor createEditor(Object element, Composite parent) {
		return null;
	}

	default boolean canEdit(Object element) {
		return false;
	}

	default Object getValue(Object element) {
		return null;
	}

	default void setValue(Object element, Object value) {
		return;
	}

}
