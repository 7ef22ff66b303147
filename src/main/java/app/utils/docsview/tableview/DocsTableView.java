/*
 * Shows a TableViewModel as an SWT table with an optional filter bar above it, and turns keys,
 * menu choices and clicks into navigation or edit actions. The filter bar, table widget, listeners
 * and fonts are built once, on the first rebuild; every later rebuild only binds a new filter and
 * replaces the rows and columns. Navigation and column changes build a model and pass it to
 * docsHost.applyView, which presumably calls setModel and so rebuild again. The table selection is
 * copied into the model on each change, and rebuild restores it from there in a deferred task.
 */
package app.utils.docsview.tableview;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

import app.utils.DragDataSource;
import app.utils.ValueAdapter;
import t3.utils.r.DocumentConverter;
import app.utils.docsview.CopyMode;
import app.utils.docsview.DocsTableViewState;
import app.utils.docsview.DocsViewFeatures;
import app.utils.docsview.DocsViewListener;
import app.utils.docsview.DocumentScope;
import app.utils.docsview.ModelFactory;
import app.utils.docsview.ReadOnlyCheck;
import app.utils.docsview.TablePane;
import t3.utils.docsview.editing.ColumnEditingBinding;
import t3.utils.docsview.editing.EditorFactory;
import app.utils.document.ArrayNode;
import app.utils.document.RootDocument;
import app.utils.document.DocumentGroup;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import t3.utils.gui.FilterBar;
import t3.utils.settings.AppSettings;
import t3.utils.shelljson.EscapeTable;
import t3.utils.tablecolumns.ColumnTableView;
import t3.utils.tablecolumns.TableViewImpl;
import t3.utils.tablecolumns.ViewListener;
import t3.utils.tablecolumns.ColumnImpl;
import t3.utils.tablecolumns.ViewColumn;
import t3.utils.tablecolumns.ViewSelection;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.Positioned;
import t3.utils.ui.SwtUtils;

/**
 * SWT composite that shows a TableViewModel as a table with an optional filter bar on top; every
 * navigation step builds a new model and hands it to docsHost.showModel rather than mutating the
 * shown rows.
 */
public final class DocsTableView extends Composite implements ReadOnlyCheck, TableHandle {
  private static final int MAX_STRING_LENGTH = 256;
  /**
   * Width, in unscaled pixels, that a hidden column shrinks to; it is scaled through
   * SwtUtils.scaleX before use.
   */
  private static final int MIN_COLUMN_WIDTH = 10;

  final TablePane docsHost;
  TableViewModel model;
  final DocsViewListener actions;
  final ValueAdapter fieldFactory;

  /**
   * When true, rebuild gives keyboard focus to the table after each model change.
   */
  private boolean focusOnLoad = true;
  /**
   * External listeners added through addListener; TableViewMenuListener forwards the table's
   * focus, key, mouse, selection and menu events to them.
   */
  final List<ViewListener> listeners = new ArrayList<>();
  TableViewImpl table;
  private final EditorFactory cellEditor;
  private final boolean readOnlyTable;
  private final boolean showFilterBar;
  /**
   * Read afresh on every buildColumns and scrollToCurrent call, so a changed setting takes effect
   * on the next rebuild.
   */
  private final Supplier<Boolean> hideIdColumn;
  boolean ignoreSelection;
  /**
   * Extra columns gathered across addColumn calls and seeded from the first model's hidden-column
   * option; the LinkedHashSet keeps them in insertion order and drops specs that ColumnSpec
   * considers equal.
   */
  private final Set<ColumnSpec> extraColumns = new LinkedHashSet<>();
  private FilterBar filterBar = null;

  private Font italicFont = null;
  Font boldFont = null;
  private Font italicFont2 = null;
  protected FocusListener focusListener = null;
  /**
   * Put in front of a column header while that column's embedded fields are expanded.
   */
  public static final String BULLET_PREFIX = "• ";

