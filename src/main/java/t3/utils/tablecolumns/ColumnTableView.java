/*
 * Wraps an SWT Table and its JFace viewer in a composite driven through ViewModel. setContent
 * takes the row list and the column definitions and keeps one ColumnHolder per column.
 * updateColumn pushes each definition's text, width or weight, labels and editing support onto its
 * widget. Rows are found through an immutable copy of the data and a row-to-index map. Columns are
 * found through identity maps keyed by definition and by widget, plus a multimap keyed by name.
 * Sort, lines, header, drag and comparator settings are kept in fields and applied to the widgets,
 * and column sizes can be loaded from and saved to a PropertyStore keyed by column text.
 */
package t3.utils.tablecolumns;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ListMultimap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TableViewerFocusCellManager;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import app.utils.OperatingSystem;
import app.utils.TextUtils;
import app.utils.docsview.FocusCellColorHighlighter;
import app.utils.docsview.ActionTableViewer;
import app.utils.docsview.tableview.SortOrder;
import app.utils.docsview.tableview.TableSelection;
import t3.utils.gui.ActivationStrategy;
import t3.utils.settings.PropertyStore;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.Positioned;
import t3.utils.ui.SwtUtils;

/** TableView using the {@link ViewColumn} class to define columns. This class is mostly thin
 * delegation and listener wiring, with most of the behaviour implemented in the smaller
 * classes for the individual listeners.
 */
public final class ColumnTableView extends Composite implements ViewModel {
	/**
	 * Key handed to SwtUtils.runOnceFor when updateColumn asks for a viewer refresh.
	 */
	private final Object lock = new Object();
	/**
	 * Fixed at construction. multiSelect picks SWT.MULTI or SWT.SINGLE, checkable adds SWT.CHECK,
	 * and grouped sizes columns by weight through a TableColumnLayout instead of by pixel width.
	 */
	private final boolean multiSelect, checkable, grouped;
	/**
	 * Kept so that setContent can put the sort indicator back after the column widgets are
	 * rebuilt.
	 */
	private SortOrder sortOrder = SortOrder.Natural;

	/**
	 * Created only for grouped views, in setContent, where it also becomes this composite's
	 * layout.
	 */
	private TableColumnLayout columnLayout;
	private boolean linesVisible;
	private boolean headerVisible;
	Comparator comparator;
	private ImmutableList rows;
	private DragConfig dragSetup;
	private ViewColumn sortColumn;
	private PropertyStore properties;
	private CheckedState checkListener;

	/**
	 * Maps each row of the last setContent to its position, using equals and hashCode; when rows
	 * are duplicated, the last index wins.
	 */
	private final HashMap<Object, Integer> rowIndexes = new HashMap<>();

	Table table;
	private ActionTableViewer viewer;
	Menu menu = null;
	private final List<ColumnHolder> columns = new ArrayList<>();
	/**
	 * Identity maps, so two definitions that are equal but are distinct objects get separate
	 * holders.
	 */
	private final Map<ViewColumn, ColumnHolder> columnsByDef = new IdentityHashMap<>();
	private final Map<TableColumn, ColumnHolder> columnsByWidget = new IdentityHashMap<>();
	/**
	 * Several holders can share one name; columns whose name is null are not entered.
	 */
	private final ListMultimap<String, ColumnHolder> columnsByName = ArrayListMultimap.create();
	final Set<ViewListener> listeners = new HashSet<>();

	private ColumnTableView(Composite parent, int style, boolean multiSelect, boolean checkable,
		boolean grouped) {
		super(parent, style);
		this.multiSelect = multiSelect;
		this.checkable = checkable;
		this.grouped = grouped;
		// A grouped view gets its layout later, from setContent, which installs the
		// TableColumnLayout.
		if (!grouped) {
			setLayout(LayoutBuilder.fillDefaults().numColumns(1).equalWidth(false).margins(0, 0)
				.spacing(0, 0).extendedMargins(0, 0, 0, 0).create());
		}
		initTable();
	}

	public static ColumnTableView create(Composite parent, int style, boolean multiSelect) {
		return create(parent, style, multiSelect, false);
	}
	public static ColumnTableView create(Composite parent, int style, boolean multiSelect,
		boolean checkable) {
		return new ColumnTableView(parent, style, multiSelect, checkable, false);
	}
	public static ColumnTableView createGrouped(Composite parent, int style, boolean multiSelect) {
		return createGrouped(parent, style, multiSelect, false);
	}
	public static ColumnTableView createGrouped(Composite parent, int style, boolean multiSelect,
		boolean checkable) {
		return new ColumnTableView(parent, style, multiSelect, checkable, true);
	}

