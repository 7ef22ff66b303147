/*
 * A composite wrapping a multi-select JFace table whose rows are the DatabaseEntry objects of a
 * list owned by the caller. Each of the three target columns has its own editing support that
 * writes into the entry, and a context menu sets the database, collection or mode on every
 * selected row at once. The collection editor and the mode editor and menu redraw the row and then
 * run the onChange callback, while the Delete key runs onDelete. The table itself never adds or
 * removes entries, so the owner must change the list and then call refresh.
 */
package t3.utils.export.bsonimport;

import com.google.common.primitives.Ints;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.pmw.tinylog.Logger;

import app.utils.export.DocumentInsertionMode;
import t3.utils.gui.ActivationStrategy;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;

/**
 * Table
 * <p>
 * source 		target database 	target collection 		insertion mode
 */
@SuppressWarnings("Duplicates")
public class ImportDialog extends Composite {

    /**
     * JFace viewer over the table below; the editing supports and context-menu listeners in this
     * package reach both through these package-visible fields.
     */
    final TableViewer viewer;
    final Table table;

    /**
     * Run after a collection or insertion-mode change has been written into an entry;
     * JsonImportPanel passes its markDirty here.
     */
    final Runnable onChange;
    /**
     * Run by TableKeyListener when the Delete key is pressed; the owner decides what removal
     * means.
     */
    final Runnable onDelete;

    /*
     * Table columns
     */
    private final TableViewerColumn sourceColumn;
    private final TableViewerColumn databaseColumn;
    private final TableViewerColumn collectionColumn;
    private final TableViewerColumn modeColumn;
    private final TableViewerColumn spareColumn;

    /**
     * Kept as a field because the context-menu mode items reuse its applyMode, so menu edits and
     * combo edits take the same path.
     */
    private InsertionModeEditingSupport modeEditing;