  public DocsTableView(final TablePane docsHost, final TableViewModel model,
                       final DocsViewListener actions, ValueAdapter fieldFactory,
                       final EditorFactory cellEditor, final boolean readOnly,
                       boolean ignoreSelection,
                       final boolean showFilterBar,
                       final Supplier<Boolean> hideIdColumn) {
    super(docsHost, SWT.NONE);
    this.docsHost = docsHost;
    this.model = model;
    this.actions = actions;
    this.fieldFactory = fieldFactory;
    this.cellEditor = cellEditor;
    this.readOnlyTable = readOnly;
    this.showFilterBar = showFilterBar;
    this.ignoreSelection = ignoreSelection;
    this.hideIdColumn = hideIdColumn;
    // Seeding from the model lets a later addColumn keep the columns that the model already
    // carried.
    extraColumns.addAll(model.getOptions().getHiddenColumns());
    setLayout(LayoutBuilder.swtDefaults().create());
    // Replaces the default layout set just above and builds the widgets and the first content.
    rebuild();
  }

  @Override
  public boolean isReadOnly() {
    return actions.isReadOnly();
  }

  public void setFocusOnLoad(final boolean focusOnLoad) {
    this.focusOnLoad = focusOnLoad;
  }

  /**
   * Always returns true; the whole content is rebuilt from the new model.
   */
  public boolean setModel(final TableViewModel model) {
    this.model = model;
    rebuild();
    return true;
  }

  private void rebuild() {
    // A single-column grid with no margins or spacing stacks the filter bar above the table.
    setLayout(LayoutBuilder.fillDefaults()
        .numColumns(1).equalWidth(false)
        .margins(0, 0)
        .spacing(0, 0)
        .extendedMargins(0, 0, 0, 0)
        .create());
    GridData filterBarLd;
    // The filter bar is created only once and reused, so later rebuilds take its existing GridData
    // instead of creating a new one.
    if (filterBar == null) {
      filterBar = new FilterBar(this);
      filterBarLd = GridDataBuilder.fillDefaults().align(GridData.FILL, SWT.CENTER).grab(true, false).create();
      filterBar.setLayoutData(filterBarLd);
    } else {
      filterBarLd = (GridData) filterBar.getLayoutData();
    }
    // Rebinding on every rebuild points the bar at the current model's filter; a filter change
    // yields a new model for the host.
    filterBar.bind(model.getFilter(), newModel -> docsHost.applyView(newModel));
    // Setting exclude as well as hiding the bar stops a hidden bar from taking up layout space.
    filterBarLd.exclude = !showFilterBar;
    filterBar.setVisible(showFilterBar);

    // Everything in this block runs only on the first rebuild, so listeners, drag support and
    // fonts are registered exactly once per widget.
    if (table == null) {
      final ColumnTableView columnView = ColumnTableView.create(this,
          SWT.BORDER,
          readOnlyTable);
      columnView.setLayoutData(GridDataBuilder
          .fillDefaults()
          .align(GridData.FILL, GridData.FILL)
          .grab(true, true)
          .create());
      table = TableViewImpl.create(columnView, AppSettings.getInstance().getNumColsDocsView());
      // A focus listener set before the table existed is attached here; setFocusListener handles
      // the case where the table already exists.
      if (focusListener != null) {
        table.addFocusListener(focusListener);
      }
      table.setLinesVisible(true);
      table.setHeaderVisible(true);
      table.addViewListener(new TableViewInputListener(this));
      table.addViewListener(new TableViewMenuListener(this));
      // Drag carries at most one node, the selected cell, because NV returns getSelectedDocuments;
      // RootDocument nodes are unwrapped to their value first.
      columnView.addDragSupport(DND.DROP_COPY | DND.DROP_MOVE, new Transfer[] { TextTransfer.getInstance() },
          new DragDataSource(() ->
              NV()
                  .stream()
                  .map(f -> f instanceof RootDocument ? ((RootDocument) f).getValue() : f)
                  .collect(Collectors.toList())));
      // Frees any earlier fonts before new ones are made, because SWT fonts are OS resources that
      // must be disposed.
      disposeFonts();
      final FontData[] tableFontData = table.getFont().getFontData();
      for (FontData fd : tableFontData) {
        fd.setStyle(SWT.BOLD);
      }
      boldFont = new Font(getDisplay(), tableFontData);

      final FontData[] italicFontData = table.getFont().getFontData();
      for (FontData fd : italicFontData) {
        fd.setStyle(SWT.ITALIC);
      }
      italicFont = new Font(getDisplay(), italicFontData);
      italicFont2 = new Font(getDisplay(), italicFontData);
      addDisposeListener(new ViewDisposeListener(this));
    }
    // Rows and columns are replaced on every rebuild, and the column list is rebuilt from the
    // current model and view state.
    table.setContent(
        Lists.newArrayList(model.getFieldValues()),
        buildColumns());
    // Restores the sort indicator on the first view column whose name matches the model's named
    // column, using the sort order stored in the options.
    model.findNamedColumn().ifPresent(tc ->
        table.getColumnsByName(tc.getName())
            .stream()
            .findFirst()
            .ifPresent(vc -> table.setSort((ViewColumn) vc, model.getOptions().getSortOrder())));
    // Selection is restored later on the UI thread, after content and layout settle; the widget
    // may be disposed by then, hence the check.
    Display.getCurrent().asyncExec(() -> {
      if (table.isDisposed()) {
        return;
      }
      table.setSelection(model.getSelection().toView(table));
      // Runs the same path as a user selection, so actions, model selection and the filter-bar
      // binding all stay in step.
      onSelectionChanged();
    });
    layout(true, true);
    if (focusOnLoad) {
      table.setFocus();
    }
  }

