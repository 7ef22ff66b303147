/*
 * Lets a subclass edit a tree cell with a combo box while working in model values rather than
 * combo indices. Subclasses supply the choices, their labels and read and write access to the
 * model. getCellEditor rebuilds the choices and a fresh editor for each edit. getValue turns the
 * model value into an index by its label, and setValue maps the chosen index back to a choice, or
 * typed text to parseCustomValue, then writes it under a wait cursor. choices and editor are
 * shared state, so getValue and setValue rely on getCellEditor having run for the same element.
 */
package t3.dataman.sqlexport.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;

public abstract class ComboEditingSupport<T> extends EditingSupport {

	private TreeViewer viewer;
	private ComboBoxCellEditor editor;
	/**
	 * Parallel to the combo items: item i shows the label of choices[i].
	 */
	private Object[] choices;

	public ComboEditingSupport(TreeViewer viewer) {
		super(viewer);
		this.viewer = viewer;
	}

	abstract protected Object[] getChoices(Object element);

	abstract protected String getLabel(Object element);

	abstract protected Object getModelValue(Object element);

	/** Implement this to allow editor values that are not among the choices */
	protected Object parseCustomValue(String value) {
		return null;
	}

	abstract protected void setModelValue(Object element, T value);

	/** Implement with true if parseCustomValue can return non-null values */
	protected boolean allowsCustomValue(Object element) {
		return false;
	}

	@Override
	protected CellEditor getCellEditor(Object fieldOrEntry) {

		Tree tree = viewer.getTree();
		Object[] rawChoices = getChoices(fieldOrEntry);
		List<Object> choiceList = new ArrayList<>(Arrays.asList(rawChoices));

		/*
		 * If current value not among choices, add as first option. This simplifies index
		 * mapping in getValue and setValue and also makes it easier for the user to
		 * understand how f*cked-up his settings currently are.
		 */
		Object modelValue = getModelValue(fieldOrEntry);
		// The check uses equals, so a null model value is inserted too when null is not a choice.
		// For example, choices [A, B] with model value C become [C, A, B], and C is item 0.
		if (!choiceList.contains(modelValue)) {
			choiceList.add(0, modelValue);
		}
		// Passing rawChoices keeps the runtime component type of the subclass's array.
		choices = choiceList.toArray(rawChoices);
		String[] labels = toLabels(choices);

		// Free text can be typed only when custom values are allowed; otherwise the combo is
		// read-only.
		int customStyle = allowsCustomValue(fieldOrEntry) ? 0 : SWT.READ_ONLY;
		// The previous editor is disposed first, so at most one combo control exists at a time.
		if (editor != null) {
			editor.dispose();
		}
		editor = new ComboCellEditor(tree, labels, SWT.DROP_DOWN | customStyle);
		editor.setActivationStyle(0);
		return editor;
	}

	@Override
	protected boolean canEdit(Object element) {
		return true;
	}

	@Override
	protected Object getValue(Object fieldOrEntry) {
		// The index is found by label, so when two choices share a label the first one is used.
		// The result is -1 before any editor exists.
		Object label = getModelValue(fieldOrEntry);
		return indexOfValue(label);
	}

	@Override
	protected void setValue(Object fieldOrEntry, Object value) {
		// The combo cell editor's value is an Integer index; -1 means the typed text matches no
		// item.
		int index = (int) value;
		Object object = null;
		// With the default parseCustomValue, typed text becomes null and null is written to the
		// model.
		if (index >= 0) {
			object = choices[index];
		} else if (editor != null) {
			object = parseCustomValue(getComboText());
		}
		@SuppressWarnings("unchecked")
		final T finalValue = (T) object;
		runWithWaitCursor(() -> setModelValue(fieldOrEntry, finalValue));
	}

	private String getComboText() {

		String text = "";
		Control control = editor.getControl();
		if (control instanceof Combo) {
			text = ((Combo) control).getText();
		} else if (control instanceof CCombo) {
			text = ((CCombo) control).getText();
		}
		return text;
	}

	/**
	 * The previous cursor is restored in finally, so it comes back even if setModelValue throws.
	 */
	private void runWithWaitCursor(Runnable action) {
		Shell shell = viewer.getTree().getShell();
		Cursor backup = shell.getCursor();
		shell.setCursor(new Cursor(shell.getDisplay(), SWT.CURSOR_WAIT));
		try {
			action.run();
		} finally {
			shell.setCursor(backup);
		}
	}

	private int indexOfItem(String label) {
		int idx = -1;
		if (editor != null) {
			// ArrayUtils.indexOf yields -1 when the label is not among the items.
			idx = ArrayUtils.indexOf(editor.getItems(), label);
		}
		return idx;
	}

	private int indexOfValue(Object value) {
		return indexOfItem(getLabel(value));
	}

	private String[] toLabels(Object[] objects) {
		String[] labels = new String[objects.length];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = getLabel(objects[i]);
		}
		return labels;
	}
}
