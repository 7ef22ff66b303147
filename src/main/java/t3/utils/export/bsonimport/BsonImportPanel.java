/*
 * Builds the editor for importing a mongodump folder. The user picks a folder; validateFolder
 * checks it and parses its dump files into sourceNodes, and SourceTreePanel turns those into a
 * checkable tree of databases and collections. When the task is validated, saved or run,
 * applyTreeSelection converts the tree state and restore options into the model's import units.
 * That is either one unit for the whole folder or one per selected database or collection. The
 * tabs must exist before a folder is loaded, and the model's saved units feed back into the tree
 * when a folder is first shown.
 */
package t3.utils.export.bsonimport;

import com.google.common.base.Strings;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.pmw.tinylog.Logger;

import t3.dataman.actions.AppWindow;
import t3.dataman.actions.TabManager;
import app.task.BsonImportTask;
import app.task.FolderImportTask;
import app.task.Task;
import t3.f.task.ui.TaskEditor;
import t3.f.task.ui.TaskToolBar;
import app.mongo.tools.MongoRestore;
import app.utils.Option;
import app.utils.export.CollectionNode;
import app.utils.export.DatabaseNode;
import app.utils.export.DumpFile;
import app.utils.export.ExportFolderReader;
import app.utils.export.NamespaceItem;
import app.utils.export.ImportNode;
import t3.utils.export.sqlimport.ExportConfig;
import app.utils.export.formatoptions.MongoToolOptions;
import app.utils.export.formatoptions.Namespace;
import t3.utils.gui.FilePathChooser;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.gui.dialog.MessageType;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ad.tabfolder.ClosableTab;

public class BsonImportPanel extends RestoreOptionsPanel {
    /**
     * Task being edited here; replaced by an empty task if the parent folder cannot be loaded, and
     * its units are rewritten by applyTreeSelection.
     */
    private FolderImportTask model;
    /**
     * Folder last loaded into the tree; it starts empty, so the first valid non-empty folder
     * always triggers a tree refresh.
     */
    private String lastFolderPath = "";
    private FilePathChooser folderChooser;

    /**
     * Dump files of the current folder. The list is cleared at the start of each validateFolder
     * call, refilled by its parse step, and read directly by SourceTreePanel to build its nodes.
     */
    List<DumpFile> sourceNodes = new ArrayList<>();
    /**
     * True when every dump file reports isExisting as true; set only after a folder passes the
     * mixed-content check.
     */
    private boolean compressed;

    private SourceTreePanel importSourcesPanel;

    public BsonImportPanel(Composite parent, ClosableTab titleText, MongoRestore connInfo, FolderImportTask model) {
        super(parent, connInfo);

        this.titleText = titleText;
        try {
            // The saved task's parent folder is the model edited here; if loading it throws, the
            // error dialog is deferred with asyncExec and editing continues on an empty task.
            this.model = model.getParentFolder();
        } catch (Exception e) {
            getDisplay().asyncExec(() -> Dialogs.showException(getShell(), "Loading BSON folder import task", e));

            this.model = new FolderImportTask("");
        }
        this.label = model.getSourceFolder();

        this.initialize(this.model.getName());

        // Switched on last, after initialize has loaded the folder and cleared the modified flag.
        this.markModifiedEnabled = true;
    }

    private void initialize(String title) {
        this.setLayout(LayoutBuilder.fillDefaults().numColumns(1).spacing(5, -1).create());
        this.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());

        // Passes in validation, task creation, a callback that retitles the tab, clears the
        // modified flag and registers the tab with the task it receives, and a runner that syncs
        // the tree into the model before handing it to the import.
        this.dirtyContext = new TaskEditor(
                title,
                this::collectErrors,
                this.getShell(),
                this::createTask,
                c -> {
                    if (!this.titleText.isDisposed()) {
                        this.titleText.setText(c.getName());
                    }

                    this.modified = false;

                    TabManager.getInstance().registerTab(this, c);
                },
                () -> {
                    applyTreeSelection();

                    AppWindow.getInstance().runImportTask((BsonImportTask) this.model);
                }
        );
        this.taskToolBar = new TaskToolBar(this, SWT.NONE, this.dirtyContext);
        this.taskToolBar.setItemsEnabled(true);

        this.bindConnection(this, model.getConnectionUUID());

        this.createFolderPicker(this);

        this.addRestoreOptions();

        // Must come before setFolder below, which refreshes the importSourcesPanel created here.
        this.createTabs(this);