  private List<DocumentNode> NV() {
    return getSelectedDocuments();
  }

  public void refresh() {
    table.refreshAllRows();
  }

  /**
   * Order matters: actions hear of the change first, then the model stores the new selection that
   * the next rebuild restores, then the filter bar is rebound to the selected column's filter, or
   * to the result for null when no column is selected.
   */
  public void onSelectionChanged() {
    actions.selectionChanged();
    model.setSelection(TableSelection.fromView(table, table.getSelection()));
    filterBar.bind(model.getColumnFilter(getSelectedColumn().orElse(null)),
        newModel -> docsHost.applyView(newModel));
  }

  /**
   * Despite its name this toggles the selected column's visibility: it maps the model column to
   * its view column, then calls toggleColumnVisibility.
   */
  public void scrollToCurrent() {
    final DocsTableColumn tc = getSelectedColumn().orElse(null);
    // Identity match, so only the exact DocsTableColumn instance from model.getColumns() is found; -1
    // when nothing is selected.
    final int modelIdx = Iterables.indexOf(model.getColumns(), c -> tc == c);
    // The view skips the id column when it is hidden, so model indices before it shift by one.
    final int viewIdx = modelIdx - (int) model.getColumns().stream().limit(Math.max(modelIdx, 0))
        .filter(c -> hideIdColumn.get() && c.getColumnKind().isIdColumn() && model.getColumns().size() > 1)
        .count();
    final Optional<ViewColumn> vc = table.getColumnAt(viewIdx);
    toggleColumnVisibility(vc.orElse(null), tc);
  }

  /**
   * A hidden column is shown again at its stored width; a visible one is marked hidden and shrunk
   * to MIN_COLUMN_WIDTH. Reapplying the same model then rebuilds the headers, which shows empty
   * text for hidden columns.
   */
  public void toggleColumnVisibility(final ViewColumn vc, final DocsTableColumn tc) {
    if (tc == null || vc == null) {
      return;
    }
    final DocsTableViewState model = this.model.getOptions().getViewState();
    if (vc != null) {
      if (model.isHidden(tc)) {
        model.showColumn(tc);
        vc.setWidth(this.model.getOptions().getViewState().getWidth(tc));
      } else {
        model.hideColumn(tc);
        vc.setWidth(SwtUtils.scaleX(MIN_COLUMN_WIDTH));
      }
      docsHost.applyView(this.model);
    }
  }

  /**
   * Flips whether the column's embedded fields are expanded in the view state, then reapplies the
   * model so the columns and the bullet prefix are rebuilt.
   */
  private void toggleColumnFlag(final DocsTableColumn tc) {
    final DocsTableViewState state = model.getOptions().getViewState();
    state.setExpandEmbeddedFields(model, tc, !state.isExpandEmbeddedFields(model, tc));
    docsHost.applyView(model);
  }

