/*
 * Operations a column-based table view offers: setting rows and columns, sorting, selection, row
 * and column lookups and refreshes, scroll position, focus, disposal and listener registration.
 * TableViewImpl holds one ViewModel as its delegate and calls setContent, setSort and setSelection
 * on it with its own windowed columns and stored sort.
 */
package t3.utils.tablecolumns;

import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Font;

import app.utils.docsview.tableview.SortOrder;
import t3.utils.settings.PropertyStore;
import t3.utils.ui.Positioned;

public interface ViewModel {
	int getColumnIndex(ViewColumn column);
	Optional getColumnAt(int i);
	void setSort(ViewColumn column, SortOrder sortOrder);
	void refreshAllRows();
	void updateRow(Object row);
	void reloadRow(Object row);
	void updateColumn(ViewColumn column);
	void setSelection(ViewSelection viewSelection);
	ViewSelection getSelection();
	void showColumn(ViewColumn column);
	int getRowCount();
	ImmutableList getColumns();
	int getColumnCount();
	Collection getColumnsByName(String string);
	Font getFont();
	void setPropertyStore(PropertyStore opt);
	boolean isDisposed();
	void dispose();
	boolean setFocus();
	void addViewListener(ViewListener listener);
	void removeViewListener(ViewListener listener);
	default void addFocusListener(FocusListener listener) {
		// Wraps the plain focus listener in a FocusListenerAdapter, so it is stored as a
		// ViewListener and only its focus callbacks are forwarded.
		addViewListener(new FocusListenerAdapter(this, listener));
	}
	Positioned getScrollOrigin();
	void setScrollOrigin(Positioned positioned);
	int getRowIndex(Object object);
	Optional getRow(int index);
	void setContent(List list, List list2);
	void setHeaderVisible(boolean b);
	void setLinesVisible(boolean b);
	void setCheckHandler(CheckedState checkState);
	void setComparator(Comparator comparator);
}
