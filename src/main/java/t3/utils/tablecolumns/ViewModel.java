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

/**
 * Table abstraction that TableViewImpl wraps as its delegate. Raw collection types leave element
 * types to callers.
 */
public interface ViewModel {
	int indexOfColumn(ViewColumn column);
	Optional findColumnAt(int i);
	void setSortOrder(ViewColumn column, SortOrder sortOrder);
	void refreshRow();
	void setSelection(ViewSelection viewSelection);
	ViewSelection getSelection();
	void hideColumn(ViewColumn column);
	void showColumn(ViewColumn column);
	int getRowCount();
	ImmutableList getColumns();
	int getColumnCount();
	Collection getColumnsByName(String string);
	Font getFont();
	void setStore(PropertyStore opt);
	boolean isDisposed();
	void dispose();
	boolean setFocus();
	void addListener(MenuListener2 listener);
	void removeListener(MenuListener2 listener);
	/**
	 * Adapts a plain focus listener into the MenuListener2 registry. Only focus events reach it.
	 */
	default void addFocusListener(FocusListener listener) {
		addListener(new FocusAdapter2(this, listener));
	}
	Positioned getPosition();
	void setPosition(Positioned positioned);
	void select(Object object);
	void deselect(Object object);
	int indexOfRow(Object object);
	Optional findRowAt(int intValue);
	/**
	 * Takes row data first, then columns, which is the order TableViewImpl passes them in.
	 */
	void setData(List list, List list2);
	void setHeaderVisible(boolean b);
	void setLinesVisible(boolean b);
	void setCheckState(CheckedState checkState);
	void setComparator(Comparator comparator);
}
