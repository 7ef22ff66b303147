/*
 * An editor tab for importing JSON into one target connection. The user picks a connection, adds
 * file or clipboard sources, and adjusts each source's target database, collection and insertion
 * mode in the table. The panel owns the entries list, which the ImportDialog shows and edits in
 * place, and every change ends in markDirty, which flags the tab title with an asterisk. The
 * TaskEditor built in initUi receives collectErrors as its error source, createImportTask to build
 * a saved task, and a run action that hands buildImportJobs() to the application window. Closing
 * goes through confirmClose and isReady, which ask about unsaved changes.
 */
package t3.utils.export.bsonimport;

import com.google.common.base.Strings;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.dataman.actions.AppWindow;
import t3.dataman.actions.TabManager;
import app.task.JsonImportTask;
import t3.f.task.ui.Refreshable;
import t3.f.task.ui.TaskEditor;
import t3.f.task.ui.TaskToolBar;
import t3.f.task.ui.UnsavedChangesDialog;
import app.utils.NameValidator;
import app.utils.ReadyCheck;
import app.utils.TextUtils;
import app.utils.connman.MongoConnection;
import app.utils.export.ClipboardExportTarget;
import app.utils.export.DocumentInsertionMode;
import app.utils.export.FileExportTarget;
import t3.utils.export.sqlimport.JsonImportUnit;
import t3.utils.export.sqlimport.TargetSpec;
import t3.utils.ad.tabfolder.ClosableTab;
import t3.utils.gui.CloseVetoable;
import t3.utils.gui.ImageCache;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

@SuppressWarnings("Duplicates")
public class JsonImportPanel extends Composite implements Refreshable, ReadyCheck, CloseVetoable {
    /**
     * Current tab hosting this panel; it is replaced when the tab moves, so title updates reach
     * the live tab.
     */
    private ClosableTab tab;
    /**
     * True once something has changed since creation or the last save; it also ensures the title
     * gets only one asterisk.
     */
    private boolean dirty;


    private TaskEditor taskEditor;
    /**
     * Raw list of DatabaseEntry rows, shared with the ImportDialog as its viewer input, so table
     * row positions match list indices.
     */
    private List entries;
    private ImportDialog table;
    /**
     * Read when import units are built and changed by the checkbox through ValidateCheckListener,
     * which is why it is package-visible.
     */
    boolean validateJson = false;

    private ConnectionSelector connectionSelector;
    /**
     * Set by the selector listener installed in createConnectionSelector; it stays null until a
     * connection is chosen, and collectErrors reports that case.
     */
    private MongoConnection targetConnection;

    /**
     * Optional defaults: when non-empty they replace the names derived from a file path, and
     * clipboard sources take them directly.
     */
    private String defaultDatabase;
    private String defaultCollection;

    /**
     * Shared setup for both public constructors; the move callback keeps the tab field pointing at
     * whichever tab currently hosts this panel.
     */
    private JsonImportPanel(Composite parent, ClosableTab tab) {
        super(parent, SWT.NONE);
        this.tab = tab;
        this.tab.addMoveCallback((oldTab, newTab) -> setTextWidget(newTab));
    }

    /**
     * Creates an empty JSON-import tab for the given connection and default target database and collection.
     */
    public JsonImportPanel(Composite parent, ClosableTab tab, MongoConnection conn, String db, String coll) {
        this(parent, tab);

        this.entries = new ArrayList<>();
        this.initUi(null);
        // A null connection leaves the selector without a preselected choice.
        if (conn != null) {
            connectionSelector.selectConnection(conn.getConnectionId());
        }
        defaultDatabase = db;
        defaultCollection = coll;
        // This listener is registered after the preselection and dirty is then reset, so the new
        // tab starts clean and only later connection changes flag it.
        connectionSelector.addConnectionListener(connection -> markDirty());
        this.dirty = false;
    }

