/*
 * ViewColumn decorator that forwards every call to one wrapped column. Because the class is not
 * final, a subclass can override some methods while the rest keep the wrapped behavior. The
 * wrapper holds no column state of its own, so anything set through it is seen by every holder of
 * the wrapped column, and the reverse.
 */
package t3.utils.tablecolumns;

import com.google.common.base.Preconditions;

import java.util.function.Consumer;

import org.eclipse.swt.graphics.Image;

public class ColumnWrapper implements ViewColumn {
	private final ViewColumn wrapped;

	public ColumnWrapper(ViewColumn columnImpl) {
		// Fails at construction with a NullPointerException on a null column, rather than on the
		// first forwarded call.
		Preconditions.checkNotNull(columnImpl);
		this.wrapped = columnImpl;
	}
	
	/**
	 * Returns the inner column itself, which is a different object from this wrapper when columns
	 * are compared by identity.
	 */
	public ViewColumn getWrapped() {
		return wrapped;
	}
	
	@Override
	public String getName() {
		return wrapped.getName();
	}

	@Override
	public int getWidth() {
		return wrapped.getWidth();
	}

	@Override
	public String getText() {
		return wrapped.getText();
	}

	@Override
	public void setWidth(int width) {
		wrapped.setWidth(width);
	}

	@Override
	public int getWeight() {
		return wrapped.getWeight();
	}

	@Override
	public void setWeight(int weight) {
		wrapped.setWeight(weight);
	}

	@Override
	public void addListener(ColumnListener listener) {
		// Listeners are kept by the wrapped column and fire under its own rules, whether the
		// change comes through the wrapper or directly.
		wrapped.addListener(listener);
	}

	@Override
	public void forEachListener(Consumer<ColumnListener> action) {
		wrapped.forEachListener(action);
	}

	@Override
	public void setText(String headerText) {
		wrapped.setText(headerText);
	}

	@Override
	public void setLabelProvider(TableColumnLabelProvider labelProvider) {
		wrapped.setLabelProvider(labelProvider);
	}

	@Override
	public void setAlignment(int alignment) {
		wrapped.setAlignment(alignment);
	}

	@Override
	public void setEditingSupport(CellValueAccessor editingSupport) {
		wrapped.setEditingSupport(editingSupport);
	}

	@Override
	public TableColumnLabelProvider getLabelProvider() {
		return wrapped.getLabelProvider();
	}

	@Override
	public int getAlignment() {
		return wrapped.getAlignment();
	}

	@Override
	public CellValueAccessor getEditingSupport() {
		return wrapped.getEditingSupport();
	}

	@Override
	public Object getUserData() {
		return wrapped.getUserData();
	}

	@Override
	public <T> T getUserDataAs(Class<T> clazz) {
		return wrapped.getUserDataAs(clazz);
	}

	@Override
	public void setUserData(Object data) {
		wrapped.setUserData(data);
	}

	@Override
	public Image getImage() {
		return wrapped.getImage();
	}

	@Override
	public void setImage(Image columnImage) {
		wrapped.setImage(columnImage);
	}

}
