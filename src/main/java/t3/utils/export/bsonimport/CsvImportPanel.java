/*
 * Builds and drives an SWT editor for importing CSV data into a collection reached through a
 * MongoConnection. The source tab picks the clipboard or a file and sets the parsing options, and
 * the target tab picks connection, database, collection, insertion mode and per-field settings.
 * Each successful source load creates a CsvImporter over the shared CsvOptions and calls refresh.
 * Refresh reloads the raw preview, aligns the per-column arrays with the headers, infers types,
 * rebuilds the field table and renders documents, in that order because each step reads what the
 * previous one set. Widget listeners write into options and call markDirty, and isReady asks about
 * unsaved changes.
 */
package t3.utils.export.bsonimport;

import app.utils.DumpOption;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.pmw.tinylog.Logger;

import t3.dataman.actions.AppWindow;
import t3.dataman.actions.TabManager;
import app.task.CsvImportTask;
import t3.f.task.ui.TaskEditor;
import t3.f.task.ui.Refreshable;
import t3.f.task.ui.TaskToolBar;
import t3.f.task.ui.UnsavedChangesDialog;
import app.utils.ReadyCheck;
import t3.utils.r.DocumentConverter;
import app.utils.connman.MongoConnection;
import app.utils.document.FieldType;
import app.utils.export.ClipboardExportTarget;
import app.utils.export.ColumnSettings;
import app.utils.export.ConversionType;
import app.utils.export.DocumentInsertionMode;
import app.utils.export.ExportTarget;
import app.utils.export.FileExportTarget;
import t3.utils.export.connection.PreviewPanel;
import t3.utils.export.csv.CsvImporter;
import t3.utils.export.csv.TypeDetector;
import app.utils.export.formatoptions.CsvOptions;
import app.utils.export.formatoptions.Delimiter;
import t3.utils.export.sqlimport.CsvImportUnit;
import t3.utils.export.sqlimport.TargetSpec;
import t3.utils.gui.CloseVetoable;
import t3.utils.gui.FilePathChooser;
import t3.utils.gui.PopupUtils;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.tablecolumns.ColumnImpl;
import t3.utils.tablecolumns.ColumnTableView;
import t3.utils.tablecolumns.ViewModel;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SashContainer;
import t3.utils.ui.SwtUtils;
import t3.utils.ad.tabfolder.ClosableTab;

/**
 * GUI component of CSV import process.
 */
public class CsvImportPanel extends Composite implements Refreshable, ReadyCheck, CloseVetoable {