	private void initTable() {
		int tableStyles = SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION;
		if (multiSelect)
			tableStyles |= SWT.MULTI;
		else
			tableStyles |= SWT.SINGLE;
		if (checkable)
			tableStyles |= SWT.CHECK;
		this.table = new Table(this, tableStyles);
		if (!grouped) table.setLayoutData(
			GridDataBuilder.fillDefaults().align(4, 4).grab(true, true).create());
		if (OperatingSystem.isMac() || OperatingSystem.isLinux())
			// Focus the table as soon as a drag is detected
			table.addDragDetectListener(
				event -> table.setFocus());

		viewer = new ActionTableViewer(this.table);
		// Strips the hover flag from every item before it is erased; see HoverHighlightSuppressor.
		table.addListener(SWT.EraseItem, new HoverHighlightSuppressor(this));
		TableViewerFocusCellManager cellFocusManager =
			new TableViewerFocusCellManager(viewer, new FocusCellColorHighlighter(viewer));
		viewer.setFocusCellManager(cellFocusManager);

		ColumnViewerToolTipSupport.enableFor(this.viewer);
		ActivationStrategy activationStrategy = new ActivationStrategy(viewer);
		TableViewerEditor.create(this.viewer, cellFocusManager, activationStrategy, 40);
		viewer.setContentProvider(new ContentProvider(this));
		menu = new Menu(table);
		table.setMenu(menu);
		// Runs last, because the listeners need the viewer, the content provider and the menu to
		// exist already.
		initListeners();
	}

	private void initListeners() {
		// Pushes the stored field values onto the new widgets. When the constructor calls this,
		// the fields still hold their defaults: no sort column, Natural order, no rows, and no
		// drag setup, comparator or listeners.
		setSort(sortColumn, sortOrder);
		setLinesVisible(linesVisible);
		setHeaderVisible(headerVisible);
		viewer.setInput(rows);
		if (dragSetup != null) {
			addDragSupport(dragSetup.operations, dragSetup.transfers, dragSetup.dragListener);
		}
		if (comparator != null)
			setComparator(comparator);
		listeners.forEach(this::addViewListener);
		menu.addMenuListener(new MenuOpenListener(this));
		table.addFocusListener(new TableFocusListener(this));
		table.addMouseListener(new TableMouseForwarder(this));
		table.addKeyListener(new TableKeyForwarder(this));
		// Acts on check-box clicks only, and reports the item's new checked state for its row to
		// the check handler when one is set.
		table.addListener(SWT.Selection, event -> {
			if (event.detail == SWT.CHECK && event.item instanceof TableItem
				&& checkListener != null) {
				TableItem item = (TableItem) event.item;
				Object row = item.getData();
				checkListener.setChecked(row, item.getChecked());
			}
		});
		table.addSelectionListener(new TableSelectionForwarder(this));
		table.addDisposeListener(new TableDisposeForwarder(this));
	}

	public TableViewer getViewer() {
		return viewer;
	}

	@Override public void setLinesVisible(boolean visible) {
		linesVisible = visible;
		table.setLinesVisible(visible);
	}

	@Override public void setHeaderVisible(boolean visible) {
		headerVisible = visible;
		table.setHeaderVisible(visible);
	}

	@Override public void removeViewListener(ViewListener l) {
		this.listeners.remove(l);
	}

	@Override public void addViewListener(ViewListener l) {
		this.listeners.add(l);
	}

	/**
	 * Null is accepted only while no comparator is set, and then does nothing. A non-null
	 * comparator is stored, and the viewer sorts through a TableComparatorForwarder.
	 */
	@Override public void setComparator(Comparator c) {
		if (c == null) {
			if (comparator != null) {
				throw new IllegalStateException("Once a comparator has been set, it cannot be removed.");
			}
			return;
		}
		this.comparator = c;
		viewer.setComparator(new TableComparatorForwarder(this));
	}

	/**
	 * The setup is kept in dragSetup as well as being applied to the viewer.
	 */
	public void addDragSupport(int operations, Transfer[] transfers, DragSourceAdapter listener) {
		this.dragSetup = new DragConfig(operations, transfers, listener);
		viewer.addDragSupport(dragSetup.operations, dragSetup.transfers, dragSetup.dragListener);
	}

	@Override public int getRowCount() {
		return table.getItemCount();
	}

	@Override public int getColumnCount() {
		return columns.size();
	}

