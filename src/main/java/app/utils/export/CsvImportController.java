/*
 * Builds a wizard page that lets the user pick a CSV delimiter, a text qualifier, a number of
 * lines to skip and whether the file has a header row, then shows a preview table of the parsed
 * rows. The page and its listener classes share the CsvOptions object, which is also handed to the
 * CsvImporter created in setCsvSource. setCsvSource must be called before refresh, because refresh
 * calls loadPreview, and loadPreview only logs an error and returns while no importer exists. When
 * the user moves on, canProceed writes the options to the page's property store.
 */
package app.utils.export;

import java.io.IOException;
import java.util.List;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.pmw.tinylog.Logger;

import t3.utils.export.csv.CsvImporter;
import app.utils.export.formatoptions.CsvOptions;
import app.utils.export.formatoptions.Delimiter;
import t3.utils.gui.PopupUtils;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.gui.wizard.BasePage;
import t3.utils.settings.PropertyStore;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.SwtUtils;

public class CsvImportController extends BasePage {

    /**
     * Options object shared with the importer and the option listeners; loadPreview reads noHeader
     * from it and clears csvHeaders on it.
     */
    CsvOptions csvOptions;
    private Table previewTable;
    private Composite previewContainer;
    /**
     * Number of rows shown in the preview: refresh resets it to 100, and loadPreview lowers it
     * when the file yields fewer rows.
     */
    private int previewRowCount = 100;
    /**
     * Header names of the current preview; loadPreview refills it from the importer and adds a
     * name for every extra column it creates.
     */
    private List headers;
    /**
     * Stays null until setCsvSource is called; loadPreview checks for this.
     */
    private CsvImporter csvImport = null;
    char typedDelimiter = ',';
    private Label previewLabel = null;

    /**
     * Creates the importer with the shared options, so option changes made later on this page
     * reach the importer through that same object.
     */
    public void setCsvSource(ExportTarget source) throws IOException {
        this.csvImport = new CsvImporter(source, csvOptions);
    }

    public CsvImportController(CsvOptions csvOptions, String pageName, PropertyStore settingsStore) {
        super(pageName, settingsStore);
        this.csvOptions = csvOptions;
    }

    @Override
    protected LayoutBuilder createLayout() {
        return LayoutBuilder.newBuilder()
                .setColumnCount(1)
                .setMakeColumnsEqualWidth(true)
                .setMargins(10, 10)
                .setSpacing(10, 10);
    }