  /** the selected column's node in the first selected row, as a list */
  public List<DocumentNode> getSelectedDocuments() {
    // Holds at most one node; an empty list means no row is selected, no column is selected or the
    // cell is empty.
    final List<DocumentNode> documents = new ArrayList<>();
    final DocumentNode doc = getSelectedDocument();
    if (doc != null) {
      documents.add(doc);
    }
    return documents;
  }

  @Override
  public boolean setFocus() {
    return table.setFocus();
  }

  public void toggleCurrentColumn() {
    final DocsTableColumn selected = getSelectedColumn().orElse(null);
    if (selected == null) {
      return;
    }
    toggleColumnFlag(selected);
  }

  /**
   * Acts only when the selected cell holds an object or an array. With Shift it opens a view of
   * that node's children; without Shift it asks the model for a view of that column by the node's
   * type. Other types do nothing.
   */
  public void insertOrRemoveValue(final boolean shiftDown) {
    final DocumentNode selectedRow = getSelectedDocument();
    final DocsTableColumn column = getSelectedColumn().orElse(null);
    if (selectedRow == null) {
      return;
    }
    if (column == null) {
      return;
    }
    switch (selectedRow.getType()) {
      case OBJECT:
      case ARRAY:
        if (shiftDown) {
          docsHost.applyView(model.childOf(selectedRow));
        } else {
          docsHost.applyView(model.withFieldType(column, selectedRow.getType()));
        }
        break;
      default:
    }
  }

  /**
   * Steps out to the parent model; at the root getParent is empty and nothing happens.
   */
  public void deleteRowsIfAny() {
    model.getParent().ifPresent(newModel -> docsHost.applyView(newModel));
  }

  public void showQuery() {
    docsHost.applyView(model.root());
  }

  private List<ViewColumn> buildColumns() {
    final List<ViewColumn> columns = new ArrayList<>();
    // Builds one view column per model column, skipping the id column when it is to be hidden and
    // is not the only column.
    for (final DocsTableColumn tc : model.getColumns()) {
      if (hideIdColumn.get() && tc.getColumnKind().isIdColumn() && model.getColumns().size() > 1) {
        continue;
      }
      final ViewColumn vc = new ColumnImpl(tc.getName());
      final DocsTableViewState state = model.getOptions().getViewState();
      vc.setUserData(tc);
      // A hidden column keeps its slot but gets an empty header; a visible one shows its escaped
      // name, prefixed with BULLET_PREFIX when its embedded fields are expanded.
      if (!state.isHidden(tc)) {
        String s = EscapeTable.ESCAPER.escape(tc.getName());
        if (state.isExpandEmbeddedFields(model, tc)) {
          s = BULLET_PREFIX + s;
        }
        vc.setText(s);
      } else {
        vc.setText("");
      }
      vc.setEditingSupport(new ColumnEditingBinding(this, fieldFactory, cellEditor, tc));
      final int rowHeight = state.defaultRowHeight;
      vc.setLabelProvider(new DocsTableColumnLabelProvider(this, state, tc));
      vc.setWidth(model.getOptions().getViewState().getWidth(tc));
      vc.addListener(new SortClickListener(this, state, tc, vc));
      vc.addListener(new HeaderUpdater(this, state, tc, vc, rowHeight));
      columns.add(vc);
    }
    return columns;
  }