	/**
	 * Returns the current definitions registered under that name, in column order, or an empty
	 * list when there are none.
	 */
	@Override public Collection getColumnsByName(String dataFlavor) {
		return columnsByName.get(dataFlavor).stream().map(c -> c.columnInfo).collect(Collectors.toList());
	}

	/**
	 * Does nothing for a definition that no column currently holds. The column selection listener
	 * is attached once per holder. The resize listener is replaced on every call, so each holder
	 * keeps exactly one. The label provider and editing support are rebuilt from the definition on
	 * every call.
	 */
	@Override public void updateColumn(ViewColumn tc) {
		ColumnHolder col = findColumnByDef(tc).orElse(null);
		if (col == null) {
			return;
		}
		TableColumnLabelProvider labels = tc.getLabelProvider();
		CellValueAccessor editor = tc.getEditingSupport();
		col.column.setText(tc.getText());
		// The column image is skipped on Linux.
		if (!OperatingSystem.isLinux()) col.column.setImage(tc.getImage());
		// Grouped views size columns by weight through the layout. Other views use pixel widths,
		// which are set only when they differ from the widget's current width.
		if (grouped)
			columnLayout.setColumnData(col.column, new ColumnWeightData(tc.getWeight()));
		else {
			int w0 = col.column.getWidth(),
				w1 = tc.getWidth();
			if (w0 != w1)
				col.column.setWidth(w1);
		}
		col.column.setAlignment(tc.getAlignment());
		// Wrapping the column's labels lets any null attribute fall back to the
		// ColumnLabelProvider default.
		col.viewerColumn.setLabelProvider(new FallbackLabelProvider(this, labels));
		if (col.selectionListener == null)
			col.column.addSelectionListener(col.selectionListener
				= new ColumnSelectionListener(this, col));

		if (col.controlListener != null)
			col.column.removeControlListener(col.controlListener);
		col.column.addControlListener(col.controlListener
			= new ColumnResizeListener(this, col));
		col.viewerColumn.setEditingSupport(new CellEditingSupport(this, this.viewer, editor));
		SwtUtils.runOnceFor(lock, () -> {
			if (!table.isDisposed())
				viewer.refresh();
		});
	}

	@Override public Font getFont() {
		return this.table.getFont();
	}

	@Override public void showColumn(ViewColumn tc) {
		findColumnByDef(tc).ifPresent(col -> {
			table.showColumn(col.column);
		});
	}

	/**
	 * A definition that has no column gives no sort column. Ascending maps to SWT.DOWN and
	 * Descending maps to SWT.UP; any other order, such as Natural, leaves the direction at 0, so
	 * no indicator is shown.
	 */
	@Override public void setSort(ViewColumn tc, SortOrder order) {
		this.sortOrder = order;
		this.sortColumn = tc;
		table.setSortColumn(findColumnByDef(tc).map(col -> col.column).orElse(null));
		int direction = 0;
		switch (order) {
		case Ascending:
			direction = SWT.DOWN;
			break;
		case Descending:
			direction = SWT.UP;
			break;
		default:
			break;
		}
		table.setSortDirection(direction);
	}

	private Optional<ColumnHolder> findColumnByWidget(TableColumn tc) {
		return Optional.ofNullable(columnsByWidget.getOrDefault(tc, null));
	}

	private Optional<ColumnHolder> findColumnByDef(ViewColumn tc) {
		return Optional.ofNullable(columnsByDef.getOrDefault(tc, null));
	}

	@Override public void refreshAllRows() {
		viewer.refresh(true);
	}