        // An unnamed task gets a default tab title.
        this.titleText.setText(model.getName().isEmpty() ? "BSON Folder Import" : model.getName());
        // Forced load: lastFolderPath is still empty, so a saved non-empty folder refreshes the
        // tree with a selection reset, restoring checked collections and target names from the
        // model's units.
        this.setFolder(model.getSourceFolder(), true);
        // Shown only now: its change event calls setFolder, which needs the tabs, and after the
        // forced refresh it finds the folder already loaded.
        this.folderChooser.setValue(model.getSourceFolder());

        // setFolder marks the panel modified when it loads the folder; a freshly opened task must
        // start unmodified.
        this.modified = false;
    }

    private void createFolderPicker(Composite parent) {
        Composite folderGroup = new Composite(parent, SWT.NONE);
        folderGroup.setLayout(LayoutBuilder.fillDefaults().margins(5, 5).numColumns(1).create());
        folderGroup.setLayoutData(GridDataBuilder.fillDefaults().create());

        Label folderSelectionLabel = new Label(folderGroup, SWT.NONE);
        folderSelectionLabel.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
        folderSelectionLabel.setText("Select mongodump folder to import:");

        // A typed or picked path loads without a selection reset, so a new folder appears with
        // every database and collection checked.
        this.folderChooser = new FilePathChooser(
                folderGroup,
                path -> {
                    this.setFolder((String) path, false);

                    this.markModified();
                },
                this::chooseFolder
        );
        this.folderChooser.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).span(2, 1).create());
    }

    /**
     * Syncs the tree into the model first, then collects messages in a fixed order: connection,
     * gzip support, folder, tree. validateFolder re-reads the folder, so this also refreshes
     * sourceNodes and the compressed flag.
     */
    private List collectErrors() {
        this.applyTreeSelection();

        List errs = new ArrayList();

        if (this.model.getConnectionUUID() == null) {
            errs.add("No target connection selected");
        }

        // Reads the flag left by the previous folder validation, before validateFolder below
        // recomputes it.
        if (this.isGzipEnabled()) {
            if (!this.serverCapabilities.supportsOption("--gzip")) {
                errs.add("The selected archive file is compressed but your mongodump executable does not support "
                        +" compression (the --gzip flag)");
            }
        }

        String validationError = this.validateFolder(this.label);

        if (!validationError.isEmpty()) {
            errs.add(validationError);
        }

        validationError = this.importSourcesPanel.getValidationError();

        if (!validationError.isEmpty()) {
            errs.add(validationError);
        }

        return errs;
    }

    /**
     * Resolve the current folder to an absolute path.
     *
     * @return the path
     */
    private Path resolveFolderPath() {
        // A relative path is taken relative to the working directory, the same way validateFolder
        // resolves it.
        Path dir = Paths.get(this.label);

        // Only relative paths are rebuilt and normalized; for example dump/../data with working
        // directory /home/u becomes /home/u/data. Absolute paths are returned as given.
        if (!dir.isAbsolute()) {
            dir = Paths.get(new File(this.label).getAbsolutePath()).normalize();
        }

        return dir;
    }

    @Override
    protected boolean isGzipEnabled() {
        return this.compressed;
    }

    /**
     * Flattens every unit's namespaces into a map keyed by source namespace, in unit order; a
     * later unit with the same source replaces the earlier entry. SourceTreePanel uses this map to
     * restore a saved selection.
     */
    protected Map collectFormatOptions() {
        Map result = new LinkedHashMap();

        for (ExportConfig tc : (List<ExportConfig>) this.model.getUnits()) {
            for (Namespace ns : (List<Namespace>) tc.getDescriptors()) {
                result.put(ns.getSourceNamespace(), ns);
            }
        }

        return result;
    }

    /**
     * Returns the chosen directory, or null when the dialog is cancelled or fails; a failure is
     * both shown to the user and logged.
     */
    protected String chooseFolder() {
        String res = null;

        try {
            DirectoryDialog dialog = new DirectoryDialog(this.getShell());
            dialog.setText("Select mongodump folder");
            res = dialog.open();
        } catch (Throwable t) {
            Dialogs.showErrorWithException(this.getShell(), "Execution Error",
                    "Could not execute the operation. Please try again.", t);

            Logger.error(t, "Could not execute the operation. Please try again.");
        }

        return res;
    }

    /**
     * Returns an empty string when the folder is usable, otherwise the first error found. Checks
     * run in order: blank input, existence, readability, directory type, parsing, emptiness, mixed
     * compression and gzip support.
     */
    private String validateFolder(String dir) {
        // Cleared first so a rejected folder never keeps the previous folder's files; if a check
        // after the parse step fails, the list holds the new folder's files.
        this.sourceNodes.clear();

        dir = Strings.nullToEmpty(dir).trim();

        if (dir.isEmpty()) {
            return "Please select a directory";
        }

        // Relative paths here resolve against the working directory, as in resolveFolderPath.
        Path path = Paths.get(new File(dir).getAbsolutePath()).normalize();

        File dirFile = path.toFile();

        if (!dirFile.exists()) {
            return "Directory does not exist: " + path;
        }
        if (!dirFile.canRead()) {
            return "You don't have read permission for " + path;
        }
        if (!dirFile.isDirectory()) {
            return "The selected path already exists and is not a directory.";
        }

        try {
            // The parser gets the trimmed input string, not the resolved absolute path.
            this.sourceNodes.addAll(ExportFolderReader.parse(dir.toString()));
        } catch (IOException e) {
            return "Error reading directory: " + e.getMessage();
        }

        if (this.sourceNodes.isEmpty()) {
            return "The selected folder does not seem to contain any mongodump exported data."
                    +"\n\nmongodump folders have the following structure:"
                    +"\n\n|___ mongodump_root_folder"
                    +"\n       |"
                    +"\n       |___ first_database"
                    +"\n       |      |___ one_collection.bson"
                    +"\n       |      |___ one_collection.metadata.json"
                    +"\n       |"
                    +"\n       |___ second_database (optional)"
                    +"\n       |      |___ another_collection.bson"
                    +"\n       |      |___ another_collection.metadata.json"
                    +"\n       |"
                    +"\n       |___ oplog.bson (optional)"
                    +"\n\nPlease select a mongodump root folder.";
        }

        // Collects the distinct isExisting values over all dump files, and exactly one value must
        // remain. For example three files that are all true give [true] and set compressed to
        // true, while one true and one false give two values and fail. The list cannot be empty
        // here because an empty folder already returned above.
        List compressed = (List) this.sourceNodes.stream()
                .map(DumpFile::isExisting)
                .distinct()
                .collect(Collectors.toList());

        if (compressed.size() != 1) {
            return "The selected directory contains both compressed and uncompressed data.";
        }

        this.compressed = (Boolean) compressed.get(0);

        if (this.compressed && !this.serverCapabilities.supportsOption("--gzip")) {
            return "The selected directory has compressed data but your mongodump executable does not support"
                    +" compression (the --gzip flag)";
        }

        return "";
    }

    @Override
    protected boolean isRestoreUsersSupported() {
        // Restoring users needs at least one fully checked database with no renamed database or
        // collection.
        return importSourcesPanel.selectedDatabases().count() > 0;
    }

    @Override
    protected boolean isOplogReplaySupported() {
        // Requires at least one dump file flagged as a custom target and every tree node checked
        // under its original name.
        return this.sourceNodes.stream().filter(NamespaceItem::isCustomTarget).findAny().isPresent()
                && this.importSourcesPanel.allSelectedValid();
    }

    /**
     * True when the folder can be imported as one unit: restoring users is off and every tree node
     * is checked under its original name.
     */
    protected boolean usesAllSources() {
        return !this.restoreUsersOption.getSelected()
                && this.importSourcesPanel.allSelectedValid();
    }

    /**
     * Rewrites the model's units from the tree. In whole-folder mode one unit carries the base,
     * user-role and oplog options plus every selected collection. Otherwise each selected node
     * gets its own unit with a copy of the base options, so per-node --db and --collection options
     * stay out of other units. The connection and folder are stored last in both cases.
     */
    private void applyTreeSelection() {
        List args = this.getSelectedOptions();

        if (this.usesAllSources()) {
            args.addAll(this.getSelectedUserRoleOptions());
            args.addAll(this.getSelectedOplogOptions());

            MongoToolOptions opts = new MongoToolOptions(args);

            ExportConfig tc = this.buildTaskForFolder(
                    this.resolveFolderPath(), opts,
                    (List) this.importSourcesPanel.selectedCollections()
                            .collect(Collectors.toList())
            );

            this.model.setUnits(Arrays.asList(tc));
        }
        else {
            List items = new ArrayList();
            this.importSourcesPanel.selectedNodes().forEach(tn -> {
                MongoToolOptions itemArgs = new MongoToolOptions(new ArrayList<>(args));

                ExportConfig tc = this.buildTask(itemArgs, tn);

                // Only database units receive the user-role options.
                if (tc.isDatabase()) {
                    itemArgs.addAll(this.getSelectedUserRoleOptions());
                }

                items.add(tc);
            });

            this.model.setUnits(items);
        }

        this.model.setConnectionUUID(this.getConnectionId());
        this.model.setSourceFolder(this.label);
    }

    /**
     * Makes one unit for a tree node and appends its target names to baseArgs. A database adds
     * --db with its current name and lists all its children. A collection, for example users under
     * shop, adds --db shop --collection users and lists only itself. Any other node type raises
     * IllegalArgumentException.
     */
    private ExportConfig buildTask(MongoToolOptions baseArgs, ImportNode tn) {
        Path dir = tn.getSource();
        List sources;

        if (tn instanceof DatabaseNode) {
            String db = tn.getName();
            DatabaseNode dn = (DatabaseNode) tn;

            sources = (List) dn.getChildren().stream()
                    .map(c -> ((CollectionNode) c).toNamespaceMapping())
                    .collect(Collectors.toList());

            baseArgs.add(new Option("--db", db));
        }
        else if (tn instanceof CollectionNode) {
            String db = tn.getParent().getName();
            String col = tn.getName();
            sources = Collections.singletonList(((CollectionNode) tn).toNamespaceMapping());

            baseArgs.add(new Option("--db", db));
            baseArgs.add(new Option("--collection", col));
        }
        else {
            throw new IllegalArgumentException("treeNode");
        }

        ExportConfig tc = new ExportConfig(dir, baseArgs, sources);
        return tc;
    }

    /**
     * Loads a folder into the panel, ignoring null or empty input. An invalid folder shows its
     * error and puts the current label back in the chooser. A valid one becomes the label, and
     * only a change from lastFolderPath refreshes the tree and marks the task modified, so
     * entering the same folder again keeps the current checks.
     */
    private void setFolder(String folder, boolean force) {
        if (Strings.isNullOrEmpty(folder)) {
            return;
        }

        String validationError = this.validateFolder(folder);

        if (!validationError.isEmpty()) {
            Dialogs.showMessage(this.getShell(), MessageType.ERROR, "Error", validationError);
            this.folderChooser.setValue(this.label);
            return;
        }

        this.label = folder;
        if (!this.label.equals(this.lastFolderPath)) {
            this.lastFolderPath = this.label;

            // force decides whether the tree restores its checks from the model or starts fully
            // checked.
            this.importSourcesPanel.refresh(force);

            this.modified = true;

            this.markModified();
        }
    }

    /**
     * Syncs the tree into the model before naming it; the same model instance is returned on every
     * call.
     */
    protected Task createTask(String name) {
        this.applyTreeSelection();

        this.model.setName(name);

        return this.model;
    }

    /**
     * Builds the whole-folder unit from the namespace mapping of every selected collection.
     */
    private ExportConfig buildTaskForFolder(Path dir, MongoToolOptions opts, List<CollectionNode> sources) {
        List fileNames = new ArrayList();
        for (CollectionNode col : sources) {
            fileNames.add(col.toNamespaceMapping());
        }

        ExportConfig tc = new ExportConfig(dir, opts, fileNames);

        return tc;
    }

    /**
     * Creates importSourcesPanel, which setFolder and collectErrors depend on, next to the tab
     * with the restore options.
     */
    private void createTabs(Composite parent) {
        TabFolder tabFolder = new TabFolder(parent, SWT.NONE);
        tabFolder.setLayoutData(
                GridDataBuilder.swtDefaults()
                .align(4, 4)
                .grab(true, true)
                .create()
        );

        TabItem sourcesTab = new TabItem(tabFolder, SWT.NONE);
        sourcesTab.setText("Import sources");

        this.importSourcesPanel = new SourceTreePanel(this, tabFolder);

        sourcesTab.setControl(this.importSourcesPanel);

        TabItem optionsTab = new TabItem(tabFolder, SWT.NONE);
        optionsTab.setText("BSON options");
        optionsTab.setControl(this.createOptionsPanel(tabFolder));
    }

    @Override
    protected BsonImportTask getContext() {
        return this.model;
    }
}
