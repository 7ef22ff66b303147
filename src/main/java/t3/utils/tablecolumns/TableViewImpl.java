/*
 * Wraps another ViewModel and hands it only a window of the full column list, adding a "(n
 * more...)" placeholder column at each end that has hidden columns. Selecting a placeholder or
 * asking to edit one of its cells pages the ColumnWindow and rebuilds. Selecting a column outside
 * the window recenters the window first. All columns, their lookups, the rows and the last sort
 * are kept here so each rebuild can reapply them. getColumns, getColumnAt and getColumnCount
 * report every column, not only the shown ones.
 */
package t3.utils.tablecolumns;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;

import app.utils.OptionalUtils;
import app.utils.docsview.tableview.SortOrder;
import t3.utils.settings.PropertyStore;

/**
 * Handles display overflow columns for the TableView.
 * <p>
 * Any columns that go beyond the maximum view capacity are rolled into ranges
 * for paging back and forth to display subsets of columns.
 */
public final class TableViewImpl extends DelegatingTableModel {
	private final int capacity;
	private final LinkedHashSet columns = new LinkedHashSet();
	private final ListMultimap columnsByName = ArrayListMultimap.create();
	private final BiMap columnsByIndex = HashBiMap.create();
	private final List updatables = new ArrayList();
	/**
	 * selectedColumn and sortMode record the last setSort call, so each rebuild can replay it on
	 * the delegate.
	 */
	private ViewColumn selectedColumn;
	private ColumnWindow pager = new ColumnWindow();
	private List rows = Lists.newArrayList();
	private SortOrder sortMode = SortOrder.Natural;

	private TableViewImpl(ViewModel delegate, int capacity) {
		super(delegate);
		// A capacity under 1, such as 0 or -5, becomes 1, so the pager is never built with a
		// smaller capacity.
		this.capacity = Math.max(1, capacity);
	}

	public static TableViewImpl create(ViewModel table, int capacity) {
		return new TableViewImpl(table, capacity);
	}

	/**
	 * Takes one row out of the content and shows the rest; the columns stay as they are.
	 */
	public void removeRow(Object row) {
		// Works on a copy, so the list given to setContent is not changed. Only the first equal
		// row is removed, and an absent row causes no rebuild.
		List remaining = new ArrayList(rows);
		if (remaining.remove(row)) {
			rows = remaining;
			rebuildRows(ScrollDirection.NONE);
		}
	}

	public boolean hasOverflow() {
		return pager.hasPrevious() || pager.hasNext();
	}

	private void rebuildRows(ScrollDirection direction) {
		// Slices the full ordered set by the window: start 5 and size 4 yields columns 5, 6, 7 and
		// 8.
		List userColumns = (List) columns.stream() //
				.skip(pager.getStart()) //
				.limit(pager.getSize()) //
				.collect(Collectors.toList());

		if (pager.hasPrevious()) {
			// Placeholders are built anew on every rebuild and never enter columns or
			// columnsByIndex, so getColumnIndex gives -1 for them.
			userColumns.add(0, createLeftMoreLabel(pager.getLeading()));
		}
		if (pager.hasNext()) {
			userColumns.add(createRightMoreLabel(pager.getTrailing()));
		}

		// Detect any column changes when paging between columns
		int pfb = -1;
		int pfr = -1;
		int ltor = -1;
		if (direction == ScrollDirection.LEFT) {
			// A copy paged the other way stands for the window before the page turn, leaving the
			// live pager untouched.
			ColumnWindow pager2 = new ColumnWindow(pager);
			pager2.pageDown();
			// Before state, Page from beginning to end getStart()
			pfr = pager2.getStart();
			// If that earlier window started at 8, pfr is 8 and pfb is 7.
			pfb = pfr - 1;
			// After state, Page from left to right getEnd() - 1
			ltor = pager.getEnd() - 1;
		} else if (direction == ScrollDirection.RIGHT) {
			ColumnWindow pager2 = new ColumnWindow(pager);
			pager2.pageUp();
			// Before state, Page from end to beginning getEnd() - 1
			pfr = pager2.getEnd() - 1;
			pfb = pfr + 1;
			// After state, Page from right to left getStart()
			ltor = pager.getStart();
		}

		delegate.setContent(rows, userColumns);
		// Replays the stored sort on the new content; right after setContent, selectedColumn is
		// null.
		setSort(selectedColumn, sortMode);

		// The selection is set up to twice: first the far edge of the new window (ltor), then the
		// column beyond the old boundary (pfb), or else the boundary itself (pfr). With NONE all
		// three stay -1, so nothing is selected. Each setSelection may recenter and rebuild again
		// through revealColumn.
		getColumnAt(ltor).ifPresent(column -> {
			setSelection(getSelection().withColumn((ViewColumn) column));
		});

		OptionalUtils.firstPresent(getColumnAt(pfb), getColumnAt(pfr)).ifPresent(column -> {
			setSelection(getSelection().withColumn((ViewColumn) column));
		});

	}

