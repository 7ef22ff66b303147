/*
 * Builds the CSV export tab. A data-source area sits on the left, and the options sit on the
 * right: export target, preset, delimiter, encapsulator, record separator, escape flags and a
 * fields tree. A BackgroundExecutor is started when the panel is created and stopped when the
 * panel is disposed. exportSample submits a schema scan to it, and the scan result fills the
 * fields tree on the display thread. Widget events go to small listener classes that call back
 * into this panel's package-visible fields and methods.
 */
package t3.utils.export.ui;

import app.utils.DumpOption;
import java.util.Arrays;
import java.util.Optional;

import org.apache.commons.csv.CSVFormat;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.pmw.tinylog.Logger;

import app.utils.OperatingSystem;
import t3.utils.r.DocumentConverter;
import t3.utils.scan.mongo.ComparisonLoaderImpl;
import app.utils.docsview.DocumentContentProvider;
import app.utils.document.RootDocument;
import app.utils.export.OutputFormat;
import t3.utils.export.bsonimport.ExportSource;
import app.utils.export.formatoptions.Delimiter;
import t3.utils.gui.FilePathChooser;
import t3.utils.gui.PopupUtils;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;
import t3.utils.ad.tabfolder.ClosableTab;

/**
 * The package-visible fields let this package's listener classes read and change the panel's
 * widgets.
 */
public class CsvExportPanel extends Composite {

    /**
     * Runs collection scans off the click handler. Its lifetime matches this panel's.
     */
    private BackgroundExecutor executor;

    /**
     * Supplies the connection, database and collection names that exportSample passes to the scan.
     */
    private ExportSource dataSource;


    /**
     * The two radio buttons act as a pair. selectClipboardExport and selectFileExport set both of
     * them together.
     */
    private Button clipboardButton;
    private Button fileButton;
    private FilePathChooser filePathChooser;

    /**
     * Holds six named delimiters followed by "Other" at index 6.
     */
    Combo delimiterCombo;
    Text otherDelimiterText;
    Text encapsulatorText;
    Combo recordSeparatorCombo;

    private TreeViewer fieldsViewer;


    /**
     * The layout is built before the executor exists, so no code that runs during layout may
     * submit work.
     */
    public CsvExportPanel(Composite parent, ClosableTab tabContainer) {
        super(parent, SWT.NONE);
        buildLayout();

        executor = new BackgroundExecutor();
        executor.start();
        // The executor thread is stopped when this panel is disposed. Optional guards against a
        // null executor.
        addDisposeListener(e -> Optional.ofNullable(executor).ifPresent(BackgroundExecutor::stop));
    }

    private void buildLayout(){
        // Main layout
        setLayout(LayoutBuilder.swtDefaults().create());
        setLayoutData(GridDataBuilder.swtDefaults().create());

        // Split screen for options
        Composite splitPanel = new Composite(this, SWT.NONE);
        // Two columns of equal width split the panel in half.
        splitPanel.setLayout(LayoutBuilder.swtDefaults().margins(0, 0).numColumns(2).equalWidth(true).create());
        splitPanel.setLayoutData(GridDataBuilder.swtDefaults().grab(true, true).align(4, 4).create());

        // Left column
        Composite leftPanel = new Composite(splitPanel, SWT.NONE);
        leftPanel.setLayout(LayoutBuilder.swtDefaults().margins(0, 0).create());
        leftPanel.setLayoutData(GridDataBuilder.swtDefaults().grab(true, true).align(4, 4).create());
        // The export source is created inside the left column and kept so exportSample can query
        // it later.
        dataSource = ExportSource.createSource(leftPanel, SWT.NONE);


        // Options column
        Composite optionsPanel = new Composite(splitPanel, SWT.NONE);
        optionsPanel.setLayout(LayoutBuilder.swtDefaults().margins(0, 0).numColumns(2).create());
        optionsPanel.setLayoutData(GridDataBuilder.swtDefaults().grab(true, true).align(4, 4).create());

        buildOptionsPanel(optionsPanel);

    }

