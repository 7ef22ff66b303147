/*
 * Lets the user choose the parent-side column of a join condition from a read-only drop-down.
 * getCellEditor rebuilds the column-name list from the left dataset's schema through
 * config.schemaLookup. getValue and setValue convert between a condition's parent column and an
 * index in that list, so getCellEditor must run before either of them. Editing is refused while
 * the model uses a foreign key.
 */
package t3.dataman.fieldtree;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;

import app.veltavio.schema.Column;
import app.veltavio.schema.TableSchema;
import t3.utils.docexport.ColumnPair;

class LeftColumnEditingSupport extends EditingSupport {

	/** Instance data.
	 */
	final RelationshipEditor owner;
	final JoinSpec config;

	/** List of possible column values.
	 */
	private List columnNames;

	/** Constructor.
	 */
	LeftColumnEditingSupport(RelationshipEditor editor, ColumnViewer viewer, JoinSpec config) {
		super(viewer);
		owner = editor;
		this.config = config;
	}

	/** {@inheritDoc}
	 */
	@Override
	protected CellEditor getCellEditor(Object element) {
		// Rebuilt on every edit, so the list follows whichever left dataset owner.model currently
		// holds.
		columnNames = (List) ((TableSchema) config.schemaLookup.apply(owner.model.leftDataset.toQualifiedTableName())).getColumns()
			.stream()
			.map(Column::getName)
			.collect(Collectors.toList());
		ComboBoxCellEditor editor = new ComboBoxCellEditor(owner.conditionsViewer.getTable(), (String[])columnNames.toArray(new String[0]), SWT.READ_ONLY);
		editor.setActivationStyle(ComboBoxCellEditor.DROP_DOWN_ON_KEY_ACTIVATION | ComboBoxCellEditor.DROP_DOWN_ON_MOUSE_ACTIVATION);
		CCombo combo = (CCombo)editor.getControl();
		// Each pick in the combo is written to the condition at once through
		// LeftColumnComboListener.
		combo.addSelectionListener(new LeftColumnComboListener(this, element, combo));
		return editor;
	}

	/** {@inheritDoc}
	 */
	protected boolean canEdit(Object element) {
		return !owner.model.useForeignKey;
	}

	/** {@inheritDoc}
	 */
	protected Object getValue(Object element) {
		ColumnPair condition = (ColumnPair)element;
		// indexOf returns -1 for an unset or unknown column, and clamping it to 0 preselects the
		// first entry.
		return Math.max(columnNames.indexOf(condition.getParentTableColumn()), 0);
	}

	/** {@inheritDoc}
	 */
	protected void setValue(Object element, Object value) {
		ColumnPair condition = (ColumnPair)element;
		int ix = (Integer)value;
		// Drops -1, which means no selection, and any index past the end of the list.
		if (ix < 0 || ix >= columnNames.size()) return;
		String name = (String)columnNames.get(ix);
		condition.setParentTableColumn(name);
		// Refreshes the owner's controls so they reflect the changed condition.
		owner.updateControls(owner.model);
	}
}