    /**
     * The entries list becomes the viewer input, so rows the owner adds or removes show up only
     * after refresh(). The style argument is combined with full-row selection, both scroll bars, a
     * border and multi-selection, because the context-menu actions and removal act on the whole
     * selection.
     */
    public ImportDialog(Composite parent, int style, List entries, Runnable onChange, Runnable onDelete) {
        super(parent, SWT.NONE);
        setLayout(LayoutBuilder.newCompactBuilder().create());
        this.onChange = onChange;
        this.onDelete = onDelete;

        // define viewer
        table = new Table(this, style | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.MULTI);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        table.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, true).create());

        viewer = new TableViewer(table);

        // support editing
        ActivationStrategy strategy = new ActivationStrategy(viewer);
        // Installs the cell-editor activation rules from ActivationStrategy; the editing supports
        // attached to the columns below open only under those rules.
        TableViewerEditor.create(viewer, strategy, 40);

        // source
        sourceColumn = new TableViewerColumn(viewer, SWT.LEFT);
        // The source column gets no editing support, so a source can only be removed as a row,
        // never changed in place.
        sourceColumn.setLabelProvider(new SourceLabelProvider());
        sourceColumn.getColumn().setText("JSON Source");
        sourceColumn.getColumn().setWidth(250);
        ColumnViewerToolTipSupport.enableFor(sourceColumn.getViewer());

        // database
        databaseColumn = new TableViewerColumn(viewer, SWT.LEFT);
        databaseColumn.setLabelProvider(new DatabaseLabelProvider());
        // Database names are edited through DatabaseNameEditingSupport, which receives this
        // composite just as the collection and mode editors do.
        databaseColumn.setEditingSupport(new DatabaseNameEditingSupport(this));
        databaseColumn.getColumn().setText("Target Database");
        databaseColumn.getColumn().setWidth(150);
        ColumnViewerToolTipSupport.enableFor(databaseColumn.getViewer());

        // collection
        collectionColumn = new TableViewerColumn(viewer, SWT.LEFT);
        collectionColumn.setLabelProvider(new CollectionLabelProvider());
        collectionColumn.setEditingSupport(new CollectionEditingSupport(this));
        collectionColumn.getColumn().setText("Target Collection");
        collectionColumn.getColumn().setWidth(150);
        ColumnViewerToolTipSupport.enableFor(collectionColumn.getViewer());

        // mode
        modeColumn = new TableViewerColumn(viewer, SWT.LEFT);
        modeColumn.setLabelProvider(new InsertionModeLabelProvider());
        modeEditing = new InsertionModeEditingSupport(this);
        modeColumn.setEditingSupport(modeEditing);
        modeColumn.getColumn().setText("Insertion mode");
        modeColumn.getColumn().setWidth(300);
        ColumnViewerToolTipSupport.enableFor(modeColumn.getViewer());

        // unused spare column
        spareColumn = null;


        // ---------------------------------------------------------------------
        //
        // Viewer support
        //
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        // ArrayContentProvider shows one row per list element in list order; the panel's
        // index-based removal relies on that order.
        viewer.setInput(entries);

        // -------------------------------------------------------------------------
        // menu

        buildContextMenu();

        // listeners

        installListeners();


        // pack everything
        table.pack();


    }

    // -------------------------------------------------------------------------
    // Context menu

    private void buildContextMenu() {
        // The menu is attached to the table, and the MenuDetect listener in installListeners
        // vetoes it whenever nothing is selected, so each action below can expect at least one
        // selected row.
        Menu tableMenu = new Menu(table);

        MenuItem databaseItem = new MenuItem(tableMenu, SWT.NONE);
        databaseItem.setText("Set Target Database...");
        databaseItem.addSelectionListener(new SetTargetDatabaseListener(this));

        MenuItem colItem = new MenuItem(tableMenu, SWT.NONE);
        colItem.setText("Set Target Collection...");
        colItem.addSelectionListener(new SetTargetCollectionListener(this));

        // Cascade item whose submenu holds one entry per DocumentInsertionMode value, labelled
        // with its long description.
        MenuItem modeItem = new MenuItem(tableMenu, SWT.CASCADE);
        modeItem.setText("Set Insertion Mode...");
        Menu insertModes = new Menu(tableMenu);
        for (DocumentInsertionMode mode : DocumentInsertionMode.values()) {
            MenuItem item = new MenuItem(insertModes, SWT.NONE);
            item.setText(mode.toLongDescription());
            bindModeItem(item, mode);
            if (mode == DocumentInsertionMode.OVERWRITE_EXISTING) {
                item.setSelection(true);
            }
        }
        modeItem.setMenu(insertModes);

        table.setMenu(tableMenu);

    }

    /**
     * Clicking the item applies the given mode to each selected row through modeEditing.applyMode.
     * That call redraws the row and runs onChange once per row, so selecting three rows runs it
     * three times. Rows whose data is not a DatabaseEntry are skipped with a warning.
     */
    private void bindModeItem(MenuItem item, DocumentInsertionMode mode) {
        item.addListener(SWT.Selection, event -> {
            TableItem[] selectedItems = table.getSelection();
            for (TableItem ti : selectedItems) {
                Object element = ti.getData();
                if (element instanceof DatabaseEntry) {
                    // set mode
                    modeEditing.applyMode(element, mode);

                } else {
                    Logger.warn("data of selected TableItem is not an instance of JSONImportTableEntry\ndata: %s\tdata class: %s",
                            element, element.getClass());
                }
            }
        });
    }

    // -------------------------------------------------------------------------
    // Listeners

    private void installListeners() {
        // no context menu without a selection
        table.addListener(SWT.MenuDetect, event -> {
            // Setting doit to false is how an SWT MenuDetect listener cancels the popup.
            if (table.getSelectionCount() == 0) {
                event.doit = false;
            }
        });

        // Key presses go to TableKeyListener, which runs onDelete for the DEL character.
        table.addKeyListener(new TableKeyListener(this));
    }

    // -------------------------------------------------------------------------
    // Functional methods

    public void refresh() {
        // Re-reads the whole input list; the owner needs this after adding or removing entries,
        // since the viewer gets no notice of list changes.
        viewer.refresh();
    }

    /**
     * Replaces the current selection with the rows whose entry the predicate accepts, so a
     * predicate that matches nothing clears the selection. Each row's data is cast to
     * DatabaseEntry before it is tested.
     */
    public void selectWhere(Predicate predicate) {
        table.setSelection(Arrays.stream(table.getItems())
                .filter(item -> predicate.test((DatabaseEntry) item.getData()))
                .collect(Collectors.toList()).toArray(new TableItem[0]));
    }

    /**
     * Returns the selected row positions as a fixed-size Guava view of the index array. Callers
     * may reorder it, as removeSelectedSources does, but cannot add or remove elements.
     */
    public List getSelectedIndices() {
        return Ints.asList(table.getSelectionIndices());
    }
}
