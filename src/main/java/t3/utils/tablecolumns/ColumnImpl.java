/*
 * Plain ViewColumn that stores its header text, width, alignment, image and user data. Whenever no
 * label or editing provider was set, it returns the defaults created with the column. Only
 * setWidth notifies listeners, and only on a real change.
 */
package t3.utils.tablecolumns;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

import app.utils.TextUtils;

public final class ColumnImpl implements ViewColumn {
	private final TableColumnLabelProvider defaultLabelProvider = new NullLabelProvider(this);
	private final CellValueAccessor defaultEditingSupport = new NullCellEditorProvider(this);
	private String text;
	private final String name;
	private int width;
	/**
	 * A HashSet keeps one copy of a listener added twice and gives no fixed notification order.
	 */
	private final Set listeners = new HashSet();
	private TableColumnLabelProvider labelProvider;
	private int alignment = SWT.NONE;
	private CellValueAccessor editingSupport;
	private Object userData;
	private Image image;
	
	public ColumnImpl() {
		this(null);
	}

	public ColumnImpl(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public String getText() {
		return TextUtils.toStringOrEmpty(text);
	}

	@Override
	public void setWidth(int width) {
		// Setting the same value is a no-op: 100 to 100 fires nothing, while 80 to 100 fires
		// onWidthChanged.
		if (this.width != width) {
			this.width = width;
			forEachListener(l -> l.onWidthChanged());
		}
	}

	@Override
	public int getWeight() {
		// Weight and width share one field, so either setter changes both getters.
		return width;
	}

	@Override
	public void setWeight(int width) {
		// Unlike setWidth, this writes the field without notifying listeners.
		this.width = width;
	}

	@Override
	public void addListener(ColumnListener listener) {
		listeners.add(listener);
	}

	@Override
	public void forEachListener(Consumer<ColumnListener> action) {
		listeners.forEach(action);
	}

	@Override
	public void setText(String text) {
		this.text = text;
	}

	@Override
	public void setLabelProvider(TableColumnLabelProvider labelProvider) {
		this.labelProvider = labelProvider;
	}

	@Override
	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	@Override
	public void setEditingSupport(CellValueAccessor editingSupport) {
		this.editingSupport = editingSupport;
	}

	@Override
	public TableColumnLabelProvider getLabelProvider() {
		// Never null: an unset provider falls back to the default.
		return Optional.ofNullable(labelProvider).orElse(defaultLabelProvider);
	}

	@Override
	public int getAlignment() {
		return alignment;
	}

	@Override
	public CellValueAccessor getEditingSupport() {
		return Optional.ofNullable(editingSupport).orElse(defaultEditingSupport);
	}

	@Override
	public Object getUserData() {
		return userData;
	}

	@Override
	public <T> T getUserDataAs(Class<T> clazz) {
		try {
			// A value of the wrong type gives null instead of throwing, and a null value also
			// yields null.
			return clazz.cast(getUserData());
		} catch (ClassCastException e) {
			// Ignore
			return null;
		}
	}

	@Override
	public void setUserData(Object data) {
		this.userData = data;
	}

	@Override
	public Image getImage() {
		return image;
	}

	@Override
	public void setImage(Image image) {
		this.image = image;
	}

}
