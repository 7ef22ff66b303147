/*
 * Forwards every ViewModel call unchanged to a wrapped model, so a subclass only has to override
 * the calls whose behaviour it changes. Any call a subclass leaves alone behaves exactly as it
 * does on the delegate, including disposal, focus and selection.
 */
package t3.utils.tablecolumns;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import org.eclipse.swt.graphics.Font;

import t3.utils.ui.Positioned;
import app.utils.docsview.tableview.SortOrder;

public abstract class DelegatingTableModel implements ViewModel {
	/**
	 * Set once at construction and never replaced, so subclasses can call it directly.
	 */
	protected final ViewModel delegate;

	public DelegatingTableModel(ViewModel delegate) {
		super();
		// A null delegate fails here with a NullPointerException instead of failing on the first
		// forwarded call.
		Preconditions.checkNotNull(delegate);
		this.delegate = delegate;
	}

	@Override public int getRowCount() {
		return delegate.getRowCount();
	}
	@Override public int getColumnCount() {
		return delegate.getColumnCount();
	}
	@Override public Collection getColumnsByName(String name) {
		return delegate.getColumnsByName(name);
	}
	/**
	 * Disposes the wrapped model itself, not only this wrapper.
	 */
	@Override public void dispose() {
		delegate.dispose();
	}
	@Override public void setSort(ViewColumn column, SortOrder order) {
		delegate.setSort(column, order);
	}
	@Override public void refreshAllRows() {
		delegate.refreshAllRows();
	}
	@Override public void setLinesVisible(boolean visible) {
		delegate.setLinesVisible(visible);
	}
	@Override public void setHeaderVisible(boolean visible) {
		delegate.setHeaderVisible(visible);
	}
	@Override public void setContent(List data, List columns) {
		delegate.setContent(data, columns);
	}
	@Override public boolean isDisposed() {
		return delegate.isDisposed();
	}
	@Override public Font getFont() {
		return delegate.getFont();
	}
	@Override public void showColumn(ViewColumn column) {
		delegate.showColumn(column);
	}
	@Override public int getColumnIndex(ViewColumn column) {
		return delegate.getColumnIndex(column);
	}
	@Override public void removeViewListener(ViewListener l) {
		delegate.removeViewListener(l);
	}
	@Override public void addViewListener(ViewListener l) {
		delegate.addViewListener(l);
	}
	@Override public boolean setFocus() {
		return delegate.setFocus();
	}
	@Override public void updateRow(Object row) {
		delegate.updateRow(row);
	}
	@Override public void reloadRow(Object row) {
		delegate.reloadRow(row);
	}
	@Override public void updateColumn(ViewColumn tc) {
		delegate.updateColumn(tc);
	}
	@Override public void setComparator(Comparator c) {
		delegate.setComparator(c);
	}
	@Override public void setSelection(ViewSelection selection) {
		delegate.setSelection(selection);
	}
	@Override public Optional getColumnAt(int i) {
		return delegate.getColumnAt(i);
	}
	@Override public ViewSelection getSelection() {
		return delegate.getSelection();
	}
	@Override public int getRowIndex(Object row) {
		return delegate.getRowIndex(row);
	}
	@Override public Optional getRow(int rowIndex) {
		return delegate.getRow(rowIndex);
	}
	@Override public ImmutableList getColumns() {
		return delegate.getColumns();
	}
	@Override public Positioned getScrollOrigin() {
		return delegate.getScrollOrigin();
	}
	@Override public void setScrollOrigin(Positioned origin) {
		delegate.setScrollOrigin(origin);
	}
}