  /** returns false when the key was handled here */
  protected boolean handleKey(final int keyCode, final int stateMask) {
    boolean veto = true;
    // The features come from the model for the current column and rows, so each branch acts only
    // when that feature applies.
    final DocsViewFeatures next = currentActions();
    // MOD1 is Ctrl on most platforms and Command on macOS; Shift+MOD1+R runs only when the
    // refresh-document feature applies, while plain MOD1+R always refreshes.
    if (keyCode == 'r' && (stateMask & SWT.MOD1) > 0) {
      if ((stateMask & SWT.SHIFT) > 0) {
        if (next.isRefreshDoc()) {
          veto = false;
          actions.beginEdit();
        }
      } else {
        veto = false;
        actions.refresh();
      }
    } else if (keyCode == SWT.F5) {
      veto = false;
      actions.refresh();
    } else if (keyCode == 'k' && (stateMask & SWT.MOD1) > 0) {
      // Only the first feature that applies runs, checked in this order: add column, add element,
      // edit value.
      if (next.isAddColumn()) {
        veto = false;
        actions.addTableColumn();
      } else if (next.isAddElement()) {
        veto = false;
        actions.redoEdit();
      } else if (next.isEditValue()) {
        veto = false;
        actions.addFieldOrElement();
      }
    } else if (keyCode == SWT.F2 && (stateMask & SWT.SHIFT) > 0) {
      if (next.isRenameKey()) {
        veto = false;
        actions.renameSelectedField();
      }
    } else if (keyCode == 'e' && (stateMask & SWT.MOD1) > 0) {
      if (next.isEditValue()) {
        veto = false;
        actions.editNodeValue();
      } else if (next.isAddNewValue()) {
        veto = false;
        actions.addColumnValue();
      }
    } else if (keyCode == 't' && (stateMask & SWT.MOD1) > 0) {
      scrollToCurrent();
    } else if (keyCode == 'd' && (stateMask & SWT.MOD1) > 0) {
      if (next.isAddDoc()) {
        veto = false;
        actions.collapseAll();
      }
    } else if (keyCode == SWT.CR || keyCode == SWT.KEYPAD_CR) {
      veto = false;
      if ((stateMask & SWT.CTRL) != 0) {
        if (next.findEmbeddedFieldFeature().isPresent()) {
          toggleCurrentColumn();
        }
      } else if (next.isStepInto() || next.isStepIntoIndividually()) {
        insertOrRemoveValue((stateMask & SWT.SHIFT) > 0);
      }
    } else if (keyCode == SWT.BS) {
      if (next.isStepOut()) {
        veto = false;
        deleteRowsIfAny();
      }
    } else if (keyCode == 'c' && (stateMask & SWT.MOD1) > 0) {
      if (next.isCopyValue() || next.isCopyMultiple()) {
        veto = false;
        // Shift+Alt copies field names, Shift copies whole documents, Alt copies fields and a
        // plain copy copies values as text.
        if ((stateMask & SWT.SHIFT) > 0 && (stateMask & SWT.ALT) > 0) {
          actions.copySelectionAs(CopyMode.FIELD_NAME);
        } else if ((stateMask & SWT.SHIFT) > 0) {
          actions.copyDocuments();
        } else if ((stateMask & SWT.ALT) > 0) {
          actions.copySelectionAs(CopyMode.FIELD);
        } else {
          actions.copySelectionAs(CopyMode.VALUE_AS_TEXT);
        }
      }
    } else if (keyCode == 'c'
        && (stateMask & SWT.ALT) > 0 && (stateMask & SWT.SHIFT) > 0) {
      if (next.isCopyValue()) {
        veto = false;
        actions.copySelectionAs(CopyMode.VALUE);
      }
    } else if (keyCode == SWT.DEL) {
      // Shift+Delete removes the whole document; plain Delete removes an element, a field or
      // several indexes, whichever feature applies first.
      if ((stateMask & SWT.SHIFT) > 0) {
        if (next.isDeleteDoc()) {
          veto = false;
          actions.deleteCurrentDocument();
        }
      } else if (next.isRemoveElement()) {
        veto = false;
        actions.deleteNode();
      } else if (next.isRemoveField()) {
        veto = false;
        actions.deleteNode();
      } else if (next.isRemoveMultiple()) {
        veto = false;
        actions.dropSelectedIndexes();
      }
    } else if (keyCode == SWT.F3) {
      if (next.isViewJson()) {
        veto = false;
        actions.viewJson();
      }
    } else if (keyCode == 'j' && (stateMask & SWT.MOD1) > 0) {
      if (next.isEditJson()) {
        veto = false;
        actions.editJson();
      }
    } else if (keyCode == 'v' && (stateMask & SWT.MOD1) > 0) {
      if (next.isPasteDocument()) {
        veto = false;
        actions.pasteCopiedDocuments();
      }
    } else if (keyCode == 'a' && (stateMask & SWT.MOD1) > 0) {
      selectAll();
    } else if (keyCode == 'u' && (stateMask & SWT.MOD1) > 0) {
      if (next.isUpdateRemoveDialog()) {
        veto = false;
        actions.openUpdateDialog(false);
      }
    } else if (keyCode == SWT.F8 && next.isUpdateRemoveDialog()) {
      veto = false;
      actions.openRemoveDialog(false);
    }
    return veto;
  }