	/**
	 * Works in a fixed order. It saves the selection, copies and indexes the rows, matches the
	 * number of column widgets to the definitions, and assigns the definitions to holders in
	 * order. Then it sets the input, applies stored sizes, refreshes, syncs the check marks, lays
	 * out, and restores the sort and the selection. ImmutableList.copyOf rejects null elements, so
	 * data must not contain null.
	 */
	@SuppressWarnings("unchecked") @Override public void setContent(List data, List colDefs) {
		TableSelection kept = TableSelection.fromView(this, getSelection());
		this.rows = ImmutableList.copyOf(data);
		rowIndexes.clear();
		for (int i = 0; i < data.size(); i++) {
			rowIndexes.put(data.get(i), i);
		}
		if (grouped && columnLayout == null)
			columnLayout = new TableColumnLayout();
		// Redraw is off while widgets are added and removed, and the finally block turns it back
		// on even if that throws.
		table.setRedraw(false);
		try {
			// Widgets are appended for extra definitions and removed from the front when there are
			// fewer definitions. For example, 3 columns and 2 definitions remove the first widget,
			// and the remaining two then receive definitions 0 and 1 below.
			for (int i = columns.size(); i < colDefs.size(); i++) {
				addColumn((ViewColumn) colDefs.get(i));
			}
			while (colDefs.size() < columns.size()) {
				removeColumn(columns.get(0));
			}
			// refresh column indexes
			for (int i = 0; i < columns.size(); i++) {
				columns.get(i).index = i;
			}
		} finally {
			table.setRedraw(true);
		}
		// columnsByDef is rebuilt because definitions may have moved to different widgets.
		// columnsByName is rebuilt as well, so it holds the names of the current definitions.
		this.columnsByDef.clear();
		this.columnsByName.clear();
		// By this point columns and colDefs have the same size, so the iterator yields exactly one
		// definition per holder.
		Iterator iterator = colDefs.iterator();
		for (ColumnHolder entry : columns) {
			entry.columnInfo = (ViewColumn) iterator.next();
			this.columnsByDef.put(entry.columnInfo, entry);
			if (entry.columnInfo.getName() != null)
				columnsByName.put(entry.columnInfo.getName(), entry);
			// updateColumn finds the holder through columnsByDef, so that map has to be filled
			// first.
			updateColumn(entry.columnInfo);
		}
		viewer.setInput(data);
		applyColumnWidths();
		viewer.refresh();
		// Check marks are set after the refresh, once the table items show the new rows.
		syncAllChecked();
		if (grouped)
			setLayout(columnLayout);
		layout(true, true);
		// The sort column's widget may have changed, so the indicator is set again.
		setSort(sortColumn, sortOrder);
		setSelection(kept.toView(this));
	}

	/**
	 * Appends a holder at the next index. Grouped views create the TableColumn themselves before
	 * wrapping it, while other views let TableViewerColumn create the widget.
	 */
	private void addColumn(ViewColumn tc) {
		TableViewerColumn viewerColumn;
		if (grouped) {
			TableColumn widget = new TableColumn(table, SWT.NONE);
			viewerColumn = new TableViewerColumn(viewer, widget);
		} else {
			viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
		}
		ColumnHolder col = new ColumnHolder(this, tc, viewerColumn, columns.size());
		this.columnsByDef.put(col.columnInfo, col);
		this.columnsByWidget.put(col.column, col);
		this.columns.add(col);
		if (tc.getName() != null)
			columnsByName.put(tc.getName(), col);
	}