    /**
     * Creates a new JSON-import tab with the specified name and import units as sources.
     */
    public JsonImportPanel(Composite parent, ClosableTab tab, String name, List fields) {
        this(parent, tab);

        this.entries = new ArrayList<>();
        // Each import unit becomes one row that carries its own source, target names and mode.
        for (JsonImportUnit field : (List<JsonImportUnit>) fields) {
            entries.add(new DatabaseEntry(field.getSource(), field.getTarget()
                    .getTargetDatabase(), field.getTarget().getTargetCollection(), field.getTarget().getInsertionMode()));
        }

        initUi(name);
        // The connection comes from the first unit only, since one target connection serves every
        // row; with no units, nothing is preselected.
        if (!fields.isEmpty()) {
            connectionSelector.selectConnection(((JsonImportUnit) fields.get(0)).getTarget().getConnectionId());
        }
        connectionSelector.addConnectionListener(connection -> markDirty());
        this.dirty = false;
    }

    private void setTextWidget(ClosableTab tab) {
        this.tab = tab;
    }

    @Override
    public void onTaskChanged() {
        markDirty();
    }

    /**
     * Appends '*' to the tab title once, so "Import" becomes "Import*". While dirty stays true,
     * further calls do nothing and the title never gets "**". On a disposed tab it returns without
     * setting dirty.
     */
    final void markDirty() {
        if (!dirty) {
            if (tab.isDisposed()) {
                return;
            }
            dirty = true;
            String name = tab.getText();
            String dirtyName = name + '*';
            tab.setText(dirtyName);
        }
    }

    /* ************************************************************************************************
     * Data collection and validation
     */
    private List collectErrors() {
        // Builds the list of readable problems that block the import; an empty list means ready.
        // The connection and source checks come first. Then, for each entry, come its
        // database-name and collection-name problems and any namespace-length problem, each
        // prefixed with the source's toString and a colon. checkNamespaceLength uses an empty
        // string to mean no problem.
        List list = new ArrayList();

        if (this.targetConnection == null) {
            list.add("No target connection selected");
        }

        if (entries.isEmpty()) {
            list.add("No import sources selected");
        } else {
            for (DatabaseEntry entry : (List<DatabaseEntry>) entries) {
                for (String s : (List<String>) NameValidator.checkDatabaseName(entry.getDatabase(), "target")) {
                    list.add(entry.getSource().toString() + ": " + s);
                }
                for (String s : (List<String>) NameValidator.checkCollectionName(entry.getCollection(), "target")) {
                    list.add(entry.getSource().toString() + ": " + s);
                }
                String s = NameValidator.checkNamespaceLength(entry.getDatabase(), entry.getCollection());
                if (!s.isEmpty()) {
                    list.add(entry.getSource().toString() + ": " + s);
                }
            }
        }

        return list;
    }