  /** based on the column and document selection */
  public DocsViewFeatures getActions(
      final DocsTableColumn tc, final List<FieldEntry> entries) {
    return model.resultFor(tc, entries);
  }

  /** based on the currently selected column and document selection */
  public DocsViewFeatures currentActions() {
    // Passes null when no column is selected; the model decides which features remain.
    return model.resultFor(getSelectedColumn().orElse(null), getSelectedEntries());
  }

  protected void disposeFonts() {
    if (boldFont != null) {
      boldFont.dispose();
    }
    if (italicFont != null) {
      italicFont.dispose();
    }
    if (italicFont2 != null) {
      italicFont2.dispose();
    }
  }

  public void addListener(final ViewListener listener) {
    listeners.add(listener);
  }

  /** the node of the first selected row */
  public DocumentNode getFirstRowDocument() {
    // Returns the node of the whole first selected row, whatever column is selected, or null when
    // the table is missing, disposed or has no selection.
    if (table == null || table.isDisposed()) {
      return null;
    }
    final List<FieldEntry> rows = table.getSelection().getRows();
    if (rows.isEmpty()) {
      return null;
    }
    return rows.get(0).getField();
  }

  /** the selected column's node in the first selected row */
  public DocumentNode getSelectedDocument() {
    if (table == null || table.isDisposed()) {
      return null;
    }
    final List<FieldEntry> rows = table.getSelection().getRows();
    if (rows.isEmpty()) {
      return null;
    }
    // Null when no column is selected or when that column has no cell in the first selected row.
    return getSelectedColumn()
        .map(tc -> (DocumentNode) tc.findCell(rows.get(0)).orElse(null))
        .orElse(null);
  }

  /** the distinct root documents of the selected rows */
  public List<RootDocument> getSelectedGroups() {
    final List<RootDocument> documents = new ArrayList<>();
    // The set detects roots already seen while the list keeps first-seen order, so rows that share
    // a root add it only once.
    final Set<RootDocument> groups = new LinkedHashSet<>();
    final List<FieldEntry> rows = table.getSelection().getRows();
    if (rows.isEmpty()) {
      return documents;
    }
    for (int i = 0; i < rows.size(); i++) {
      final RootDocument g = rows.get(i).getField().getRoot();
      if (groups.contains(g)) {
        continue;
      }
      groups.add(g);
      documents.add(g);
    }
    return documents;
  }

  /** the nodes of all selected rows */
  public List<DocumentNode> getSelectedRowDocuments() {
    final ArrayList<DocumentNode> result = new ArrayList<>();
    final List<FieldEntry> rows = table.getSelection().getRows();
    if (rows.isEmpty()) {
      return result;
    }
    for (int i = 0; i < rows.size(); i++) {
      result.add(rows.get(i).getField());
    }
    return result;
  }

  /** the number of selected rows */
  public int getSelectionCount() {
    return table.getSelection().getRows().size();
  }

  /**
   * Selects every row of the model and notifies actions; the model selection is updated only
   * through the table's later selection event, if one arrives.
   */
  public void selectAll() {
    table.setSelection(
        ViewSelection.fromCollection(model.getFieldValues()));
    actions.selectionChanged();
  }

  public void selectRow(final DocumentNode doc) {
    // A node with no entry in the model leaves the selection unchanged.
    final FieldEntry fieldEntry = model.findField(doc);
    if (fieldEntry == null) {
      return;
    }
    final ViewSelection sel = ViewSelection.of(fieldEntry);
    table.setSelection(sel);
    TableSelection afterSelection = TableSelection.fromView(table, sel);
    // Keeps the previously selected column index, so only the row changes.
    model.setSelection(afterSelection.withColumnIndex(model.getSelection().getColumnIndex()));
    actions.selectionChanged();
  }

  public void setFocusListener(final FocusListener focusListener) {
    this.focusListener = focusListener;
    // Each call adds one more listener to an existing table; earlier listeners are not removed.
    if (table != null) {
      table.addFocusListener(focusListener);
    }
  }