    private void buildOptionsPanel(Composite parent){

        // vertical separator
        Label line = new Label(parent, SWT.VERTICAL | SWT.SEPARATOR);
        // The separator is centred and stretched to fill the full height of the options column.
        line.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.CENTER, SWT.FILL).create());


        Composite optionsColumn = new Composite(parent, SWT.NONE);
        optionsColumn.setLayout(LayoutBuilder.swtDefaults().margins(0, 0).create());
        optionsColumn.setLayoutData(GridDataBuilder.swtDefaults().grab(true, true).align(4, 4).create());

        buildExportTarget(optionsColumn);
        // An empty label that serves only as a spacer between the export target and the preset
        // row.
        Label line1 = new Label(optionsColumn, SWT.NONE);

        buildPresetRow(optionsColumn);

        Group delimiterAndEncapsulatorGroup = new Group(optionsColumn, SWT.NONE);
        delimiterAndEncapsulatorGroup.setLayout(LayoutBuilder.swtDefaults().numColumns(3).create());
        delimiterAndEncapsulatorGroup.setLayoutData(GridDataBuilder.swtDefaults().align(4, 4).create());

        buildDelimiterGroup(delimiterAndEncapsulatorGroup);

        buildEscapeOptions(delimiterAndEncapsulatorGroup);

        buildFieldsTable(optionsColumn);
    }


    /**
     * Builds a three-column grid: a radio button in column one and its label spanning the other
     * two. The file path chooser sits under the labels.
     */
    private void buildExportTarget(Composite parent){
        Composite exportTargetPanel = new Composite(parent, SWT.NONE);
        exportTargetPanel.setLayout(LayoutBuilder.fillDefaults().numColumns(3).equalWidth(false).create());
        exportTargetPanel.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).align(4, 4).create());

        // clipboard export
        this.clipboardButton = new Button(exportTargetPanel, SWT.RADIO);
        clipboardButton.setLayoutData(GridDataBuilder.fillDefaults().create());

        Label clipboardLabel = new Label(exportTargetPanel, SWT.NONE);
        clipboardLabel.setText("Export to Clipboard");
        clipboardLabel.setLayoutData(GridDataBuilder.fillDefaults().span(2, 1).create());

        fileButton = new Button(exportTargetPanel, SWT.RADIO);
        fileButton.setLayoutData(GridDataBuilder.fillDefaults().create());
        Label fileExportLabel = new Label(exportTargetPanel, SWT.NONE);
        fileExportLabel.setText("Export to File");
        fileExportLabel.setLayoutData(GridDataBuilder.fillDefaults().span(2, 1).create());

        // An empty filler in column one, so the path chooser lines up under the labels.
        Label r = new Label(exportTargetPanel, SWT.NONE);

        // Typed text is ignored, and the browse action uses chooseExportFile.
        this.filePathChooser = new FilePathChooser(exportTargetPanel, text -> {}, this::chooseExportFile);
        filePathChooser.setLayoutData(GridDataBuilder.fillDefaults().span(2, 1).grab(true, false).create());
        // The chooser starts disabled because file export is not selected yet. selectFileExport
        // enables it.
        SwtUtils.setEnabledRecursive(filePathChooser, false);

        clipboardLabel.addMouseListener(new ClipboardLabelListener(this));

        clipboardButton.addSelectionListener(new ClipboardSelectionListener(this));

        fileExportLabel.addMouseListener(new FileLabelListener(this));

        fileButton.addSelectionListener(new FileSelectionListener(this));
    }

    /**
     * Returns the path chosen in a save dialog. It returns null if the user cancels, as SWT's
     * FileDialog.open does, and an empty string if opening the dialog fails.
     */
    private String chooseExportFile(){
        try{
            FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
            dialog.setText("Select CSV target file");

            // With overwrite on, SWT asks for confirmation before an existing file is replaced.
            dialog.setOverwrite(true);

            // Set filter extensions and names
            dialog.setFilterExtensions(new String[] { "*.csv", "*" });
            dialog.setFilterNames(new String[] { "CSV File (*.csv)", "All Files (*.*)" });
            dialog.setFileName("differences.csv");

            return dialog.open();
        }catch(Throwable t){
            Dialogs.showErrorWithException(getShell(), "Execution Error",
                    "Could not execute the operation. Please try again.", t);
            Logger.error(t, "Could not execute the operation. Please try again.");
            // The error has already been shown and logged, so an empty path tells the caller that
            // no file was chosen.
            return "";
        }
    }




    final void selectClipboardExport(){
        clipboardButton.setSelection(true);
        fileButton.setSelection(false);

        // The path chooser and all of its children are disabled, since no file path is used in
        // clipboard mode.
        SwtUtils.setEnabledRecursive(filePathChooser, false);
    }

    final void selectFileExport(){
        clipboardButton.setSelection(false);
        fileButton.setSelection(true);

        SwtUtils.setEnabledRecursive(filePathChooser, true);
    }


    /**
     * Fills a combo with the names of commons-csv's predefined formats and puts "Custom" first.
     */
    private void buildPresetRow(Composite parent){
        Label presetsLabel = new Label(parent, SWT.NONE);
        presetsLabel.setText("CSV Settings Preset:");

        Combo predefinedFormatCombo = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
        predefinedFormatCombo.setLayoutData(GridDataBuilder.swtDefaults().grab(true, false).span(2, 1).create());
        // Each item is the enum constant's String.valueOf, so the list follows
        // CSVFormat.Predefined's declaration order.
        predefinedFormatCombo.setItems(Arrays.stream(CSVFormat.Predefined.values())
                .map(String::valueOf)
                .toArray(String[]::new));

        // Putting "Custom" at index 0 shifts every preset by one. The preset at combo index 3 is
        // Predefined.values()[2].
        predefinedFormatCombo.add("Custom", 0);
        predefinedFormatCombo.select(0);

        predefinedFormatCombo.addSelectionListener(new PresetSelectionListener(this, predefinedFormatCombo));
    }


    private void buildDelimiterGroup(Composite parent){
        Label delimiterLabel = new Label(parent, SWT.NONE);
        delimiterLabel.setText("Delimiter:");

        Composite radioGroup = new Composite(parent, SWT.NONE);
        radioGroup.setLayout(PopupUtils.createGridLayout(3));
        radioGroup.setLayoutData(GridDataBuilder.fillDefaults().span(2, 1).create());

        this.delimiterCombo = new Combo(radioGroup, SWT.DROP_DOWN | SWT.READ_ONLY);

        // The order here fixes the combo indexes: COMMA is 0 and AMPERSAND is 5.
        for (Delimiter delimiter : new Delimiter[]{Delimiter.COMMA, Delimiter.SEMICOLON,
                                                                  Delimiter.TAB, Delimiter.SPACE,
                                                                  Delimiter.DOT, Delimiter.AMPERSAND}) {
            delimiterCombo.add(delimiter.getDescription());
        }
        // "Other" is added last, at index 6.
        delimiterCombo.add("Other");
        delimiterCombo.addSelectionListener(new DelimiterSelectionListener(this));


        Label otherDelimiterLabel = new Label(radioGroup, SWT.NONE);
        otherDelimiterLabel.setText("Other:");


        otherDelimiterText = new Text(radioGroup, SWT.BORDER);
        // A custom delimiter is limited to a single character.
        otherDelimiterText.setTextLimit(1);
        // The field starts disabled. Enabling it depends on the delimiter listener.
        otherDelimiterText.setEnabled(false);

        otherDelimiterText.addModifyListener(e -> {
                String text = ((Text)e.widget).getText();
                if(text.isEmpty()){
                    return;
                }
        });

        // complex value encapsulator
        Label encapsulatorLabel = new Label(parent, SWT.NONE);
        encapsulatorLabel.setText("Complex value encapsulator:");
        this.encapsulatorText = new Text(parent, SWT.BORDER);
        encapsulatorText.setLayoutData(GridDataBuilder.swtDefaults().grab(true, false).align(4, SWT.CENTER).create());
        encapsulatorText.addModifyListener(e -> {

            if(encapsulatorText.getText().length() == 0){
                return;
            }
            char encapsulator = encapsulatorText.getText().charAt(0);
        });



        // A toolbar whose help text explains the encapsulator. The 200 is passed to SwtUtils along
        // with the text.
        ToolBar helpToolbar = SwtUtils.createToolBar(parent,
                "All symbols between the text qualifiers will be parsed as one field.", 200);
        helpToolbar.setEnabled(true);
        helpToolbar.setLayoutData(GridDataBuilder.swtDefaults().align(SWT.RIGHT, SWT.CENTER).create());

        Label recordSeparatorLabel = new Label(parent, SWT.NONE);
        recordSeparatorLabel.setText("Record Separator:");
        recordSeparatorCombo = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
        // The items show escape sequences as text. Index 0 is Unix and index 1 is Windows.
        recordSeparatorCombo.setItems(new String[]{"Unix (\\n)", "Windows (\\r\\n)"});
        recordSeparatorCombo.setLayoutData(GridDataBuilder.swtDefaults().span(2, 1).align(4, 4).create());
        recordSeparatorCombo.addSelectionListener(new RecordSeparatorListener(this));

    }


    private void buildEscapeOptions(Composite parent){
        Composite escapeOptionsPanel = new Composite(parent, SWT.NONE);
        escapeOptionsPanel.setLayout(LayoutBuilder.swtDefaults().margins(0, 0).numColumns(2).create());
        // Spanning three columns makes the options panel fill the whole width of the group.
        escapeOptionsPanel.setLayoutData(GridDataBuilder.swtDefaults().align(4, 4).span(3, 1).create());


        // Each option is a checkbox paired with a help toolbar in the second column, and each
        // checkbox has its own listener.
        Button escapeCheck = new Button(escapeOptionsPanel, SWT.CHECK);
        escapeCheck.addSelectionListener(new EscapeToggleListener(this));
        escapeCheck.setText("Escape control characters in strings (with \\)");
        escapeCheck.setLayoutData(GridDataBuilder.swtDefaults().grab(true, false).align(4, SWT.CENTER).create());

        ToolBar escapeToolbar = SwtUtils.createToolBar(escapeOptionsPanel, "will be prepended with \\", 200);
        escapeToolbar.setLayoutData(GridDataBuilder.swtDefaults().grab(false, true).align(SWT.RIGHT, SWT.CENTER).create());


        Button nullAsEmptyCheck = new Button(escapeOptionsPanel, SWT.CHECK);
        nullAsEmptyCheck.addSelectionListener(new NullFieldsToggleListener(this));
        nullAsEmptyCheck.setText("Leave null fields empty");
        nullAsEmptyCheck.setLayoutData(GridDataBuilder.swtDefaults().grab(true, false).align(4, SWT.CENTER).create());

        ToolBar nullToolbar = SwtUtils.createToolBar(escapeOptionsPanel, "By default, null fields will be exported " +
                "as 'null'. Selecting this option will result in null fields " +
                "being exported with an empty value instead.", 200);
        nullToolbar.setLayoutData(GridDataBuilder.swtDefaults().grab(false, true).align(SWT.RIGHT, SWT.CENTER).create());

        Button headersCheck = new Button(escapeOptionsPanel, SWT.CHECK);
        headersCheck.addSelectionListener(new HeadersToggleListener(this));
        headersCheck.setText("Add column headers");
        headersCheck.setLayoutData(GridDataBuilder.swtDefaults().grab(true, false).align(4, SWT.CENTER).create());

        ToolBar headerToolbar = SwtUtils.createToolBar(escapeOptionsPanel,
                "Your CSV will include column headers with the " +
                "corresponding field names", 200);

        headerToolbar.setLayoutData(GridDataBuilder.swtDefaults().grab(false, true).align(SWT.RIGHT, SWT.CENTER).create());
    }

    /**
     * Builds a header row with the scan button, a two-column tree of fields, and an "Add field"
     * row underneath.
     */
    private void buildFieldsTable(Composite parent){
        Composite tableSettingsPanel = new Composite(parent, SWT.NONE);
        tableSettingsPanel.setLayout(LayoutBuilder.swtDefaults().margins(0, 0).numColumns(2).create());
        tableSettingsPanel.setLayoutData(GridDataBuilder.swtDefaults().align(4, 4).grab(true, false).create());

        Label fieldsLabel = new Label(tableSettingsPanel, SWT.NONE);
        fieldsLabel.setText("Fields:");
        fieldsLabel.setLayoutData(GridDataBuilder.swtDefaults().grab(true, false).create());


        // A drop-down tool item. ScanCollectionListener receives the toolbar, which it can use to
        // position a menu.
        ToolBar scanButton = new ToolBar(tableSettingsPanel, SWT.NONE);

        ToolItem scanCollectionItem = new ToolItem(scanButton, SWT.DROP_DOWN);
        scanCollectionItem.setText("Scan collection");
        scanCollectionItem.addSelectionListener(new ScanCollectionListener(this, scanButton));


        Composite fieldsTableContainer = new Composite(parent, SWT.NONE);
        fieldsTableContainer.setLayoutData(GridDataBuilder.swtDefaults().align(4, 4).grab(true, true).create());


        Tree fieldsTree = new Tree(fieldsTableContainer,
                SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);

        // Tree lines are shown everywhere except on Windows.
        fieldsTree.setLinesVisible(!OperatingSystem.isWindows());

        TreeColumn fieldName = new TreeColumn(fieldsTree, SWT.NONE);
        fieldName.setText("Field name");

        TreeColumn includeColumn = new TreeColumn(fieldsTree, SWT.NONE);
        includeColumn.setText("Include");


        // With weights 10 and 20, the field-name column gets one third of the width and the
        // Include column gets two thirds.
        TreeColumnLayout layout = new TreeColumnLayout();
        layout.setColumnData(fieldName, new ColumnWeightData(10));
        layout.setColumnData(includeColumn, new ColumnWeightData(20));
        fieldsTableContainer.setLayout(layout);

        // The viewer wraps the tree built above, so the columns defined there become its viewer
        // columns.
        fieldsViewer = new TreeViewer(fieldsTree);

        TreeViewerColumn fieldNameViewerCol = new TreeViewerColumn(fieldsViewer, fieldName);
        // The field-name column is drawn by a label provider. The Include column uses editing
        // support instead.
        fieldNameViewerCol.setLabelProvider(new FieldLabelProvider(this));

        TreeViewerColumn includeViewerCol = new TreeViewerColumn(fieldsViewer, includeColumn);
        includeViewerCol.setEditingSupport(new IncludeEditingSupport(this, fieldsViewer));

        fieldsViewer.setContentProvider(new DocumentContentProvider());
        // The tree starts with an empty root document until a scan replaces it.
        fieldsViewer.setInput(new RootDocument());

        Composite addFieldPanel = new Composite(parent, SWT.NONE);
        addFieldPanel.setLayout(LayoutBuilder.swtDefaults().margins(0, 0).numColumns(3).create());
        addFieldPanel.setLayoutData(GridDataBuilder.swtDefaults().align(4, 4).grab(true, false).create());

        Label addFieldLabel = new Label(addFieldPanel, SWT.NONE);
        addFieldLabel.setText("Add field:");

        Text addFieldText = new Text(addFieldPanel, SWT.BORDER);
        addFieldText.setLayoutData(GridDataBuilder.swtDefaults().align(4, SWT.CENTER).grab(true, false).create());

        Button addFieldButton = new Button(addFieldPanel, SWT.PUSH);
        addFieldButton.setText("Add");



    }

    final void reset(){

    }


    /**
     * Scans the chosen collection by sampling sampleSize documents, then shows the result and
     * loads it into the fields tree.
     */
    final void exportSample(int sampleSize){
        // The task runs on the executor thread. It creates the loader there and then posts the
        // scan call to the display thread.
        Runnable scanTask = ()->{
            ComparisonLoaderImpl loader = new ComparisonLoaderImpl();
            getDisplay().asyncExec(()->{
                // The connection, database and collection are read from dataSource each time the
                // task runs, not when exportSample is called.
                loader.scanSchema(dataSource.getConnection(), dataSource.getDatabaseName(), dataSource.getCollectionName(), sampleSize,
                        (objects, cancelled) -> {
                         // The completion callback posts back to the display thread before it
                         // opens the dialog or touches the viewer.
                         getDisplay().asyncExec(()-> {
                             Dialogs.openInformation(getShell(), "test",
                                     new DocumentConverter().getCodecFor(OutputFormat.JSON_MONGO_SHELL).encode(objects, DumpOption.NONE).text);

                             // The result is wrapped in a one-element array so the content
                             // provider gets it as the tree input.
                             fieldsViewer.setInput(new RootDocument[]{objects});
                         });
                        }
                    );
            });

        };

        // If an earlier scan is still waiting in the queue, this submission replaces it.
        executor.submit(scanTask);
    }
}