    @Override
    protected void createContent(Composite parent) {
        // The minimum size and width hint keep the page at least 1000 pixels wide, so the option
        // groups and the preview have room.
        parent.setLayoutData(GridDataBuilder.newFilledBuilder()
                .setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true)
                .setMinimumSize(1000, 175).setHints(1000, -1)
                .create());
        Composite topSection = new Composite(parent, SWT.NONE);
        topSection.setLayoutData(GridDataBuilder.newFilledBuilder().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).create());
        // Two columns, so the delimiter group and the options group sit side by side.
        topSection.setLayout(PopupUtils.createGridLayout(2));
        
        /* create delimiter group */
        createDelimiterGroup(topSection);

        /* create options group */
        createOptionsGroup(topSection);

        Label horizontalSeparator = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
        horizontalSeparator.setLayoutData(GridDataBuilder.newFilledBuilder()
                .setAlignment(SWT.FILL, SWT.CENTER)
                .setGrab(true, false)
                .create());

        createPreviewSection(parent);
        // Marks the page complete at once, so the user can continue without changing any option.
        setPageComplete(true);

    }

    protected void createPreviewSection(Composite parent) {
        //do the section with the preview table here
        Composite section = new Composite(parent, SWT.NONE);
        section.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, true).create());
        section.setLayout(PopupUtils.createGridLayout(1));
        previewLabel = new Label(section, SWT.NONE);
        previewLabel.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());
        previewLabel.setText("Preview of the first " + previewRowCount + " rows:");
        // The table is the only child of this container, because JFace's TableColumnLayout, set in
        // loadPreview, must be the layout of the table's parent.
        previewContainer = new Composite(section, SWT.NONE);
        previewContainer.setLayoutData(GridDataBuilder.newFilledBuilder().setHints(600, 300).setGrab(true, true).create());

        previewTable = new Table(previewContainer, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
        previewTable.setHeaderVisible(true);
        previewTable.setLinesVisible(true);

    }

    private void updatePreviewLabel(int rowCount) {
        previewLabel.setText("Preview of the first " + rowCount + " rows:   ");
    }

    /**
     * Starts every reload from the full 100-row preview, so a smaller count from an earlier,
     * shorter file is not kept.
     */
    @Override
    public void refresh() {
        previewRowCount = 100;
        updatePreviewLabel(previewRowCount);
        loadPreview(previewRowCount);
    }

    /**
     * Rebuilds the preview table from scratch. It reads up to rowCount rows, falling back to one
     * column per row when parsing throws, then rebuilds the columns from the headers and fills in
     * one item per row. Redraw is turned off while this happens and turned back on in the finally
     * block, which also closes the importer. That block runs even when an IOException was only
     * logged.
     */
    private void loadPreview(int rowCount) {
        if (csvImport == null) {
            Logger.error("csvImport has not been initialized. Did you call setCsvSource(.) ?");
            return;
        }
        try {
            csvOptions.csvHeaders = null;
            csvImport.reinitialize();
            List<List<String>> preview;
            // If the normal parse throws a RuntimeException, the importer is switched to flat mode
            // and the exception is stored, so the second read always gets rows and isParseError
            // below can report what failed.
            try {
                preview = csvImport.readRows(rowCount);
            } catch (RuntimeException e) {
                csvImport.initFlat();
                csvImport.setThrowable(e);
                preview = csvImport.readRows(rowCount);
            }

            // Covers the fallback path above; as the dialog text says, every row is then read as
            // one column.
            if (csvImport.isParseError()) {
                Logger.debug(csvImport.getThrowable());
                Dialogs.showWarningWithException(getShell(), "Parse Error", "Every row will be parsed as one column.",
                        csvImport.getThrowable());
            }

            // Example: if the file gives 42 rows, the count drops from 100 to 42 and the label
            // reads "Preview of the first 42 rows:".
            if (preview.size() < previewRowCount) {
                previewRowCount = preview.size();
                updatePreviewLabel(previewRowCount);
            }

            // Turned off while columns and items are rebuilt; it is always turned back on in the
            // finally block.
            previewTable.setRedraw(false);

            // Disposing column 0 repeatedly removes every old column, since each disposal shifts
            // the remaining columns down one index.
            while (previewTable.getColumnCount() > 0) {
                previewTable.getColumns()[0].dispose();
            }

            headers = csvImport.getHeaders();
            TableColumnLayout tableColumnLayout = new TableColumnLayout();

            previewTable.removeAll();
            for (int i = 0; i < headers.size(); i++) {
                TableColumn tableColumn = new TableColumn(previewTable, SWT.NONE);
                tableColumn.setText((String) headers.get(i));
                // Equal weights give every column the same share of the width once the layout is
                // set on the container.
                tableColumnLayout.setColumnData(tableColumn, new ColumnWeightData(1));
            }

            for (int i = 0; i < preview.size(); i++) {
                TableItem item = new TableItem(previewTable, SWT.NONE);
                for (int field = 0; field < preview.get(i).size(); field++) {
                    // A row can have more fields than there are headers. The missing columns are
                    // created here, so item.setText always has a column at that index. Example:
                    // with 3 headers and a 5-field row, columns 3 and 4 are added, named Field_3
                    // and Field_4 when noHeader is set and left blank otherwise.
                    if (field >= previewTable.getColumnCount()) {
                        TableColumn tableColumn = new TableColumn(previewTable, SWT.NONE);
                        String columnName = "";
                        if (csvOptions.noHeader) {
                            columnName = "Field_" + field;
                        }
                        tableColumn.setText(columnName);
                        // The generated name is added to headers as well, so the pack loop below
                        // also sizes the new column.
                        headers.add(columnName);
                        tableColumnLayout.setColumnData(tableColumn, new ColumnWeightData(1));
                    }

                    item.setText(field, preview.get(i).get(field));
                }
            }

            for (int i = 0; i < headers.size(); i++) {
                previewTable.getColumn(i).pack();
            }

            // The layout is set only after every column, including the extra ones, has its weight
            // data.
            previewContainer.setLayout(tableColumnLayout);

        } catch (IOException e1) {
            Logger.error(e1);
        } finally {
            previewTable.setRedraw(true);
            previewTable.pack();
            previewTable.getParent().redraw();
            // The full relayout is posted to the display queue, so it runs after this event has
            // finished and the new column sizes are known.
            previewTable.getDisplay().asyncExec(() -> previewTable.getParent().layout(true, true));
            // The importer is closed after every preview; the next load starts again with
            // reinitialize.
            csvImport.close();
        }
    }

    private void createDelimiterGroup(Composite parent) {
        Group delimiterGroup = new Group(parent, SWT.SHADOW_NONE);
        delimiterGroup.setText("Choose delimiters");
        delimiterGroup.setLayoutData(GridDataBuilder.newFilledBuilder()
                .setAlignment(SWT.FILL, SWT.FILL)
                .setGrab(true, false)
                .create());

        // Three columns: the six fixed delimiters fill two rows, and the Other button, its text
        // field and an empty label fill the third row.
        delimiterGroup.setLayout(LayoutBuilder.newBuilder()
                .setColumnCount(3)
                .setMakeColumnsEqualWidth(false)
                .setSpacing(20, 5)
                .create());
        boolean first = true;
        Delimiter[] selectableDelimiters
                = new Delimiter[]{Delimiter.COMMA, Delimiter.SEMICOLON, Delimiter.TAB, Delimiter.SPACE, Delimiter.DOT, Delimiter.AMPERSAND};

        for (Delimiter delimiter : selectableDelimiters) {
            Button button = new Button(delimiterGroup, SWT.RADIO);
            button.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(false, true).setAlignment(SWT.LEFT, SWT.FILL).create());
            button.setText(delimiter.getDescription());
            button.addSelectionListener(new DelimiterSelectionListener(this, button, delimiter));
            // Only the first delimiter, the comma, starts selected, so the radio group always has
            // one choice.
            if (first) {
                button.setSelection(true);
            }
            first = false;
        }

        Button otherButton = new Button(delimiterGroup, SWT.RADIO);
        otherButton.setText("Other:");
        otherButton.setLayoutData(GridDataBuilder
                .newFilledBuilder()
                .setGrab(false, true)
                .setAlignment(SWT.LEFT, SWT.FILL).create());

        Text otherDelimiter = new Text(delimiterGroup, SWT.BORDER);
        otherDelimiter.setLayoutData(GridDataBuilder.newFilledBuilder().setAlignment(SWT.LEFT, SWT.CENTER).setGrab(false, false).create());
        // The custom delimiter is a single character.
        otherDelimiter.setTextLimit(1);
        // The text listener gets the Other button as well as the field, and the Other button's
        // listener gets the field, so the two controls can act on each other.
        otherDelimiter.addModifyListener(new DelimiterTextListener(this, otherButton, otherDelimiter));
        otherButton.addSelectionListener(new OtherDelimiterSelectionListener(this, otherDelimiter, otherButton));

        // An empty label that fills the third cell of the last row.
        Label extraDelimiter = new Label(delimiterGroup, SWT.NONE);
        extraDelimiter.setLayoutData(GridDataBuilder.newFilledBuilder()
                .setGrab(false, true)
                .setAlignment(SWT.LEFT, SWT.FILL).create());
    }

    private void createOptionsGroup(Composite parent) {

        //Text Qualifier
        Group optionsGroup = new Group(parent, SWT.SHADOW_NONE);
        optionsGroup.setText("Options");
        optionsGroup.setLayoutData(GridDataBuilder
                .newFilledBuilder()
                .setAlignment(SWT.FILL, SWT.FILL)
                .setGrab(true, false)
                .create());
        // Each row has three cells: a label, an input control and a help toolbar.
        optionsGroup.setLayout(LayoutBuilder
                .newBuilder().setColumnCount(3)
                .setMakeColumnsEqualWidth(false)
                .setSpacing(20, 5)
                .create());

        Label qualifierLabel = new Label(optionsGroup, SWT.NONE);
        qualifierLabel.setText("Text qualifier:");
        Text qualifier = new Text(optionsGroup, SWT.BORDER);
        qualifier.setLayoutData(GridDataBuilder.newFilledBuilder().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());
        // Adding an empty string turns the encapsulator into the String the text field needs.
        qualifier.setText(csvOptions.encapsulator + "");
        qualifier.addModifyListener(new EncapsulatorTextListener(this, qualifier));
        SwtUtils.createToolBar(
                optionsGroup,
                "All symbols between the text qualifiers will be parsed as one field.", 200).setEnabled(true);

        //Skip Lines
        Label label = new Label(optionsGroup, SWT.NONE);
        label.setText("Skip first <n> lines :");
        Spinner skipLinesSpinner = new Spinner(optionsGroup, SWT.BORDER);
        // The spinner lets the user skip from 0 to 1000 lines, in steps of 1, or 10 per page step.
        skipLinesSpinner.setMinimum(0);
        skipLinesSpinner.setMaximum(1000);
        skipLinesSpinner.setSelection(0);
        skipLinesSpinner.setIncrement(1);
        skipLinesSpinner.setPageIncrement(10);
        skipLinesSpinner.addModifyListener(new SkipLinesSpinnerListener(this, skipLinesSpinner));
        SwtUtils.createToolBar(
                optionsGroup,
                "Skips the first <n> lines from the beginning of the file.\nUsually this is set if the file contains a preamble or leading comments.", 200).setEnabled(true);
        Composite composite = new Composite(optionsGroup, SWT.NONE);
        // The checkbox composite spans the label and input columns, so the help toolbar after it
        // lands in the third column like the other rows.
        composite.setLayoutData(GridDataBuilder.newFilledBuilder().setAlignment(SWT.LEFT, SWT.FILL).setGrab(true, false).setSpan(2, 1).create());
        composite.setLayout(LayoutBuilder.newBuilder().setColumnCount(2).create());
        Button fileContainsHeader = new Button(composite, SWT.CHECK);
        fileContainsHeader.setText("File contains header with field names ");
        // Starts checked, matching the default that the file's first line holds field names.
        fileContainsHeader.setSelection(true);
        fileContainsHeader.setLayoutData(GridDataBuilder.newFilledBuilder().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).create());
        fileContainsHeader.addSelectionListener(new HeaderCheckListener(this, fileContainsHeader));
        SwtUtils.createToolBar(
                optionsGroup,
                "If the file does not have a header, field names will be generated as field_0, field_1, field_2, etc.", 200).setEnabled(true);
    }

    @Override
    public boolean canProceed() {
        boolean canProceed = super.canProceed();
        if (canProceed && csvOptions != null) {
            csvOptions.save(getPropertyStore());
        }
        return canProceed;
    }
}