	private void removeColumn(ColumnHolder col) {
		col.column.dispose();
		viewer.remove(col.viewerColumn);
		this.columnsByDef.remove(col.columnInfo);
		this.columnsByWidget.remove(col.column);
		this.columns.remove(col);
		// Matching entries are collected first, so that the multimap is not modified while its
		// entries view is being iterated.
		List<Map.Entry<String, ColumnHolder>> tmp = new ArrayList<>();
		for (Map.Entry<String, ColumnHolder> entry : columnsByName.entries()) {
			if (entry.getValue() == col)
				tmp.add(entry);
		}
		for (Map.Entry<String, ColumnHolder> entry : tmp) {
			columnsByName.remove(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Null rows are ignored. The check mark is synced before the row's labels are updated.
	 */
	@Override public void updateRow(Object row) {
		if (row == null)
			return;
		syncChecked(row);
		viewer.update(row, null);
	}

	@Override public void reloadRow(Object row) {
		syncChecked(row);
		viewer.refresh(row, true, true);
	}

	@Override public boolean setFocus() {
		if (table.isDisposed())
			return false;
		return table.setFocus();
	}

	/**
	 * Returns -1 for a definition that no column currently holds.
	 */
	@Override public int getColumnIndex(ViewColumn tc) {
		return findColumnByDef(tc).map(c -> c.index).orElse(-1);
	}

	/**
	 * Stored sizes are applied at once to any columns that are already shown.
	 */
	@Override public void setPropertyStore(PropertyStore properties) {
		this.properties = properties;
		applyColumnWidths();
	}

	/**
	 * If the selection names a column, the focus cell moves to the first row's index and that
	 * column's index, using -1 for either one when it is unknown. The rows are then selected and
	 * revealed.
	 */
	@Override public void setSelection(ViewSelection selection) {
		if (selection.getColumnOptional().isPresent()) {
			viewer.selectCell(((List<Object>) selection.getRows()).stream()
					.map(r -> getRowIndex(r))
					.findFirst().orElse(-1),
				selection.getColumnOptional()
					.map(c -> getColumnIndex(c))
					.orElse(-1));
		}
		viewer.setSelection(new StructuredSelection(selection.getRows()), true);
	}

	/**
	 * Rows come from the data of the table's selected items. The column comes from the focus cell,
	 * and is null when there is no focus cell.
	 */
	@Override public ViewSelection getSelection() {
		ViewerCell cell = viewer.getColumnViewerEditor().getFocusCell();
		ViewColumn focusColumn = null;
		if (cell != null) {
			focusColumn = getColumnAt(cell.getColumnIndex())
				.orElse(null);
		}
		return ViewSelection.fromCollection(Arrays.stream(table.getSelection())
				.map(i -> i.getData())
				.collect(Collectors.toList()))
			.withColumn(focusColumn);
	}

	/**
	 * Returns -1 for a row that is not in the last content.
	 */
	@Override public int getRowIndex(Object row) {
		return rowIndexes.getOrDefault(row, -1);
	}

	@Override public Optional getRow(int rowIndex) {
		if (rowIndex < 0 || rowIndex >= rows.size())
			return Optional.empty();
		return Optional.ofNullable(rows.get(rowIndex));
	}

	@Override public ImmutableList getColumns() {
		return ImmutableList.copyOf(columns.stream()
			.map(c -> c.columnInfo)
			.collect(Collectors.toList()));
	}

	@Override public void setCheckHandler(CheckedState listener) {
		this.checkListener = listener;
		syncAllChecked();
	}

	@Override public Positioned getScrollOrigin() {
		return SwtUtils.getScrollOrigin(table);
	}

	@Override public void setScrollOrigin(Positioned origin) {
		SwtUtils.setScrollOrigin(table, origin);
	}

	/**
	 * Looks the column up by the widget at that position in the table.
	 */
	@Override public Optional<ViewColumn> getColumnAt(int columnIndex) {
		if (columnIndex < 0 || columnIndex >= table.getColumnCount())
			return Optional.empty();
		return findColumnByWidget(table.getColumn(columnIndex))
			.map(col -> col.columnInfo);
	}

	/** Applies stored column widths (or weights, when grouped) from the property store, when set. */
	private void applyColumnWidths() {
		if (properties == null)
			return;
		this.columns.forEach(col -> {
			ViewColumn tc = col.columnInfo;
			// The key is the column text, or the empty string when there is none, and the column's
			// current value is the default. Columns with the same text share one stored value.
			if (grouped)
				tc.setWeight(properties
					.getInteger(TextUtils.toStringOrEmpty(tc.getText()), tc.getWeight()));
			else
				tc.setWidth(
					properties.getInteger(TextUtils.toStringOrEmpty(tc.getText()), tc.getWidth()));
			updateColumn(tc);
		});
	}

	/**
	 * Stores the current width, or the weight when grouped, under the column text and writes the
	 * store at once. Does nothing when no store is set.
	 */
	void saveColumnWidth(ViewColumn tc) {
		if (properties == null)
			return;
		if (grouped)
			properties.setProperty(TextUtils.toStringOrEmpty(tc.getText()), tc.getWeight());
		else
			properties.setProperty(TextUtils.toStringOrEmpty(tc.getText()), tc.getWidth());
		properties.write();
	}

	private void syncChecked(Object row) {
		// Works only on tables created with SWT.CHECK; the item is found by the row data it
		// displays.
		if ((table.getStyle() & SWT.CHECK) != 0) {
			for (TableItem item : table.getItems()) {
				// The item is left unchecked when no handler is set. Every item is scanned on each
				// call, so syncAllChecked does rows times items comparisons.
				if (Objects.equals(item.getData(), row))
					item.setChecked(checkListener != null && checkListener.isChecked(row));
			}
		}
	}

	private void syncAllChecked() {
		if ((table.getStyle() & SWT.CHECK) != 0) {
			// Uses the table's item count as the bound and fetches each row from rows by its
			// index.
			for (int i = 0; i < getRowCount(); i++) {
				getRow(i)
					.ifPresent(o -> syncChecked(o));
			}
		}
	}

	/**
	 * Returns the row and the definition of the cell under the mouse, using the first column whose
	 * bounds contain the point. Returns null when the point is over no item, or over an item but
	 * outside every column.
	 */
	public CellValue hitTest(MouseEvent event) {
		Point clickedPoint = new Point(event.x, event.y);
		TableItem item = getViewer().getTable().getItem(clickedPoint);
		if (item != null) {
			Object row = item.getData();
			for (int i = 0; i < getColumnCount(); i++) {
				if (item == null || item.getBounds(i).contains(clickedPoint)) {
					return new CellValue(row, getColumnAt(i).get());
				}
			}
		}
		return null;
	}
}
