/*
 * Applies the statement type picked in the combo to the preview, updates the document navigation
 * and re-scrolls to the last selected table. The combo items were built from the same list in the
 * same order, so the selection index picks the matching entry.
 */
package t3.dataman.sqlexport.gui;

import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;

import t3.utils.sqlexport.SqlCommand;

class StatementTypeListener extends SelectionAdapter {
	final StatementPreview preview;
	final Combo combo;
	final List statementTypes;

	StatementTypeListener(StatementPreview preview, Combo combo, List statementTypes) {
		this.preview = preview;
		this.combo = combo;
		this.statementTypes = statementTypes;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		int index = combo.getSelectionIndex();
		preview.statementType = (SqlCommand)statementTypes.get(index);
		preview.updateNavigation();
		preview.refreshPreview();
	}
}
