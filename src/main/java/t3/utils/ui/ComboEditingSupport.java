/*
 * Lets a viewer column pick a value from a fixed list through a combo box. The subclass's
 * getValues list is turned into labels once, in the constructor, and after that the combo works
 * only with positions in that list: getValue gives the index of the element's current value and
 * setValue maps a chosen index back to a value, so the list must keep its order and contents.
 */
package t3.utils.ui;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;

/**
 * EditingSupport for "combobox" column
 */
public abstract class ComboEditingSupport extends EditingSupport {

	private final ComboBoxCellEditor comboEditor;

	public ComboEditingSupport(ColumnViewer viewer, Composite parent) {
		super(viewer);
		// getItems calls the subclass's getValues and getItemLabel from this constructor, before
		// the subclass's own fields are set, so those methods must not depend on them.
		comboEditor = new ComboBoxCellEditor(parent, getItems(), 8);
	}

	public ComboEditingSupport(TableViewer viewer) {
		this(viewer, viewer.getTable());
	}

	public ComboEditingSupport(TreeViewer viewer) {
		this(viewer, viewer.getTree());
	}

	/**
	 * Returns the one shared editor for every element; a subclass can override this to vary it per
	 * element.
	 */
	protected ComboBoxCellEditor getComboEditor(Object element) {
		return comboEditor;
	}

	@Override
	protected boolean canEdit(Object element) {
		return true;
	}

	protected abstract Object[] getValues();

	protected String getItemLabel(Object value) {
		// A null value throws NullPointerException here unless this is overridden.
		return value.toString();
	}

	private String[] getItems() {
		Object[] values = getValues();
		// Labels keep the order of getValues, so combo item i stands for getValues()[i].
		return Arrays.stream(values).map(this::getItemLabel).collect(Collectors.toList()).toArray(new String[values.length]);
	}

	@Override
	protected final void setValue(Object element, Object value) {
		// value is the combo index. It is used against a fresh getValues() call, so getValues()
		// must keep the order it had at construction. -1 means nothing was chosen.
		if ((Integer) value < 0) {
			return;
		}
		setElementValue(element, getValues()[(Integer) value]);
	}

	protected final Integer getValueIndex(Object element) {
		// indexOf compares with equals and gives -1 when the value is absent; for values [A, B, C]
		// and value B the result is 1.
		return Arrays.asList(getValues()).indexOf(getElementValue(element));
	}

	protected abstract Object getElementValue(Object element);

	protected abstract void setElementValue(Object element, Object value);

	@Override
	protected Object getValue(Object element) {
		return getValueIndex(element);
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		return getComboEditor(element);
	}

}