    /**
     * The colour is taken from Display.getCurrent(), which returns null off the UI thread, so the
     * panel has to be constructed on the SWT UI thread.
     */
    final Color                infoBackground = Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY);
    /**
     * Set by the first edit through markDirty. It is cleared at the end of each public constructor
     * and by the save callback in buildLayout. It drives the asterisk on the tab title and the
     * unsaved-changes prompt in isReady.
     */
    private boolean            dirty;

    private ClosableTab nameField;
    private TaskEditor       sourcePicker;
    DocumentInsertionMode      insertionMode;
    CsvOptions                 options;
    /**
     * Number of rows the current preview actually shows. loadPreview and inferConversionTypes
     * lower it to the row count of a short source, and refresh resets it from maxPreviewRows
     * before each reload.
     */
    int previewRows = 100;
    /**
     * Field initialisers run in order, so this captures the starting value of previewRows (100)
     * and keeps that ceiling while previewRows shrinks.
     */
    private final int maxPreviewRows = previewRows;
    /**
     * Null until a source loads, and replaced only by a successful loadReader. The preview, header
     * and type steps return early while it is null.
     */
    private CsvImporter csvReader;
    /**
     * Set only after a load succeeds and reset to null when a load fails. collectProblems reports
     * the null case, and buildSettings stores this value in the saved unit.
     */
    private ExportTarget importSource;
    private Button             fileButton;
    private Button             clipboardButton;
    private FilePathChooser    filePathInput;
    Combo                      delimiterCombo;
    Text                       otherDelimiterText;
    private Text               textQualifierText;
    private Spinner            skipLinesSpinner;
    Button                     headerCheckbox;

    private Composite          previewArea;
    private Label              previewLabel;
    private TableViewer        previewViewer;

    Combo                      insertionModeCombo;
    Combo                      emptyFieldsCombo;
    Combo                      trimCombo;
    Button                     unescapeCheckbox;
    Button                     noNestedCheckbox;
    Button                     noArraysCheckbox;
    /**
     * Created in createInsertionControls during buildLayout. The constructors and attachListeners
     * rely on it existing once buildLayout has returned.
     */
    private ExportSource       targetSpec;
    private Label              importFieldsLabel;
    /**
     * Copy of options.csvHeaders made by prepareHeaders. Its size is the length that the skip,
     * ignore and conversion-type arrays are checked against.
     */
    List csvHeaders;
    /**
     * Holds pairs of header name and original column index, one for each header that is not blank.
     * Field table rows map back to option array positions through that index.
     */
    private ArrayList nonEmptyHeaders;

    private Composite          importOptionsArea;
    private ViewModel fieldTable;
    private PreviewPanel documentPreview;

    /**
     * Shared start of both public constructors. When the tab reports a move, the ClosableTab
     * passed as the new value replaces nameField, so later title changes reach that object.
     */
    private CsvImportPanel(Composite parent, ClosableTab nameField) {
        super(parent, SWT.NONE);
        this.nameField = nameField;
        this.nameField.addMoveCallback((oldValue, newValue) -> setNameField(newValue));
    }

    /**
     * Opens a new, empty import aimed at the given target. A null connection, or a null or empty
     * database or collection name, leaves that part of the target picker untouched.
     */
    public CsvImportPanel(Composite parent, ClosableTab nameField,
            MongoConnection connection, String database, String collection) {
        this(parent, nameField);
        // These defaults must exist before buildLayout runs, because building the controls reads
        // insertionMode and options to set the initial selections.
        insertionMode = DocumentInsertionMode.OVERWRITE_EXISTING;
        options = new CsvOptions();

        buildLayout(null);

        if (connection != null)
            targetSpec.selectConnection(connection.getConnectionId());
        if (database != null && !database.isEmpty())
            targetSpec.setDatabaseName(database);
        if (collection != null && !collection.isEmpty())
            targetSpec.setCollectionName(collection);

        // restoreControls sets widget texts whose modify listeners call markDirty. Clearing the
        // flag here leaves a freshly built panel counted as unchanged.
        dirty = false;

        attachListeners();
    }

    /**
     * Reopens a saved import. Source, insertion mode and CSV options are taken from the stored
     * unit before the layout is built, so that restoreControls and the target controls can
     * reselect them.
     */
    public CsvImportPanel(Composite parent, ClosableTab nameField, String title, CsvImportUnit settings) {
        this(parent, nameField);

        importSource = settings.getSource();
        insertionMode = settings.getTarget().getInsertionMode();
        options = settings.getCsvOptions();

        buildLayout(title);

        // The target values are applied only after buildLayout, because targetSpec is created
        // inside it.
        targetSpec.selectConnection(settings.getTarget().getConnectionId());
        targetSpec.setDatabaseName(settings.getTarget().getTargetDatabase());
        targetSpec.setCollectionName(settings.getTarget().getTargetCollection());

        dirty = false;

        attachListeners();
    }

    /**
     * Routes target picker changes to markDirty. On dispose it swaps in an empty callback, so the
     * picker no longer calls into the disposed panel.
     */
    public void attachListeners() {
        targetSpec.setOnChanged(this::markDirty);
        addDisposeListener(e -> {
            targetSpec.setOnChanged(() -> {
            });
        });
    }

    @Override
    public void onTaskChanged() {
        markDirty();
    }

    /**
     * Appends the asterisk only on the first change. 'Import' becomes 'Import*' once, and later
     * edits add nothing until the save callback renames the tab and clears the flag.
     */
    final void markDirty() {
        if (!dirty) {
            dirty = true;
            String currentTaskName = nameField.getText() + "*";
            nameField.setText(currentTaskName);
        }
    }

    private void setNameField(ClosableTab nameField) {
        this.nameField = nameField;
    }

    /**
     * Adds the task toolbar, then the source and target tabs, then calls restoreControls.
     * restoreControls must come last because it writes to widgets on both tabs.
     */
    private void buildLayout(String title) {
        {
            setLayout(LayoutBuilder.fillDefaults()
                .margins(5, -1).create());
            setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, true).create());
        }

        {
            // The task editor receives the problem checker, a factory that turns a task name into
            // a CsvImportTask built from the current settings, a save callback and a run action
            // that hands the current settings to the application window.
            sourcePicker = new TaskEditor(title,
                    this::collectProblems, getShell(), (Function<String, CsvImportTask>) this::createSource,
                    (Consumer<CsvImportTask>) (task) -> {
                        // After a save the tab title takes the task name, which drops the
                        // asterisk. The flag is then cleared and the tab is registered with
                        // TabManager against the saved task.
                        if (!nameField.isDisposed())
                            nameField.setText(task.getName());
                        dirty = false;
                        TabManager.getInstance().registerTab(this, task);
                    }, () -> AppWindow.getInstance()
                            .runTask(buildSettings(), null));
            new TaskToolBar(this, SWT.NONE, sourcePicker);
        }

        {
            // Two tabs share this folder: source options first, then target options. Neither tab
            // can be closed.
            CTabFolder backupTabs = new CTabFolder(this, SWT.BORDER);
            backupTabs.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, true)
                .create());

            {
                CTabItem sourceTab = SwtUtils.addTabItem(backupTabs, SWT.NONE);
                sourceTab.setText("Source options");
                sourceTab.setControl(createSourceTab(backupTabs));
                sourceTab.setShowClose(false);
            }

            {
                CTabItem targetTab = SwtUtils.addTabItem(backupTabs, SWT.NONE);
                targetTab.setText("Target options");
                targetTab.setControl(createTargetTab(backupTabs));
                targetTab.setShowClose(false);
            }

            // The source tab is shown first, since the target side stays disabled until a source
            // loads.
            backupTabs.setSelection(0);
        }

        restoreControls();
    }

    /**
     * Factory used by the task editor. It snapshots the settings at the moment the task is
     * created.
     */
    private CsvImportTask createSource(String currentTaskName) {
        return new CsvImportTask(currentTaskName, buildSettings());
    }

    private CsvImportUnit buildSettings() {
        // targetSpec.getConnection() is called without a null check, so building settings expects
        // a connection to be selected. collectProblems reports missing target details through
        // targetSpec.getValidationErrors().
        return new CsvImportUnit(new TargetSpec(targetSpec.getConnection().getConnectionId(),
                targetSpec.getDatabaseName(), targetSpec.getCollectionName(), insertionMode),
                importSource, options);
    }

    /**
     * Left column holds source selection and parsing options, right column holds the raw preview
     * table. Both grab horizontal space, and only the right one grows vertically.
     */
    private Composite createSourceTab(Composite parent) {
        Composite sourceTab = new Composite(parent, SWT.NONE);
        {
            int spacing = SwtUtils.scaleX(3);
            sourceTab.setLayout(LayoutBuilder.fillDefaults().margins(spacing, spacing)
                .create());
            sourceTab.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, true).create());
        }

        Composite left = new Composite(sourceTab, SWT.NONE);
        {
            left.setLayout(LayoutBuilder.fillDefaults().create());
            left.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, false).create());
        }
        Composite right = new Composite(sourceTab, SWT.NONE);
        {
            right.setLayout(LayoutBuilder.fillDefaults().create());
            right.setLayoutData(GridDataBuilder.fillDefaults().span(6, 1)
                .grab(true, true).create());
        }

        {
            Composite fileSource = new Composite(left, SWT.NONE);
            fileSource.setLayout(LayoutBuilder.fillDefaults().numColumns(2).equalWidth(true)
                .create());
            fileSource.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, false).create());
            createImportSourceControls(fileSource);
        }
        {
            createPreviewPanel(right);
        }

        return sourceTab;
    }

    /**
     * Switches the radio pair to the clipboard, disables the path field and builds a reader over
     * the clipboard contents. On success it refreshes every preview and enables the option
     * controls. On failure it disables them and clears importSource, so collectProblems reports
     * the missing source.
     */
    final void importFromClipboard() {
        fileButton.setSelection(false);
        clipboardButton.setSelection(true);
        SwtUtils.setEnabledRecursive(filePathInput, false);
        ClipboardExportTarget source = ClipboardExportTarget.of(getDisplay());
        if (loadReader(source)) {
            refresh();
            enableSourceControls();

            SwtUtils.setEnabledRecursive(previewArea, true);
            enableFormatControls();
            SwtUtils.setEnabledRecursive(importOptionsArea, true);
            SwtUtils.setEnabledRecursive(documentPreview, true);
            // importSource is assigned only after the refresh, and only on success, so a failed
            // load never leaves a stale source recorded.
            importSource = source;
        } else {
            disableSourceControls();
            SwtUtils.setEnabledRecursive(previewArea, false);
            disableFormatControls();
            SwtUtils.setEnabledRecursive(importOptionsArea, false);
            SwtUtils.setEnabledRecursive(documentPreview, false);
            importSource = null;
        }
    }

    /**
     * Runs the same sequence as importFromClipboard, using the path currently held by the chooser.
     * The path is re-read when the import source is recorded.
     */
    final void importFromFile() {
        fileButton.setSelection(true);
        clipboardButton.setSelection(false);
        SwtUtils.setEnabledRecursive(filePathInput, true);
        if (loadFile(filePathInput.getValue())) {
            refresh();
            enableSourceControls();

            SwtUtils.setEnabledRecursive(previewArea, true);
            enableFormatControls();
            SwtUtils.setEnabledRecursive(importOptionsArea, true);
            SwtUtils.setEnabledRecursive(documentPreview, true);
            importSource = FileExportTarget.of(Paths.get(filePathInput.getValue()));
        } else {
            disableSourceControls();
            SwtUtils.setEnabledRecursive(previewArea, false);
            disableFormatControls();
            SwtUtils.setEnabledRecursive(importOptionsArea, false);
            SwtUtils.setEnabledRecursive(documentPreview, false);
            importSource = null;
        }
    }

    /**
     * Builds two grids. The first holds the source radio pair and the file chooser. The second
     * holds delimiter, text qualifier, skip-lines and header controls. The parsing controls start
     * disabled until a source loads.
     */
    private void createImportSourceControls(Composite composite) {
        {
            Composite importOptions = new Composite(composite,
                    SWT.NONE);
            importOptions.setLayout(LayoutBuilder.swtDefaults()
                .margins(0, 0)
                .extendedMargins(5, 0, 5, 5)
                .numColumns(4).equalWidth(false)
                .create());
            importOptions
                    .setLayoutData(GridDataBuilder.swtDefaults()
                            .grab(true, false)
                            .align(4, 4)
                            .create());

            // Both radio buttons share one parent, so SWT groups them. The import methods still
            // set both selections explicitly, because they are also reached from the label
            // listeners.
            clipboardButton = new Button(importOptions, SWT.RADIO);
            clipboardButton.setLayoutData(GridDataBuilder.fillDefaults().create());

            Label clipboardLabel = new Label(importOptions, SWT.NONE);
            clipboardLabel.setText("Import from Clipboard");
            clipboardLabel.setLayoutData(GridDataBuilder.fillDefaults().span(2, 1)
                    .create());

            {
                new Label(importOptions, SWT.SEPARATOR | SWT.VERTICAL)
                        .setLayoutData(GridDataBuilder.swtDefaults()
                                .align(SWT.RIGHT, 4)
                                .span(1, 12).create());
            }

            fileButton = new Button(importOptions, SWT.RADIO);
            fileButton.setLayoutData(GridDataBuilder.fillDefaults().create());

            Label fileLabel = new Label(importOptions, SWT.NONE);
            fileLabel.setText("Import from CSV File");
            fileLabel.setLayoutData(GridDataBuilder.fillDefaults().span(2, 1)
                    .create());

            {
                // The chooser hands chosen paths to the first callback, which repeats
                // importFromFile's load, refresh and enable steps for that path. browseCsvFile
                // supplies paths from the file dialog.
                filePathInput = new FilePathChooser(importOptions, (Consumer<String>) (s) -> {
                    if (loadFile(s)) {
                        refresh();
                        enableSourceControls();
                        SwtUtils.setEnabledRecursive(previewArea, true);
                        enableFormatControls();
                        SwtUtils.setEnabledRecursive(importOptionsArea, true);
                        SwtUtils.setEnabledRecursive(documentPreview, true);
                        importSource = FileExportTarget.of(Paths.get(s));
                    } else {
                        disableSourceControls();
                        SwtUtils.setEnabledRecursive(previewArea, false);
                        disableFormatControls();
                        SwtUtils.setEnabledRecursive(importOptionsArea, false);
                        SwtUtils.setEnabledRecursive(documentPreview, false);
                        importSource = null;
                    }

                }, this::browseCsvFile);
                filePathInput.setLayoutData(GridDataBuilder
                        .fillDefaults().span(2, 1).grab(true, false).create());
                // Stays disabled until the file radio is chosen or a saved file source is
                // restored.
                SwtUtils.setEnabledRecursive(filePathInput, false);
            }

            clipboardLabel.addMouseListener(new ClipboardLabelListener(this));
            clipboardButton.addSelectionListener(new ClipboardSelectionListener(this));

            fileLabel.addMouseListener(new FileLabelListener(this));
            fileButton.addSelectionListener(new FileSelectionListener(this));
        }

        {
            Composite importOptions = new Composite(composite,
                    SWT.NONE);
            importOptions.setLayout(LayoutBuilder.swtDefaults()
                    .numColumns(4).equalWidth(false)
                    .create());
            importOptions
                    .setLayoutData(GridDataBuilder.swtDefaults()
                            .align(4, 4)
                            .grab(true, false)
                            .create());

            {
                Label delimiterLabel = new Label(importOptions, SWT.NONE);
                delimiterLabel.setText("Delimiter:");

                Composite delimiterPanel = new Composite(importOptions, SWT.NONE);
                delimiterPanel.setLayout(PopupUtils.createGridLayout(3));
                delimiterPanel.setLayoutData(GridDataBuilder.fillDefaults()
                        .span(3, 1).create());

                // Lists six fixed delimiters by description, then 'Other'. restoreControls,
                // enableSourceControls and collectProblems find 'Other' by its text, so that label
                // has to match everywhere.
                delimiterCombo = new Combo(delimiterPanel, SWT.DROP_DOWN | SWT.READ_ONLY);
                for (Delimiter d : new Delimiter[] {Delimiter.COMMA,
                        Delimiter.SEMICOLON, Delimiter.TAB,
                        Delimiter.SPACE, Delimiter.DOT,
                        Delimiter.AMPERSAND}) {
                    delimiterCombo.add(d.getDescription());
                }
                delimiterCombo.add("Other");
                delimiterCombo.addSelectionListener(new DelimiterSelectionListener(this));

                {
                    new Label(delimiterPanel, SWT.NONE).setText("Other:");
                    otherDelimiterText = new Text(delimiterPanel, SWT.BORDER);
                    // One character is enough, because options.delimiter holds a single char taken
                    // from the first character typed.
                    otherDelimiterText.setTextLimit(1);
                    // Emptying the field keeps the previous delimiter and skips the reparse, but
                    // still marks the task dirty. collectProblems flags the empty text while
                    // 'Other' is selected.
                    otherDelimiterText.addModifyListener(e -> {
                        Text text = (Text) e.widget;
                        if (!text.getText().isEmpty()) {
                            options.delimiter = text.getText().charAt(0);
                            refresh();
                        }
                        markDirty();
                    });
                }
            }

            {
                Label textQualifierLabel = new Label(importOptions, SWT.NONE);
                textQualifierLabel.setText("Text qualifier:");
                textQualifierText = new Text(importOptions, SWT.BORDER);
                textQualifierText.setLayoutData(GridDataBuilder.fillDefaults()
                        .align(4, SWT.CENTER)
                        .grab(true, false)
                        .span(2, 1).create());
                // An empty qualifier falls back to the double quote without a reparse. A typed
                // character replaces the encapsulator and triggers a refresh only when it differs,
                // so retyping the current qualifier does not reparse the source.
                textQualifierText.addModifyListener(
                        e -> {
                            if (textQualifierText.getText().length() == 0)
                                options.encapsulator = '"';
                            else {
                                char newValue = textQualifierText.getText().charAt(0);
                                if (newValue != options.encapsulator) {
                                    options.encapsulator = newValue;
                                    refresh();
                                }
                            }
                            markDirty();
                        });
                SwtUtils.createToolBar(importOptions,
                        "All symbols between the text qualifiers will be parsed as one field.", 200)
                        .setEnabled(true);
            }

            {
                new Label(importOptions, SWT.NONE).setText("Skip first <n> lines :");
                // The range is 0 to 1000 lines. The page increment steps by 10.
                skipLinesSpinner = new Spinner(importOptions, SWT.BORDER);
                skipLinesSpinner.setMinimum(0);
                skipLinesSpinner.setMaximum(1_000);
                skipLinesSpinner.setIncrement(1);
                skipLinesSpinner.setPageIncrement(10);
                // The text can be mid-edit, so it is parsed and clamped. Unparsable text falls
                // back to 0 and resets the spinner, and a typed 1500 is clamped to 1000 and
                // written back. setSelection fires this listener again, which then finds an
                // in-range value, before options.skipLines is set and the preview reloads.
                skipLinesSpinner.addModifyListener(e -> {
                    int skipLines = 0;

                    try {
                        skipLines = Integer.parseInt(skipLinesSpinner.getText());
                    } catch (NumberFormatException parseException) {
                        skipLinesSpinner.setSelection(skipLines);
                    }

                    if (skipLines > skipLinesSpinner.getMaximum()) {
                        skipLines = skipLinesSpinner.getMaximum();
                        skipLinesSpinner.setSelection(skipLines);
                    } else if (skipLines < skipLinesSpinner.getMinimum()) {
                        skipLines = skipLinesSpinner.getMinimum();
                        skipLinesSpinner.setSelection(skipLines);
                    }
                    options.skipLines = skipLines;
                    markDirty();
                    refresh();
                });
                new Label(importOptions, SWT.NONE);
                SwtUtils.createToolBar(importOptions,
                        "Skips the first <n> lines from the beginning of the file."
                                + "\nUsually this is set if the file contains a preamble or leading comments.",
                        200).setEnabled(true);
            }

            {
                Composite skipHeaderPanel = new Composite(importOptions, SWT.NONE);
                skipHeaderPanel.setLayoutData(GridDataBuilder.fillDefaults()
                        .align(SWT.LEFT, 4)
                        .grab(true, false)
                        .span(2, 1).create());
                skipHeaderPanel.setLayout(LayoutBuilder.swtDefaults()
                        .numColumns(2)
                        .create());
                // Checked means the file has a header row. restoreControls sets it to the negation
                // of options.noHeader.
                headerCheckbox = new Button(skipHeaderPanel, SWT.CHECK);
                headerCheckbox.setText("File contains header with field names ");
                headerCheckbox.setLayoutData(GridDataBuilder.fillDefaults()
                        .align(4, 4).grab(true, false).create());
                headerCheckbox.addSelectionListener(new NoHeaderSelectionListener(this));
                new Label(importOptions, SWT.NONE);
                SwtUtils.createToolBar(importOptions,
                        "If the file does not have a header, field names will be generated as " +
                                "field_0, field_1, field_2, etc.",
                        200).setEnabled(true);
            }
        }
        // The parsing controls start disabled. Each successful load enables them through
        // enableSourceControls.
        disableSourceControls();
    }

    /**
     * Reapplies saved state to the widgets. For a clipboard source only the radio state and path
     * field are set, and nothing is read. For a file source the radios and path are restored only
     * when a reader over that file can be created again. Afterwards the delimiter, qualifier, skip
     * count and header flag are copied from options.
     */
    private void restoreControls() {
        if (importSource != null) {
            if (importSource instanceof ClipboardExportTarget) {
                clipboardButton.setSelection(true);
                fileButton.setSelection(false);
                SwtUtils.setEnabledRecursive(filePathInput, false);
            } else if (importSource instanceof FileExportTarget) {
                if (loadFile(((FileExportTarget) importSource).getPath().toString())) {
                    clipboardButton.setSelection(false);
                    fileButton.setSelection(true);
                    filePathInput.setValue(((FileExportTarget) importSource).getPath().toString());
                    SwtUtils.setEnabledRecursive(filePathInput, true);
                }
            }
        }

        // Searches every Delimiter value for one whose char equals options.delimiter. With no
        // match, 'Other' is selected and the raw character is shown in the text field.
        String name = "";
        for (Delimiter d : Delimiter.values()) {
            if (d.getDelimiter() == options.delimiter) {
                name = d.getDescription();
                break;
            }
        }

        if (name.isEmpty()) {
            delimiterCombo.select(delimiterCombo.indexOf("Other"));
            otherDelimiterText.setText("" + options.delimiter);
        } else
            delimiterCombo.select(delimiterCombo.indexOf(name));

        // These setText and setSelection calls fire the listeners built above, which write the
        // same values back into options, may reparse, and call markDirty. The constructors clear
        // the flag afterwards.
        textQualifierText.setText("" + options.encapsulator);
        skipLinesSpinner.setSelection(options.skipLines);
        headerCheckbox.setSelection(!options.noHeader);
    }

    /**
     * The 'Other' text is enabled only while 'Other' is the selected delimiter.
     * disableSourceControls turns it off unconditionally.
     */
    private void enableSourceControls() {
        delimiterCombo.setEnabled(true);
        if (delimiterCombo.getSelectionIndex() == delimiterCombo.indexOf("Other"))
            otherDelimiterText.setEnabled(true);
        textQualifierText.setEnabled(true);
        skipLinesSpinner.setEnabled(true);
        headerCheckbox.setEnabled(true);
    }

    private void disableSourceControls() {
        delimiterCombo.setEnabled(false);
        otherDelimiterText.setEnabled(false);
        textQualifierText.setEnabled(false);
        skipLinesSpinner.setEnabled(false);
        headerCheckbox.setEnabled(false);
    }

    /**
     * The label above the table shows the row count, which updatePreviewLabel rewrites.
     * previewArea later gets a TableColumnLayout from loadPreview.
     */
    private void createPreviewPanel(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        container.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, true)
                .create());
        container.setLayout(PopupUtils.createGridLayout(1));

        previewLabel = new Label(container, SWT.NONE);
        previewLabel.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, false)
                .create());
        previewLabel.setText("Preview of the first <n> rows:   ");
        previewArea = new Composite(container, SWT.NONE);
        previewArea.setLayout(LayoutBuilder.fillDefaults()
                .create());
        previewArea.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, true)
                .align(4, 4).create());
        // Multi-selection, full-row selection and both scroll bars, so wide or long previews stay
        // browsable.
        previewViewer = new TableViewer(previewArea,
                SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
        previewViewer.getControl()
                .setLayoutData(GridDataBuilder.fillDefaults()
                        .grab(true, true)
                        .create());
        Table table = previewViewer.getTable();
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
    }

    /**
     * The order matters. loadPreview reparses headers, prepareHeaders sizes the option arrays to
     * them, inferConversionTypes fills the types, rebuildFieldTable maps them to visible rows, and
     * updateDocumentPreview renders documents from the same options. An IOException from any step
     * is logged and shown in a dialog.
     */
    public void refresh() {
        try {
            // Restores the ceiling, because a previous short source may have lowered previewRows.
            previewRows = maxPreviewRows;
            updatePreviewLabel(previewRows);
            loadPreview(previewRows);
            prepareHeaders();
            inferConversionTypes();
            rebuildFieldTable();
            updateDocumentPreview(previewRows);
        } catch (IOException e) {
            Logger.error(e);
            Dialogs.showException(getShell(), "Error", e);
        }
    }

    private void updatePreviewLabel(int newRows) {
        previewLabel.setText("Preview of the first " + newRows + " rows:   ");
    }

    /**
     * Rebuilds the raw preview table from the first previewRows rows. If reading throws a
     * RuntimeException, the reader is switched through initFlat, given the exception, and read
     * again. The user is then warned that every row is parsed as one column.
     */
    private void loadPreview(int previewRows) {
        if (csvReader == null)
            return;

        try {
            // clear previously parsed headers so prepareHeaders() does not
            // reuse stale ones
            options.csvHeaders = null;
            // Reinitialising rereads the source with the current options, so delimiter, qualifier
            // and skip changes take effect.
            csvReader.reinitialize();

            List rows;
            try {
                rows = csvReader.readRows(previewRows);
            } catch (RuntimeException e) {
                csvReader.initFlat();
                csvReader.setThrowable(e);
                rows = csvReader.readRows(previewRows);
            }

            if (csvReader.isParseError()) {
                Logger.debug(csvReader.getThrowable());
                Dialogs.showWarningWithException(getShell(), "Parse Error",
                        "Every row will be parsed as one column.", csvReader.getThrowable());
            }

            // previewRows shrinks here to the rows actually read. A source with 7 rows drops it
            // from 100 to 7; refresh restores the full count before each reload.
            if (rows.size() < this.previewRows) {
                // A source with 7 rows lowers previewRows from 100 to 7 and updates the label to
                // match.
                this.previewRows = rows.size();
                updatePreviewLabel(this.previewRows);
            }

            // Redraw is suspended while columns and rows are rebuilt. The finally block turns it
            // back on even if reading fails.
            previewViewer.getTable().setRedraw(false);

            // remove columns of the viewer table
            while (previewViewer.getTable().getColumnCount() > 0)
                previewViewer.getTable().getColumns()[0].dispose();

            // Extra column names added below are appended to this same list, so the pack loop
            // afterwards covers them too.
            List headers = csvReader.getHeaders();
            // Every column gets weight 1, so once this layout is installed the table width is
            // shared equally among the columns.
            TableColumnLayout layout = new TableColumnLayout();
            previewViewer.getTable().removeAll();
            for (String h : (List<String>) headers) {
                TableColumn column = new TableColumn(previewViewer.getTable(), SWT.NONE);
                column.setText(h);
                layout.setColumnData(column, new ColumnWeightData(1));
            }

            // Rows may be longer than the header. Missing columns are created on demand, so every
            // cell has a column to land in.
            for (List row : (List<List>) rows) {
                TableItem i = new TableItem(previewViewer.getTable(), SWT.NONE);
                for (int k = 0; k < row.size(); k++) {
                    // add a column for rows longer than the header
                    if (k >= previewViewer.getTable().getColumnCount()) {
                        TableColumn column = new TableColumn(previewViewer.getTable(), SWT.NONE);
                        // Without a header the extra column is named by its position, for example
                        // 'Field_3' for k = 3. With a header it stays blank.
                        String text = options.noHeader
                                ? "Field_" + k
                                : "";
                        column.setText(text);
                        headers.add(text);
                        layout.setColumnData(column, new ColumnWeightData(1));
                    }
                    i.setText(k, (String) row.get(k));
                }
            }

            for (int i = 0; i < headers.size(); i++) {
                previewViewer.getTable().getColumn(i).pack();
            }

            // The column layout applies only after it replaces previewArea's layout. It includes
            // the columns added for long rows.
            previewArea.setLayout(layout);
        } catch (IOException e) {
            Logger.error(e);
        } finally {
            // The cleanup runs on success and on failure: redraw is restored, the table is resized
            // and its parent repainted.
            previewViewer.getTable().setRedraw(true);
            previewViewer.getTable().pack();
            previewViewer.getTable().getParent().redraw();
            // The deep relayout is deferred with asyncExec so it runs after the current event has
            // finished.
            previewViewer.getTable().getDisplay().asyncExec(() -> previewViewer.getTable().getParent().layout(true, true));
            // The reader is closed once the preview is built. The later steps of refresh call
            // rewind before reading again.
            csvReader.close();
        }
    }

    /**
     * Insertion controls sit on top. Below them a sash container holds the field table and the
     * document preview side by side.
     */
    private Composite createTargetTab(Composite parent) {
        Composite target = new Composite(parent, SWT.NONE);
        {
            int spacing = SwtUtils.scaleX(3);
            target.setLayout(LayoutBuilder.fillDefaults().equalWidth(true)
                .margins(spacing, spacing).create());
            target.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, true).create());
        }

        Composite importPanel = new Composite(target, SWT.NONE);
        {
            importPanel.setLayout(LayoutBuilder.swtDefaults()
                .margins(0, 0)
                .spacing(0, 5)
                .numColumns(2).equalWidth(true)
                .create());
            importPanel.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, false).create());
            createInsertionControls(importPanel);
        }

        SashContainer container = new SashContainer(target, SWT.NONE);
        {
            container.setLayout(LayoutBuilder.swtDefaults()
                .numColumns(2).equalWidth(true)
                .create());
            container.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, true).create());
            createImportOptionsPanel(container);
            createDocumentPreview(container);
        }

        return target;
    }

    /**
     * Builds the target picker, the insertion-mode, empty-field and trim combos, and three field
     * checkboxes. Each control is selected from the current insertionMode and options and starts
     * disabled.
     */
    private void createInsertionControls(Composite parent) {
        {
            Composite targetOptions = new Composite(parent, SWT.NONE);
            {
                targetOptions.setLayout(LayoutBuilder.swtDefaults()
                        .margins(0, 0)
                        .create());
                targetOptions.setLayoutData(GridDataBuilder.fillDefaults()
                        .grab(true, false).span(2, 1).create());
                // The target picker is created here. The constructors then fill in connection,
                // database and collection.
                targetSpec = ExportSource.createTarget(targetOptions, SWT.NONE);
            }
        }

        Composite insertionOptions = new Composite(parent, SWT.NONE);
        {
            insertionOptions.setLayout(LayoutBuilder.swtDefaults()
                .numColumns(3)
                .create());
            insertionOptions.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, false).create());

            {
                Label modeLabel = new Label(insertionOptions, SWT.NONE);
                modeLabel.setText("Insertion mode:");
                // Items are the long descriptions, while the initial selection searches for
                // insertionMode.toString(). The mode is preselected only where those two strings
                // are equal.
                insertionModeCombo = new Combo(insertionOptions, SWT.READ_ONLY);
                Stream.of(DocumentInsertionMode.values())
                    .map(DocumentInsertionMode::toLongDescription)
                    .forEach(insertionModeCombo::add);

                insertionModeCombo.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false)
                        .create());
                insertionModeCombo.select(insertionModeCombo.indexOf(insertionMode.toString()));
                insertionModeCombo.addSelectionListener(new DuplicateModeListener(this));
            }

            {
                Label separator = new Label(insertionOptions, SWT.SEPARATOR | SWT.VERTICAL);
                separator.setLayoutData(GridDataBuilder.swtDefaults()
                        .align(SWT.RIGHT, 4)
                        .span(1, 4).create());
            }

            {
                Label emptyFieldsLabel = new Label(insertionOptions, SWT.NONE);
                emptyFieldsLabel.setText("Empty fields:");
                emptyFieldsCombo = new Combo(insertionOptions, SWT.DROP_DOWN | SWT.READ_ONLY);
                emptyFieldsCombo.setItems(new String[] {"Import as Null", "Import as empty string",
                        "Exclude"});
                emptyFieldsCombo.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false)
                        .create());
                // Maps each of the three empty-field strategies to its combo item by exact text.
                switch (options.emptyFieldImportStrategy) {
                    case MAKE_NULL:
                        emptyFieldsCombo.select(emptyFieldsCombo.indexOf("Import as Null"));
                        break;
                    case MAKE_EMPTY_STRING:
                        emptyFieldsCombo.select(emptyFieldsCombo.indexOf("Import as empty string"));
                        break;
                    case EXCLUDE:
                        emptyFieldsCombo.select(emptyFieldsCombo.indexOf("Exclude"));
                        break;
                }
                emptyFieldsCombo.addSelectionListener(new EmptyFieldsListener(this));
            }

            {
                Label trimLabel = new Label(insertionOptions, SWT.NONE);
                trimLabel.setText("Trim spaces:");
                trimCombo = new Combo(insertionOptions, SWT.DROP_DOWN | SWT.READ_ONLY);
                trimCombo.setItems(new String[] {"None", "Leading", "Trailing", "All"});
                trimCombo.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false)
                        .create());
                // Two flags map to four items: neither set gives None, only trailing gives
                // Trailing, only leading gives Leading, and both give All.
                if (!options.trimLeadingSpaces && !options.trimTrailingSpaces) {
                    trimCombo.select(trimCombo.indexOf("None"));
                } else if (!options.trimLeadingSpaces) {
                    trimCombo.select(trimCombo.indexOf("Trailing"));
                } else if (!options.trimTrailingSpaces) {
                    trimCombo.select(trimCombo.indexOf("Leading"));
                } else {
                    trimCombo.select(trimCombo.indexOf("All"));
                }
                trimCombo.addSelectionListener(new TrimSpacesListener(this));
            }
        }

        {
            Composite fieldOptions = new Composite(parent, SWT.NONE);
            {
                fieldOptions.setLayout(LayoutBuilder.swtDefaults().numColumns(2)
                    .create());
                fieldOptions.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());

                unescapeCheckbox = new Button(fieldOptions, SWT.CHECK);
                unescapeCheckbox.setText("Unescape control characters in strings (with \\)");
                unescapeCheckbox.setSelection(options.isEscapeControlChars);
                unescapeCheckbox.addSelectionListener(new EscapeControlCharsListener(this));
                unescapeCheckbox.setLayoutData(GridDataBuilder.fillDefaults()
                        .grab(true, true).create());

                // The hint text embeds the delimiter once, when the tab is built.
                SwtUtils.createToolBar(fieldOptions,
                        "Control characters \\r, \\n, delimiter (" +
                                options.delimiter +
                                ") escape (\\) will be prepended with \\",
                        200).setLayoutData(GridDataBuilder.swtDefaults()
                        .grab(false, true).create());
            }

            {
                noNestedCheckbox = new Button(fieldOptions, SWT.CHECK);
                noNestedCheckbox.setLayoutData(GridDataBuilder.fillDefaults()
                    .grab(true, false).create());
                // The hint beside this box explains the effect: dots in header names become
                // underscores and documents stay flat.
                noNestedCheckbox.setText("Don't infer document structure");
                noNestedCheckbox.setSelection(options.noNestedFields);
                noNestedCheckbox.addSelectionListener(new NoNestedFieldsListener(this));
                noNestedCheckbox.setLayoutData(GridDataBuilder.fillDefaults()
                    .grab(true, true).create());
                SwtUtils.createToolBar(fieldOptions,
                        "By default dots (.) in header names are interpreted as embedded documents."
                                + " Choose this option to replace all dots with underscore (_)"
                                + " and make all documents flat.",
                        200).setLayoutData(GridDataBuilder.swtDefaults()
                        .grab(false, true).create());
            }

            {
                noArraysCheckbox = new Button(fieldOptions, SWT.CHECK);
                noArraysCheckbox.setLayoutData(GridDataBuilder.fillDefaults()
                    .grab(true, false).create());
                noArraysCheckbox.setText("Don't detect arrays");
                noArraysCheckbox.setSelection(options.noArrays);
                noArraysCheckbox.addSelectionListener(new NoArraysListener(this));
                noArraysCheckbox.setLayoutData(GridDataBuilder.fillDefaults()
                    .grab(true, true).create());
                SwtUtils.createToolBar(fieldOptions,
                        "Header names such as arr.0 , arr.1, arr.2 etc. are detected as part of an array arr: [ ... ]."
                                + " Choose this option to disable array detection.",
                        400).setLayoutData(GridDataBuilder.swtDefaults()
                    .grab(false, true).create());
            }
        }
        // Format controls stay disabled until a source loads and enableFormatControls runs.
        disableFormatControls();
    }

    private void enableFormatControls() {
        insertionModeCombo.setEnabled(true);
        emptyFieldsCombo.setEnabled(true);
        trimCombo.setEnabled(true);
        unescapeCheckbox.setEnabled(true);
        noNestedCheckbox.setEnabled(true);
        noArraysCheckbox.setEnabled(true);
    }

    private void disableFormatControls() {
        insertionModeCombo.setEnabled(false);
        emptyFieldsCombo.setEnabled(false);
        trimCombo.setEnabled(false);
        unescapeCheckbox.setEnabled(false);
        noNestedCheckbox.setEnabled(false);
        noArraysCheckbox.setEnabled(false);
    }

    /**
     * Opens a file dialog and fills an empty database or collection name from the chosen file.
     * After a '.csv' suffix is dropped, the text before the first dot becomes the database and the
     * rest the collection, so 'shop.orders.csv' gives 'shop' and 'orders'. Without a dot the
     * parent folder names the database and the whole name the collection, so '/data/sales/q1.csv'
     * gives 'sales' and 'q1'.
     */
    private String browseCsvFile() {
        try {
            FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
            dialog.setText("Select CSV file to import");
            dialog.setFilterExtensions(new String[] {"*.csv", "*"});
            dialog.setFilterNames(new String[] {"CSV File (*.csv)", "All Files (*.*)"});

            String path = dialog.open();
            if (path != null) {
                Path file = Paths.get(path);
                String fileName = file.getName(file.getNameCount() - 1).toString();
                // The suffix test ignores case, and the four characters removed are '.csv'.
                if (fileName.toLowerCase().endsWith(".csv")) {
                    fileName = fileName.substring(0, fileName.length() - 4);
                }
                int dotPos = fileName.indexOf('.');
                {
                    if (targetSpec.getDatabaseName().isEmpty())
                        if (dotPos > 0) {
                            targetSpec.setDatabaseName(fileName.substring(0, dotPos));
                        } else if (file.getNameCount() > 1) {
                            targetSpec.setDatabaseName(file.getName(file.getNameCount() - 2).toString());
                        }
                }
                {
                    if (targetSpec.getCollectionName().isEmpty())
                        if (dotPos > 0 && dotPos + 1 < fileName.length()) {
                            targetSpec.setCollectionName(fileName.substring(dotPos + 1, fileName.length()));
                        } else {
                            targetSpec.setCollectionName(fileName);
                        }
                }
            }
            // Also reached when the dialog is cancelled, in which case path is null and null is
            // returned.
            markDirty();
            return path;
        } catch (Throwable e) {
            Dialogs.showErrorWithException(getShell(), "Execution Error",
                    "Could not execute the operation. Please try again.", e);
            Logger.error(e, "Could not execute the operation. Please try again.");
            return null;
        }
    }

    /**
     * Creating the importer is the success test for a source. An IOException from the constructor
     * is logged at debug level and reported as false, and the previous csvReader stays in place.
     */
    private boolean loadReader(ExportTarget source) {
        try {
            csvReader = new CsvImporter(source, options);
            return true;
        } catch (IOException ex) {
            Logger.debug("failed to read csv source", ex);
            return false;
        }
    }

    private boolean loadFile(String currentFilePath) {
        return loadReader(FileExportTarget.of(Paths.get(currentFilePath)));
    }

    /**
     * Aligns the per-column arrays with the headers that loadPreview just parsed into
     * options.csvHeaders. Skip and ignore flags reset to all false when their length differs, and
     * conversion types are nulled so inferConversionTypes detects them again. A saved task with 5
     * columns opened on a 6-column file gets six false skip flags and fresh types.
     */
    private void prepareHeaders() throws IOException {
        if (csvReader == null)
            return;

        // Rewinding first lets the header read below start from the beginning after loadPreview
        // closed the reader.
        csvReader.rewind();

        if (options.csvHeaders == null)
            return;

        csvHeaders = new ArrayList(options.csvHeaders);
        if (options.skipFields == null || options.skipFields.length != csvHeaders.size()) {
            options.skipFields = new Boolean[csvHeaders.size()];
            Arrays.fill(options.skipFields, false);
        }
        if (options.conversionTypes == null || options.conversionTypes.length != csvHeaders.size()) {
            options.conversionTypes = null;
        }
        if (options.ignoredFields == null ||
                options.ignoredFields.length != options.csvHeaders.size()) {
            options.ignoredFields = new Boolean[csvHeaders.size()];
            Arrays.fill(options.ignoredFields, false);
        }

        // Replaces the ignore flags with ones marking the blank header positions, and records the
        // non-blank headers with their indexes.
        Pair split = splitHeaders(csvReader.getHeaders());
        if (split != null) {
            nonEmptyHeaders = (ArrayList) split.getFirst();
            options.ignoredFields = (Boolean[]) split.getSecond();
        }

        // The label changes only when at least one header is blank and has been left out of the
        // field list.
        if (nonEmptyHeaders.size() != options.csvHeaders.size()) {
            importFieldsLabel.setText("Import fields. Columns without currentTaskName ignored.");
        }
    }

    /**
     * Returns a pair: the list of (name, original index) for non-blank headers, and flags that are
     * true at the blank positions. Null headers give null. Headers ['id', '', 'name'] give [('id',
     * 0), ('name', 2)] and [false, true, false].
     */
    private Pair splitHeaders(List headers) {
        if (headers == null) {
            return null;
        }
        ArrayList nonEmptyHeaders = new ArrayList();
        Boolean[] skipFields = new Boolean[headers.size()];
        Arrays.fill(skipFields, false);

        for (int pos = 0; pos < headers.size(); pos++) {
            if (((String) headers.get(pos)).isEmpty()) {
                skipFields[pos] = true;
            } else {
                nonEmptyHeaders.add(new Pair(headers.get(pos), pos));
            }
        }
        return new Pair(nonEmptyHeaders, skipFields);
    }

    /**
     * Builds the labelled area that holds the field table. It starts with an empty table, which
     * rebuildFieldTable replaces after each refresh.
     */
    private void createImportOptionsPanel(Composite container) {
        {
            Composite backupArea = new Composite(container, SWT.NONE);
            {
                backupArea.setLayoutData(GridDataBuilder.swtDefaults()
                    .align(4, 4).grab(true, true).create());
                backupArea.setLayout(LayoutBuilder.swtDefaults().create());

                Composite labelWrapper = new Composite(backupArea, SWT.NONE);
                {
                    labelWrapper.setLayoutData(GridDataBuilder.fillDefaults()
                        .align(4, 4).grab(true, false).create());
                    labelWrapper.setLayout(PopupUtils.createGridLayout(1));

                    importFieldsLabel = new Label(labelWrapper, SWT.LEFT);
                    importFieldsLabel.setText("Import options");
                    importFieldsLabel.setLayoutData(GridDataBuilder.fillDefaults()
                            .align(4, 4)
                            .grab(true, false).create());
                }

                importOptionsArea = new Composite(backupArea, SWT.NONE);
                {
                    importOptionsArea.setLayout(LayoutBuilder.swtDefaults().create());
                    importOptionsArea.setLayoutData(GridDataBuilder.fillDefaults()
                        .grab(true, true).create());

                    fieldTable = createFieldTable(importOptionsArea, new ArrayList(),
                            new ConversionType[] {},
                            new Boolean[] {});
                }
            }

        }
    }

    /**
     * Disposes the old table and builds one row per non-blank header, copying the skip flag and
     * conversion type from the header's original column index. With headers ['id', '', 'name'],
     * row 1 reads skipFields[2] and conversionTypes[2].
     */
    private void rebuildFieldTable() {
        if (nonEmptyHeaders == null)
            return;

        if (fieldTable != null)
            fieldTable.dispose();

        final Boolean[] skipFlags = new Boolean[nonEmptyHeaders.size()];
        final ConversionType[] types = new ConversionType[nonEmptyHeaders.size()];
        ArrayList headerTable = new ArrayList();

        for (int fieldIndex = 0; fieldIndex < nonEmptyHeaders.size(); fieldIndex++) {
            Pair pair = (Pair) nonEmptyHeaders.get(fieldIndex);
            int index = (Integer) pair.getSecond();
            skipFlags[fieldIndex] = options.skipFields[index];
            types[fieldIndex] = options.conversionTypes[index];
            headerTable.add(pair.getFirst());
        }
        fieldTable = createFieldTable(importOptionsArea, headerTable, types, skipFlags);
    }

    /**
     * Rereads the preview rows and counts, for one original column index, the values that parse as
     * the column's chosen type, with blank values counting as matches, and those that do not. For
     * values '12', 'abc' and '' where only '12' parses to the chosen type, the result is (2, 1).
     */
    final Pair countConversionMatches(int fieldIndex) throws IOException {
        csvReader.rewind();
        List rows = csvReader.readRows(previewRows);

        // Returns null when the type array is missing or out of step with the headers, so a stale
        // index cannot be read.
        if (options.conversionTypes == null || csvHeaders == null || options.conversionTypes.length != csvHeaders.size()) {
            return null;
        }

        int frequency = 0;
        int extra = 0;
        for (List row : (List<List>) rows) {
            // Rows too short to reach the column are skipped and counted in neither total.
            if (fieldIndex >= csvHeaders.size() || fieldIndex >= row.size())
                continue;
            String value = (String) row.get(fieldIndex);
            assert fieldIndex < options.conversionTypes.length;
            ConversionType preferredType = options.conversionTypes[fieldIndex];
            Pair pair = TypeDetector.parseValue(preferredType, value);
            if (!preferredType.type.equals(pair.getFirst()) && !value.isEmpty()) {
                extra++;
            } else {
                frequency++;
            }
        }
        return new Pair(frequency, extra);
    }

    /**
     * Reads the preview rows and splits them into per-column value lists. When the type array is
     * missing or sized differently from csvHeaders, it is filled with STRING and each entry is
     * then replaced by TypeDetector.detectType over that column's values. A correctly sized array
     * is kept, so chosen types survive a refresh that keeps the column count.
     */
    private void inferConversionTypes() throws IOException {
        if (csvReader == null)
            return;

        csvReader.rewind();
        List rows = csvReader.readRows(previewRows);
        // the source may hold fewer rows than requested
        if (rows.size() != previewRows) {
            // previewRows drops to the number of rows actually read, matching what loadPreview
            // showed.
            previewRows = rows.size();
        }

        boolean refreshAll =
                options.conversionTypes == null || options.conversionTypes.length != csvHeaders.size();
        if (refreshAll) {
            options.conversionTypes = new ConversionType[csvHeaders.size()];
            Arrays.fill(options.conversionTypes, FieldType.STRING);
        }

        ArrayList columns = new ArrayList(csvHeaders.size());
        for (int j = 0; j < csvHeaders.size(); j++) {
            columns.add(new ArrayList(previewRows));
        }

        for (List row : (List<List>) rows) {
            for (int c = 0; c < csvHeaders.size(); c++) {
                // Short rows simply contribute nothing to the missing columns. Cells beyond the
                // header count are never collected.
                if (c >= row.size()) {
                    continue;
                }
                String cell = (String) row.get(c);
                ((ArrayList) columns.get(c)).add(cell);
            }
        }
        if (refreshAll) {
            for (int c = 0; c < csvHeaders.size(); c++) {
                options.conversionTypes[c] = TypeDetector.detectType(
                        (String[]) ((ArrayList) columns.get(c))
                                .toArray(new String[((ArrayList) columns.get(c)).size()]));
            }
        }
    }

    /**
     * Wraps the preview panel in a margin-free composite inside the sash, next to the field table.
     */
    private void createDocumentPreview(Composite importSection) {
        Composite potential = new Composite(importSection, SWT.NONE);
        potential.setLayoutData(GridDataBuilder.fillDefaults()
                .align(4, 4).grab(true, true).create());
        potential.setLayout(LayoutBuilder.swtDefaults()
                .equalWidth(false)
                .margins(0, 0)
                .extendedMargins(0, 0, 0, 0)
                .spacing(0, 0)
                .create());
        documentPreview = new PreviewPanel(potential, SWT.NONE);
        documentPreview.setLayoutData(GridDataBuilder.fillDefaults()
                .grab(true, true).create());
    }

    /**
     * Renders the first previewRows rows as documents in the preview panel. If nested fields are
     * allowed but TypeDetector.hasNoConflicts rejects the header names, the user is told and
     * noNestedFields is set on the reader's options before it is reinitialised.
     */
    final void updateDocumentPreview(int previewRows) {
        if (nonEmptyHeaders == null)
            return;

        List headers = (List) nonEmptyHeaders.stream()
                .map(pair -> ((Pair) pair).getFirst())
                .collect(Collectors.toList());
        try {
            if (!csvReader.getOptions().noNestedFields &&
                    !TypeDetector.hasNoConflicts(headers)) {
                Dialogs.openInformation(getShell(), "Warning",
                        "Field names do not correspond to a valid JSON, " +
                                "therefore we make all documents flat and replace dots with underscore");
                csvReader.getOptions().noNestedFields = true;
                csvReader.reinitialize();
            }
            // Rewinding lets readDocuments start from the first data row. An IOException here is
            // only logged, and reading still goes ahead.
            csvReader.rewind();
        } catch (IOException e) {
            Logger.error(e);
        }

        List rows = csvReader.readDocuments(previewRows);

        // Each document is encoded to text with the DocumentConverter codec and DumpOption.NONE
        // before being handed to the panel.
        final List texts = (List) rows
                .stream()
                .map(document -> new DocumentConverter().getCodec().encode(document, DumpOption.NONE).text)
                .collect(Collectors.toList());
        documentPreview.setDocuments(texts);
        csvReader.close();
    }

    /**
     * Renames a header in options.csvHeaders and points overwriteHeaders at the same list, so both
     * see later renames.
     */
    final void setHeader(int index, String newName) {
        if (index <= options.csvHeaders.size()) {
            options.csvHeaders.set(index, newName);
            options.overwriteHeaders = options.csvHeaders;
        }
    }

    /**
     * Takes skip flags in field table row order and writes each one to its original column through
     * nonEmptyHeaders. A length mismatch or a missing array ignores the whole call. Row flags
     * [true, false] for headers at 0 and 2 set skipFields[0] and skipFields[2], leaving
     * skipFields[1] unchanged.
     */
    void applySkipFields(Boolean[] selectionFields) {
        if (selectionFields.length != nonEmptyHeaders.size() || options == null || options.skipFields == null
                || options.skipFields.length < selectionFields.length) {
            return;
        }
        for (int column = 0; column < selectionFields.length; column++) {
            Boolean skipField = selectionFields[column];
            int index = (Integer) ((Pair) nonEmptyHeaders.get(column)).getSecond();
            if (index < options.skipFields.length) {
                options.skipFields[index] = skipField;
            }
        }
    }

    /**
     * Uses the same row-to-column mapping as applySkipFields, for conversion types. Blank-header
     * columns keep their detected types.
     */
    void applyConversionTypes(ConversionType[] types) {
        if (types.length != nonEmptyHeaders.size() || options == null || options.conversionTypes == null
                || options.conversionTypes.length < types.length) {
            return;
        }
        for (int column = 0; column < types.length; column++) {
            ConversionType type = types[column];
            int index = (Integer) ((Pair) nonEmptyHeaders.get(column)).getSecond();
            if (index < options.conversionTypes.length) {
                options.conversionTypes[index] = type;
            }
        }
    }

    /**
     * Returns null and builds nothing when the three inputs differ in length. Otherwise it builds
     * a grouped column table with one row per header from ColumnSettings, a check handler, and
     * editable name and type columns.
     */
    private ViewModel createFieldTable(Composite container, ArrayList headerTable,
            ConversionType[] types, Boolean[] skipFields) {
        if (headerTable.size() != types.length || types.length != skipFields.length) {
            return null;
        }
        {
            // The layout is set again on every build, because the same container is reused each
            // time the table is rebuilt.
            container.setLayout(LayoutBuilder.fillDefaults().create());

            final ColumnSettings model = new ColumnSettings(headerTable, types, skipFields);
            List values = new ArrayList(headerTable.size());
            for (int i = 0; i < headerTable.size(); i++) {
                values.add(model.getRow(i));
            }

            ColumnTableView grid = ColumnTableView.createGrouped(container, SWT.BORDER,
                    false, true);
            grid.setLayoutData(GridDataBuilder.swtDefaults()
                .align(4, 4).grab(true, true).create());
            ViewModel table = grid;
            table.setLinesVisible(true);
            table.setHeaderVisible(true);
            table.setCheckHandler(new FieldTableListener(this, table));

            final ColumnImpl nameColumn = new ColumnImpl();
            { // name
                nameColumn.setText("Field Name");
                nameColumn.setWidth(200);
                nameColumn.setLabelProvider(new FieldNameLabelProvider(this));
                nameColumn.setEditingSupport(new FieldNameEditingSupport(this, table));
            }
            final ColumnImpl typeColumn = new ColumnImpl();
            { // type
                typeColumn.setText("Type");
                typeColumn.setWidth(250);
                typeColumn.setLabelProvider(new TypeLabelProvider(this));
                typeColumn.setEditingSupport(new TypeEditingSupport(this, table));
            }

            table.setContent(values, Arrays.asList(nameColumn, typeColumn));

            container.redraw();
            // Layout is deferred with asyncExec so the new table is sized after the current event
            // completes.
            container.getDisplay().asyncExec(() -> container.layout(true, true));
            return table;
        }

    }

    /**
     * Builds the problem list handed to the task editor, where an empty list means nothing was
     * found. It covers a missing source, the target picker's validation errors, an empty 'Other'
     * delimiter and an empty text qualifier.
     */
    private List collectProblems() {
        List problems = new ArrayList();
        {
            if (importSource == null)
                problems.add("No import source selected");
            problems.addAll(targetSpec.getValidationErrors());
        }
        {
            if (delimiterCombo.getSelectionIndex() == delimiterCombo.indexOf("Other")) {
                if (otherDelimiterText.getText().isEmpty())
                    problems.add("Unspecified CSV delimiter");
            }
            if (textQualifierText.getText().isEmpty())
                problems.add("Unspecified text qualifier");
        }
        return problems;
    }

    // ReadyCheck
    @Override
    public boolean isReady() {
        // With unsaved changes it brings this tab to the front and opens UnsavedChangesDialog.
        // Response 0 allows proceeding. Any other response allows it only if dirty was cleared
        // meanwhile, which the save callback in buildLayout does.
        if (dirty) {
            SwtUtils.selectTabOf(this);
            int response = new UnsavedChangesDialog(getShell(), sourcePicker).open();
            if (response == 0) {
                return true;
            }
            return !dirty;
        }
        return true;
    }

    /**
     * Closing goes through the same unsaved-changes check as isReady.
     */
    @Override
    public boolean confirmClose(boolean cancelable) {
        return isReady();
    }
}