	private ViewColumn createRightMoreLabel(int count) {
		ViewColumn labelColumn = new ColumnImpl();
		labelColumn.setText("(" + count + " more...)");
		labelColumn.setEditingSupport(new RightMoreEditor(this));
		labelColumn.addListener(new RightMoreListener(this));
		labelColumn.setWidth(100);
		labelColumn.setAlignment(SWT.CENTER);
		labelColumn.setLabelProvider(new RightMoreLabel(this));
		return labelColumn;
	}

	final void showNextPage() {
		pager.pageDown();
		rebuildRows(ScrollDirection.RIGHT);
		notifyUpdatables();
	}

	private ViewColumn createLeftMoreLabel(int count) {
		ViewColumn labelColumn = new ColumnImpl();
		labelColumn.setText("(" + count + " more...)");
		labelColumn.setEditingSupport(new LeftMoreEditor(this));
		labelColumn.addListener(new LeftMoreListener(this));
		labelColumn.setWidth(100);
		labelColumn.setAlignment(SWT.CENTER);
		labelColumn.setLabelProvider(new LeftMoreLabel(this));
		return labelColumn;
	}

	final void showPreviousPage() {
		pager.pageUp();
		rebuildRows(ScrollDirection.LEFT);
		notifyUpdatables();
	}

	@Override
	public void setContent(List rawRows, List sortedColumns) {
		rows = rawRows;
		selectedColumn = null;
		columnsByName.clear();
		columns.clear();
		columnsByIndex.clear();
		int i = 0;
		for (ViewColumn column : (List<ViewColumn>) sortedColumns) {
			columns.add(column);
			// A HashBiMap refuses one value under two keys, so passing the same column object
			// twice makes this put throw IllegalArgumentException.
			columnsByIndex.put(i, column);
			columnsByName.put(column.getName(), column);
			i++;
		}
		ColumnWindow oldPager = pager;
		// The second argument is half the capacity rounded up, so capacity 5 gives 3; copyFrom
		// then carries state over from the previous pager.
		pager = new ColumnWindow(capacity, (int) Math.ceil(capacity / 2.0), columns.size());
		pager.copyFrom(oldPager);

		rebuildRows(ScrollDirection.NONE);
	}

	@Override
	public void setSelection(ViewSelection viewSelection) {
		// The column is revealed before the delegate gets the selection, so the delegate's content
		// already holds that column.
		viewSelection.getColumnOptional().ifPresent(this::revealColumn);
		delegate.setSelection(viewSelection);
	}

	private void revealColumn(ViewColumn column) {
		int pageFrom = getColumnIndex(column);
		if (pageFrom >= 0 && !pager.contains(pageFrom)) {
			pager.centerOn(pageFrom);
			rebuildRows(ScrollDirection.NONE);
			return;
		}
	}

	@Override
	public ViewSelection getSelection() {
		return delegate.getSelection();
	}

	@Override
	public ImmutableList getColumns() {
		return ImmutableList.copyOf(columns);
	}

	@Override
	public int getColumnCount() {
		return columns.size();
	}

	@Override
	public Collection getColumnsByName(String string) {
		return columnsByName.get(string);
	}

	@Override
	public Optional getColumnAt(int i) {
		if (i < 0 || i >= columns.size()) {
			return Optional.empty();
		}
		return Optional.ofNullable(columnsByIndex.getOrDefault(i, null));
	}

	@Override
	public void setSort(ViewColumn column, SortOrder sortOrder) {
		selectedColumn = column;
		sortMode = sortOrder;
		delegate.setSort(column, sortOrder);
	}

	private void notifyUpdatables() {
		updatables.forEach((Consumer<Updatable>) Updatable::update);
	}

	private List filterVisibleColumns(Collection columns) {
		return (List) columns.parallelStream() //
				.filter(this.columns::contains) //
				.collect(Collectors.toList());
	}

	@Override
	public int getColumnIndex(ViewColumn column) {
		return (Integer) columnsByIndex.inverse().getOrDefault(column, -1);
	}

	@Override
	public void setPropertyStore(PropertyStore opt) {
		delegate.setPropertyStore(opt);
	}

	@Override
	public void setCheckHandler(CheckedState checkState) {
		delegate.setCheckHandler(checkState);
	}

}