  public boolean isReady() {
    return !SwtUtils.isNullOrDisposed(this) && table != null;
  }

  public Optional<DocsTableColumn> getSelectedColumn() {
    // Each view column carries its DocsTableColumn as user data, set in buildColumns.
    return table.getSelection().getColumnOptional().map(vc -> vc.getUserDataAs(DocsTableColumn.class));
  }

  public void setFieldValue(final DocumentNode field, final FieldType type, final Object object) {
    actions.onFieldTypeChanged(field, type, object);
  }

  public void setListFieldValue(final DocumentNode field, final List fields, final int index, final String name, final FieldType type, final Object object) {
    actions.onFieldUpdated(field, fields, index, name, type, object, DocumentScope.CURRENT_DOCUMENT);
  }

  @Override
  public List<FieldEntry> getSelectedEntries() {
    return table.getSelection().getRows();
  }

  @Override
  public Positioned getPosition() {
    return table.getScrollOrigin();
  }

  @Override
  public void setPosition(final Positioned pos) {
    table.setScrollOrigin(pos);
  }

  @Override
  public void setSelectedEntries(final List<FieldEntry> entities) {
    // Keeps the current column and replaces only the rows, then mirrors the result into the model.
    final ViewSelection sel = table.getSelection().withRows(entities);
    table.setSelection(sel);
    model.setSelection(TableSelection.fromView(table, sel));
  }

  public void addColumn(final String columnName, final FieldType columnType) {
    // The new column joins the earlier extra columns, and the whole set becomes the hidden-column
    // option of the next model.
    extraColumns.add(new ColumnSpec(columnName, columnType));
    TableViewModel newModel =
        model
            .withOptions(model.getOptions().withHiddenColumns(extraColumns));
    // Selects the first column with the requested name; when none matches, the selection's column
    // index is left as it was.
    int columnIndex = Iterables.indexOf(newModel.getColumns(),
        tc -> Objects.equals(tc.getName(), columnName));
    if (columnIndex >= 0) {
      newModel.setSelection(newModel.getSelection().withColumnIndex(columnIndex));
    }
    docsHost.applyView(newModel);
  }

  @Override
  public TableViewModel getModel() {
    return model;
  }

  public void removeRow(final DocumentNode document) {
    if (table != null) {
      table.removeRow(model.findField(document));
    }
  }

  /** replaces the documents that convert to the same value as the replacement */
  public void replaceDocument(final RootDocument replacement) {
    // Only a model whose root source is a DocumentGroup can be updated; any other source is
    // ignored.
    if (!(model.root().getSource() instanceof DocumentGroup)) {
      return;
    }
    List<RootDocument> documents = ((DocumentGroup) model.root().getSource()).getDocuments();
    DocumentConverter converter = new DocumentConverter();
    Object replacementId = replacement.getIdValueAs(converter);
    // Each document whose converted id equals the replacement's converted id is overwritten in the
    // group's own list, so several matches are all replaced.
    for (int i = 0; i < documents.size(); i++) {
      if (Objects.equals(documents.get(i).getIdValueAs(converter), replacementId)) {
        documents.set(i, replacement);
      }
    }
    // Rebuilds the root view from the updated group and shows it.
    docsHost.applyView(model.rebuildRoot());
  }

  public ArrayNode getSelectedDocumentBinding() {
    return model.findSourceDocument(getSelectedColumn().orElse(null), getSelectedEntries());
  }

  public void showAsTable() {
    docsHost.applyView(ModelFactory.toTable(model));
  }

  public void showAsList() {
    docsHost.applyView(ModelFactory.toList(model));
  }

  public void resetColumns() {
    // Clears the stored view state first, then builds a table or list view according to the
    // application setting and refreshes it.
    model.getOptions().getViewState().clear();
    TableViewModel nextModel;
    if (AppSettings.getInstance().isTableViewDefault()) {
      nextModel = ModelFactory.toTable(model);
    } else {
      nextModel = ModelFactory.toList(model);
    }
    TableViewModel newModel = nextModel.refresh();
    docsHost.applyView(newModel);
  }
}