    /* ***********************************************************************************************
     * GUI assembly
     */
    private void initUi(String name) {
        // Children are created in this order because the single-column grid stacks them top to
        // bottom: task toolbar, connection selector, source toolbar, table, then the validation
        // checkbox.
        setLayout(LayoutBuilder.newCompactBuilder()
                .setColumnCount(1)
                .setMargins(5, -1)
                .create());
        setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, true).create());

        // The callback that takes a task renames the tab to the task's name, which also drops the
        // asterisk, then clears dirty and registers the tab with TabManager. The last callback
        // runs the import from the current rows.
        this.taskEditor = new TaskEditor(name, this::collectErrors, getShell(), this::createImportTask, task -> {
            if (!tab.isDisposed()) {
                tab.setText(task.getName());
            }
            this.dirty = false;
            TabManager.getInstance().registerTab(this, task);
        }, () -> AppWindow.getInstance().importJson(buildImportJobs()));

        TaskToolBar toolBar = new TaskToolBar(this, SWT.NONE, taskEditor);
        toolBar.setItemsEnabled(true);

        createConnectionSelector(this);
        addSourceToolbar(this);
        addSourceTable(this);
        addValidationOption(this);
    }

    private void createConnectionSelector(Composite panel) {
        // The listener keeps targetConnection in step with the selector, and it is registered
        // before either constructor preselects a connection.
        this.connectionSelector = ConnectionSelector.createTarget(panel);
        connectionSelector.addConnectionListener(connection -> this.targetConnection = connection);
    }

    private void addValidationOption(Composite panel) {
        // The checkbox starts from the current validateJson value and writes changes back through
        // ValidateCheckListener; the toolbar beside it carries the explanatory text.
        Composite container = new Composite(panel, SWT.NONE);
        container.setLayoutData(GridDataBuilder.newFilledBuilder().create());
        container.setLayout(LayoutBuilder.newCompactBuilder().setColumnCount(2).create());

        Button validate = new Button(container, SWT.CHECK);
        validate.setText("&Validate JSON before import");
        validate.addSelectionListener(new ValidateCheckListener(this, validate));
        validate.setSelection(this.validateJson);
        SwtUtils.createToolBar(container, "Check if a file contains valid JSON data before importing. This will slow down the import as the file is scanned twice.\n\nClipboard data will NOT be validated before import." );
    }

    protected void addSourceToolbar(Composite panel) {
        // Adds a separator, a caption and a flat toolbar whose add, remove and clipboard buttons
        // call addSourceFiles, removeSelectedSources and addClipboardSource.
        new Label(panel, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());
        Label label = new Label(panel, SWT.NONE);
        label.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());
        label.setText("Select JSON files to import:");

        ToolBar tb = new ToolBar(panel, SWT.FLAT);
        tb.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());

        ToolItem addFeed = new ToolItem(tb, SWT.PUSH);
        addFeed.setImage(ImageCache.getImage("/t3/utils/fi/16x16/plus.png"));
        addFeed.setToolTipText("Add Source Files...");
        addFeed.addSelectionListener(new AddSourcesListener(this));

        ToolItem remItem = new ToolItem(tb, SWT.PUSH);
        remItem.setImage(ImageCache.getImage("/t3/utils/fi/16x16/minus.png"));
        remItem.setToolTipText("Remove Selected JSON Sources");
        remItem.addSelectionListener(new RemoveSourcesListener(this));

        new ToolItem(tb, SWT.SEPARATOR | SWT.VERTICAL);

        ToolItem copyI = new ToolItem(tb, SWT.PUSH);
        copyI.setImage(ImageCache.getImage("/t3/utils/fc/16x16/copy.png"));
        copyI.setToolTipText("Get JSON from Clipboard");
        copyI.addSelectionListener(new PasteClipboardListener(this));
    }

    protected void addSourceTable(Composite panel) {
        // The table gets this same entries list, markDirty as its change callback and
        // removeSelectedSources for the Delete key.
        table = new ImportDialog(panel, SWT.NONE, entries, this::markDirty, this::removeSelectedSources);
        table.addFocusListener(new TableFocusListener(this));
        table.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, true).create());
    }


    /* *****************************************************************************************************
     * Operations
     */

    final void addSourceFiles() {
        // Lets the user choose several files and appends one row per file, with targets derived
        // from the path. A cancelled dialog returns before anything changes, and any exception is
        // shown in an error dialog instead of propagating.
        AppWindow.getInstance().configureForServer(getShell());
        try {
            FileDialog dia = new FileDialog(getShell(), SWT.OPEN | SWT.MULTI);
            dia.setText("Select Source File");
            dia.setOverwrite(true);
            dia.setFilterExtensions(new String[]{"*.json", "*.js", "*"});
            dia.setFilterNames(new String[]{"JSON Text File (*.json)", "JS File (*.js)", "All Files (*.*)"});
            if (dia.open() == null) {
                return;
            }

            List<File> files = SwtUtils.getSelectedFiles(dia);
            List added = new ArrayList(files.size());
            for (File f : files) {
                Path nf = f.toPath().normalize();
                // default database is the parent folder name, default collection the file name
                String db = nf.getNameCount() > 2 ? nf.getName(nf.getNameCount() - 2).toString() : "";
                if (!Strings.isNullOrEmpty(this.defaultDatabase)) {
                    db = this.defaultDatabase;
                }
                String coll = nf.getName(nf.getNameCount() - 1).toString();
                // Only a lowercase ".json" suffix is cut: "orders.json" (11 characters) becomes
                // "orders", while "orders.JSON" and "orders.js" are kept whole.
                if (coll.endsWith(".json")) {
                    coll = coll.substring(0, coll.length() - 5);
                }
                if (!Strings.isNullOrEmpty(this.defaultCollection)) {
                    coll = this.defaultCollection;
                }
                added.add(new DatabaseEntry(FileExportTarget.of(nf), db, coll, DocumentInsertionMode.OVERWRITE_EXISTING));
            }
            // Rows are collected first and appended together, so an exception while handling any
            // file adds none of them.
            entries.addAll(added);
            table.refresh();
            markDirty();
        } catch (Throwable e) {
            Dialogs.showErrorWithException(this.getShell(), "Execution Error", "Could not execute the operation. Please try again.", e);
        }
    }

    final void addClipboardSource() {
        AppWindow.getInstance().configureForServer(getShell());
        // Unlike file rows, a clipboard row has no path to derive names from, so it takes the
        // defaults through TextUtils.toStringOrEmpty and uses OVERWRITE_EXISTING mode.
        entries.add(new DatabaseEntry(ClipboardExportTarget.of(getShell().getDisplay()), TextUtils.toStringOrEmpty(this.defaultDatabase), TextUtils.toStringOrEmpty(this.defaultCollection), DocumentInsertionMode.OVERWRITE_EXISTING));
        table.refresh();
        markDirty();
    }

    final void removeSelectedSources() {
        AppWindow.getInstance().configureForServer(getShell());
        // These are table row positions, and they equal entries indices because the list is the
        // viewer input in order.
        List<Integer> indices = this.table.getSelectedIndices();
        if (!indices.isEmpty()) {
            // remove from the highest index down so the remaining indices stay valid
            indices.sort(Collections.reverseOrder());
            // With rows 1 and 3 selected, row 3 is removed first and then row 1; removing 1 first
            // would shift the old row 3 to index 2.
            indices.forEach(index -> {
                // intValue() selects List.remove(int), which removes by position; passing the
                // Integer itself would call remove(Object) and search for an equal element
                // instead.
                DatabaseEntry removed = (DatabaseEntry)entries.remove(index.intValue());
            });
            this.table.refresh();
            this.markDirty();
        }
    }

    /* ***************************************************************************************************************
     *
     * Task and task execution
     *
     */

    private List buildImportJobs() {
        // Turns each row into a JsonImportUnit aimed at the selected connection's id, carrying the
        // row's names, mode and source plus the current validateJson flag. Needs targetConnection
        // to be set; collectErrors reports when it is not.
        List list = new ArrayList();


        for (DatabaseEntry entry : (List<DatabaseEntry>) entries) {
            TargetSpec target = new TargetSpec(this.targetConnection.getConnectionId(),entry.getDatabase(),entry.getCollection(), entry.getMode());
            list.add(new JsonImportUnit(validateJson, target, entry.getSource()));
        }
        return list;
    }

    private JsonImportTask createImportTask(String name) {
        // Wraps the jobs built from the current rows in a JsonImportTask with the given name, for
        // the TaskEditor to save.
        return new JsonImportTask(name, buildImportJobs());
    }

    // ----------------------------------------------
    // Importing tab management


    @Override
    public boolean isReady() {
        // With unsaved changes it selects this tab and asks the user. Choice 0 lets the caller go
        // ahead. Any other choice goes ahead only if dirty was cleared while the dialog was open,
        // as the save callback in initUi does. A clean panel is always ready.
        if (dirty) {
            SwtUtils.selectTabOf(this);
            int choice = new UnsavedChangesDialog(this.getShell(), taskEditor).open();
            if (choice == 0) {
                return true;
            }
            return !dirty;
        }
        return true;
    }

    @Override
    public boolean confirmClose(boolean explicitClose) {
        // Closing follows the same rule as isReady, whether the close was explicit or not.
        return isReady();
    }


}
