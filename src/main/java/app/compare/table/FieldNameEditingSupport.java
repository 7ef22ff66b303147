/*
 * Cell editing for the field-name column: the field paths of a loaded document become the sorted
 * choices of an editable drop-down, and edits are written straight into the FieldMatch.
 * loadFieldNames must run first to fill the list. getCellEditor builds a new combo editor on each
 * call and keeps it in a field, and getValue and setValue then work on that editor's combo. A name
 * that is not in the list is appended as an extra, escaped choice.
 */
package app.compare.table;

import com.google.common.base.Strings;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;

import app.comparison.FieldMatch;
import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import t3.utils.shelljson.EscapeTable;

public class FieldNameEditingSupport extends EditingSupport {

	private final TableViewer viewer;
	private ComboBoxCellEditor editor;
	private String[] choices = new String[0];
	private int choiceCount = 0;


	public FieldNameEditingSupport(TableViewer viewer) {
		super(viewer);
		this.viewer = viewer;
	}

	public void loadFieldNames(RootDocument doc) {
		// A null document leaves the previous choices in place.
		if (doc == null) return;
		List<DocumentNode> set = doc.flatten(false);
		choiceCount = set.size();
		choices = new String[choiceCount];
		for (int i = 0; i < choiceCount; i++) {
			choices[i] = set.get(i).getPath();
		}
		// Sorting fixes the order that getValue's indexes refer to; for example, paths b and a
		// become choices a and b, at indexes 0 and 1.
		Arrays.sort(choices);
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		editor = new ComboBoxCellEditor(viewer.getTable(), choices, SWT.DROP_DOWN);
		return editor;
	}

	@Override
	protected boolean canEdit(Object element) {
		return (element instanceof FieldMatch);
	}

	@Override
	protected void setValue(Object element, Object value) {
		if (element instanceof FieldMatch) {
			try {
				CCombo combo = (CCombo) editor.getControl();
				// The typed combo text is used rather than the index value, so free text that is
				// not in the list is accepted as the name.
				String txt = combo.getText();

				FieldMatch match = (FieldMatch) element;
				match.fieldName = txt;
				viewer.update(element, null);
			} catch(Exception e) {}
		}
	}

	@Override
	protected Object getValue(Object element) {
		if (element instanceof FieldMatch) {
			FieldMatch match = (FieldMatch) element;

			String fn = match.fieldName;
			// An index of -1 selects no entry in the combo.
			if (fn == null) return -1;

			for (int i = 0; i < choices.length; i++) {
				if (choices[i].equals(fn)) return i;
			}

			// name not among the known fields: offer it as an extra choice
			if (!Strings.isNullOrEmpty(fn)) {
				try {
					CCombo combo = (CCombo) editor.getControl();
					choices = Arrays.copyOf(choices, choiceCount + 1);
					choices[choiceCount] = EscapeTable.BASIC_ESCAPER.escape(fn);
					combo.setItems(choices);
					return choiceCount;
				} catch(Exception e) {}
			}
		}
		return -1;
	}

}
