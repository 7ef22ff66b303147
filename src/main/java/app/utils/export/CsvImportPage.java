/*
 * Shows a CSV source as a preview of JSON documents and lets the user set import options for each
 * column. setCsvSource creates the importer over the shared csvOptions. Each refresh re-reads up
 * to previewLimit rows, resizes the per-column header, skip, type and ignored arrays, detects a
 * type for each column, rebuilds the field table and encodes the preview documents. fieldPairs
 * links each table row (named headers only) to its original column position, and applySkipFields
 * and applyConversionTypes write edits back through it. canProceed saves the options to the
 * property store.
 */
package app.utils.export;

import app.utils.DumpOption;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.apache.commons.math3.util.Pair;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

import app.utils.ValueAdapter;
import app.utils.document.FieldType;
import t3.utils.editor.CodeEditor;
import t3.utils.export.csv.CsvImporter;
import t3.utils.export.csv.TypeDetector;
import app.utils.export.formatoptions.CsvOptions;
import t3.utils.gui.ImageCache;
import t3.utils.gui.PopupUtils;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.gui.wizard.BasePage;
import t3.utils.settings.PropertyStore;
import t3.utils.tablecolumns.ColumnImpl;
import t3.utils.tablecolumns.ColumnTableView;
import t3.utils.tablecolumns.ViewModel;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SashContainer;
import t3.utils.ui.SwtUtils;

public  class CsvImportPage extends BasePage   {
   /**
    * Taken from Display.getCurrent(), which returns null off the UI thread, so the page must be
    * constructed on the UI thread.
    */
   final Color backgroundColor = Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY);


   private CodeEditor previewText;

   /**
    * One encoded JSON text per preview document; it stays null until loadPreview runs, and
    * updatePreviewText does nothing until then.
    */
   private List<String> previewLines = null;

	final CsvOptions csvOptions;

   /**
    * Null until setCsvSource is called; refresh then logs an error and falls back to an empty
    * source.
    */
   private CsvImporter csvReader = null;

   // row limit for the preview
   int previewLimit = 100;
   private Composite importOptionsComposite;
   /**
    * Disposed and recreated on every rebuildFieldTable; createFieldTable leaves it null when the
    * row arrays disagree in length.
    */
   private ViewModel fieldTable;

   private final ValueAdapter documentConverter;
   
   /**
    * Zero-based index into previewLines; -1 means no document has been shown yet, and
    * updatePreviewText turns any out-of-range value into 0.
    */
   private int previewIndex = -1;
   private Label documentNumberLabel = null;

   /**
    * A copy of csvOptions.csvHeaders taken in loadHeaders; its size sets the length of every
    * per-column options array.
    */
   List<String> csvHeaders;

   private Label importLabel;

   /**
    * Holds (header name, original column index) for each non-empty header, so headers ["a", "",
    * "b"] give [("a",0), ("b",2)]; while it is empty the field table shows no rows.
    */
   private List<Pair<String, Integer>> fieldPairs = Collections.emptyList();


   /**
    * The importer reads with this page's csvOptions; refresh needs it to be set first.
    */
   public void setCsvSource(DataSource csvSource) throws IOException {
      this.csvReader = new CsvImporter(csvSource, csvOptions);
   }


   /**
    * Only stores the collaborators; all widgets are created later in createContent.
    */
   public CsvImportPage(CsvOptions csvOptions, String description, ValueAdapter documentConverter, PropertyStore properties) {
      super(description, properties);
      this.csvOptions = csvOptions;
      this.documentConverter = documentConverter;
   }



   /**
    * Builds the empty-field radio group in its own two-column composite, then adds one checkbox
    * per option, each followed by an info toolbar. Initial states are read from csvOptions.
    */
   private void createOptionControls(Composite parent) {
      // classicParent spans two columns and three rows of the six-column top line, so the checkbox
      // and info pairs fill the four columns beside it.
      Composite classicParent = new Composite(parent, SWT.NONE);
      classicParent.setLayout(LayoutBuilder.plainLayout().columns(2).create());
      classicParent.setLayoutData(GridDataBuilder.newFillGridData()
              .grab(true, true)
              .span(2,3)
              .align(GridData.FILL, GridData.FILL)
              .create());

      // The three radios share classicParent, so SWT treats them as one group and selecting one
      // clears the others.
      Button button1 = new Button(classicParent, SWT.RADIO );
      button1.setText("Import empty fields as Null");
      button1.setSelection(csvOptions.emptyFieldImportStrategy == CsvOptions.EmptyFieldImportStrategy.MAKE_NULL);
      button1.addSelectionListener(new EmptyFieldStrategyListener(this, CsvOptions.EmptyFieldImportStrategy.MAKE_NULL));

      ToolBar infoTool1 = SwtUtils.createToolBar(classicParent, "Choose this option to include empty values with the value Null.", 200);
      infoTool1.setLayoutData(GridDataBuilder.newGridData().create());

      Button button2 = new Button(classicParent, SWT.RADIO );
      button2.setText("Import empty fields as empty strings");
      button2.setSelection(csvOptions.emptyFieldImportStrategy == CsvOptions.EmptyFieldImportStrategy.MAKE_EMPTY_STRING);
      button2.addSelectionListener(new EmptyFieldStrategyListener(this, CsvOptions.EmptyFieldImportStrategy.MAKE_EMPTY_STRING));

      ToolBar infoTool2 = SwtUtils.createToolBar(classicParent, "Choose this option to include empty values as empty strings.", 200);
      infoTool2.setLayoutData(GridDataBuilder.newGridData().create());

      Button button3 = new Button(classicParent, SWT.RADIO);
      button3.setText("Don't include empty fields");
      button3.setSelection(csvOptions.emptyFieldImportStrategy == CsvOptions.EmptyFieldImportStrategy.EXCLUDE);
      button3.addSelectionListener(new EmptyFieldStrategyListener(this, CsvOptions.EmptyFieldImportStrategy.EXCLUDE));

      ToolBar infoTool3 = SwtUtils.createToolBar(classicParent, "Choose this option to exclude empty values.", 200);
      infoTool3.setLayoutData(GridDataBuilder.newGridData().create());

      Button button4 = new Button(parent, SWT.CHECK );
      button4.setText("Unescape control characters in strings (with \\)");
      button4.setSelection(csvOptions.isEscapeControlChars);
      button4.addSelectionListener(new EscapeControlCharsListener(this, button4));
      button4.setLayoutData(GridDataBuilder.newFillGridData().grab(true, true).create());

      // The delimiter is put into this text once, when the page is built, so the hint keeps
      // showing that character even if the delimiter changes later.
      ToolBar infoTool4 = SwtUtils.createToolBar(parent, "Control characters \\r, \\n, delimiter ("+ csvOptions.delimiter +") escape (\\) will be prepended with \\", 200);
      infoTool4.setLayoutData(GridDataBuilder.newGridData().grab(true, true).create());


      
      final Button button5 = new Button(parent, SWT.CHECK );
      button5.setText("Trim leading spaces");
      button5.setSelection(csvOptions.trimLeadingSpaces);
      button5.addSelectionListener(new TrimLeadingSpacesListener(this, button5));
      button5.setLayoutData(GridDataBuilder.newFillGridData().grab(true, true).create());

      ToolBar infoTool5 = SwtUtils.createToolBar(parent, "Ignore spaces at the beginning of the fields.", 200);
      infoTool5.setLayoutData(GridDataBuilder.newGridData().grab(true, true).create());

      

      Button button6 = new Button(parent, SWT.CHECK );
      button6.setText("Don't infer document structure");
      button6.setSelection(csvOptions.noNestedFields);
      button6.addSelectionListener(new NoNestedFieldsListener(this, button6));
      button6.setLayoutData(GridDataBuilder.newFillGridData().grab(true, true).create());

      ToolBar infoTool6 = SwtUtils.createToolBar(parent, "By default dots (.) in header names are interpreted as embedded documents. " +
              "Choose this option to replace all dots with underscore (_) and make all documents flat.", 200);
      infoTool6.setLayoutData(GridDataBuilder.newGridData().grab(true, true).create());


      final Button button7 = new Button(parent, SWT.CHECK );
      button7.setText("Trim trailing spaces");
      button7.setSelection(csvOptions.trimTrailingSpaces);
      button7.addSelectionListener(new TrimTrailingSpacesListener(this, button7));
      button7.setLayoutData(GridDataBuilder.newFillGridData().grab(true, true).create());

      ToolBar infoTool7 = SwtUtils.createToolBar(parent, "Ignore spaces at the end of the fields.", 200);
      infoTool7.setLayoutData(GridDataBuilder.newGridData().grab(true, true).create());
      final Button button8 = new Button(parent, SWT.CHECK );
      button8.setText("Don't detect arrays");
      button8.setSelection(false);
      button8.addSelectionListener(new DetectArraysListener(this, button8));
      button8.setLayoutData(GridDataBuilder.newFillGridData().grab(true, true).create());

      ToolBar infoTool8 = SwtUtils.createToolBar(parent, "Header names such as arr.0 , arr.1, arr.2 etc. are detected as part of an array arr: [ ... ]. " +
              "Choose this option to disable array detection.", 400);
      infoTool8.setLayoutData(GridDataBuilder.newGridData().grab(true, true).create());
   }

   @Override
   protected LayoutBuilder createLayout() {
      return LayoutBuilder.marginLayout()
              .columns(3)
              .equalWidth(true)
              .margins(10,10)
              .spacing(10, 10);
   }

   @Override
   protected void createContent(Composite parent) {

      // Sets a minimum size for the whole wizard shell, scaled for display DPI, so the table and
      // preview stay usable.
      getShell().setMinimumSize(SwtUtils.scaleX(800), SwtUtils.scaleY(600));

      parent.setLayoutData(GridDataBuilder.newGridData().align(GridData.FILL, GridData.FILL)
              .grab(true, true)
              .size(600, 175).create());

      // Both trim options are forced on every time the content is built. This happens before
      // createOptionControls reads them, so the two checkboxes start checked.
      csvOptions.trimLeadingSpaces = true;
      csvOptions.trimTrailingSpaces = true;
      
      Composite topLine = new Composite(parent, SWT.NONE);
      topLine.setLayoutData(GridDataBuilder.newFillGridData()
              .span(3, 1)
              .grab(true, false)
              .create());
      
     topLine.setLayout(PopupUtils.createGridLayout(6));

    

      createOptionControls(topLine);

      
      Label horizontalLine = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
      
      horizontalLine.setLayoutData(GridDataBuilder.newFillGridData()
              .align(SWT.FILL, SWT.CENTER)
              .grab(true, false)
              .span(3, 1)
              .hint(SWT.DEFAULT, 16).create());
      
      SashContainer sashContainer = new SashContainer(parent, SWT.HORIZONTAL );
      sashContainer.setLayoutData(GridDataBuilder.newFillGridData()
              .align(GridData.FILL,GridData.FILL)
              .grab(true,true)
              .span(3,1).create());
      

      // The import panel is created before the preview, so it takes the first pane of the
      // horizontal sash.
      createImportPanel(sashContainer);
      createPreviewPanel(sashContainer);

      // No validation runs here; the page counts as complete as soon as it is built.
      setPageComplete(true);
      
      // Relayouts the parent's parent and its descendants, because the options row and the sash
      // were added after that container's layout had been set.
      parent.getParent().layout(true, true);

   }
   


   /**
    * Reinitialises the importer and reads up to previewLimit rows. A RuntimeException while
    * reading switches the importer to flat mode and stores the error instead of propagating it.
    */
   private void reloadCsv() throws IOException {

      // Only the list reference is kept, so after reading, csvOptions.csvHeaders points at the
      // list from before init; changes made inside that same list are not undone.
      List<String> overwriteHeaders = csvOptions.csvHeaders;
      csvReader.init();

      try {
         csvReader.readRows(previewLimit);
      } catch (RuntimeException e) {

         csvReader.initFlat();
         csvReader.setThrowable(e);
      }

      csvOptions.csvHeaders = overwriteHeaders;

   }

   @Override
   public void refresh() {
      try {
         if (csvReader == null) {
            Logger.error(new NullPointerException("csvReader has not been initialized. Did you call setCsvSource(.)? Will set to empty"));
            setCsvSource(new StringSource(""));
         }
         reloadCsv();
         loadHeaders();
         detectConversionTypes();
      } catch (IOException e) {
         Logger.error(e);
         Dialogs.showException(getShell(),"Error", e);
      }

      rebuildFieldTable();

      loadPreview(previewLimit);
   }

   /**
    * Arrays that already match the header count are kept, so the user's skip and type choices
    * survive a refresh as long as the number of columns stays the same.
    */
   private void loadHeaders() throws IOException {
      csvReader.rewind();
      // With assertions disabled, a null header list fails instead with a NullPointerException in
      // the copy below.
      assert csvOptions.csvHeaders != null;

      csvHeaders = new ArrayList<>(csvOptions.csvHeaders);
      if (csvOptions.skipFields == null || csvOptions.skipFields.length != csvHeaders.size()) {
         csvOptions.skipFields = new Boolean[csvHeaders.size()];
         Arrays.fill(csvOptions.skipFields, false);
      }
      if (csvOptions.conversionTypes == null || csvOptions.conversionTypes.length != csvHeaders.size()) {
         csvOptions.conversionTypes = new ConversionType[csvHeaders.size()];
         Arrays.fill(csvOptions.conversionTypes, ConversionType.STRING);
      }

      if (csvOptions.ignoredFields == null || csvOptions.ignoredFields.length != csvOptions.csvHeaders.size()) {
         csvOptions.ignoredFields = new Boolean[csvHeaders.size()];
         Arrays.fill(csvOptions.ignoredFields, false);
      }

      // Uses the reader's own header names; when the reader reports none, the previous fieldPairs
      // and ignoredFields stay in place.
      Pair<List<Pair<String, Integer>>, Boolean[]> ignoredFields = computeIgnoredFields(csvReader.getHeaders());
      if (ignoredFields != null) {
         fieldPairs = ignoredFields.getFirst();
         csvOptions.ignoredFields = ignoredFields.getSecond();
      }

      // For example, headers ["id", "", "name"] give two field pairs for three columns, so the
      // label switches to the notice about unnamed columns.
      if (fieldPairs.size() != csvOptions.csvHeaders.size()) {
         importLabel.setText("Import fields. Columns without name ignored.");
      }
   }



   // empty headers are ignored
   private Pair<List<Pair<String,Integer>>, Boolean[]> computeIgnoredFields(List<String> theFieldNames) {

      // A null return tells loadHeaders to keep its current field pairs.
      if (theFieldNames == null)
         return null;

      List<Pair<String, Integer>> filteredNames = new ArrayList<>();
      Boolean[] ignoredFields = new Boolean[theFieldNames.size()];
      Arrays.fill(ignoredFields, false);

      // For ["a", "", "b"], column 1 is marked ignored and the pairs become ("a",0) and ("b",2);
      // the ignored array keeps one slot for every column.
      for (int i = 0; i < theFieldNames.size(); i++) {
         if (theFieldNames.get(i).isEmpty()) {
            ignoredFields[i] = true;
         } else {
            filteredNames.add(new Pair<>(theFieldNames.get(i), i));
         }
      }

      return new Pair<>(filteredNames, ignoredFields);
   }




   /**
    * importLabel is created here and loadHeaders writes to it, so this panel must exist before the
    * first refresh.
    */
   private void createImportPanel(Composite sash) {
      Composite importPanel = new Composite(sash, SWT.NONE);
      importPanel.setLayoutData(GridDataBuilder.newFillGridData()
              .align(SWT.FILL,SWT.FILL )
              .grab(true, true)
              .create());
      importPanel.setLayout(PopupUtils.createGridLayout(1));

      importLabel = new Label(importPanel, SWT.LEAD);
      importLabel.setText("Import options");
      importLabel.setLayoutData(GridDataBuilder.newFillGridData()
              .align(SWT.FILL, SWT.FILL)
              .grab(true, false)
              .create());

      this.importOptionsComposite = new Composite(importPanel, SWT.NONE);
      importOptionsComposite.setLayoutData(GridDataBuilder.newFillGridData()
              .grab(true, true)
              .indent(0, 5)
              .create());

   }


   /**
    * Projects the per-column options onto the displayed rows. With pairs [("a",0), ("b",2)], table
    * row 1 shows skipFields[2] and conversionTypes[2].
    */
   private void rebuildFieldTable() {
      if (fieldTable != null) {
         fieldTable.dispose();
      }

      Boolean[] skipFields = new Boolean[fieldPairs.size()];
      ConversionType[] types = new ConversionType[fieldPairs.size()];
      ArrayList<String> displayedFieldNames = new ArrayList<>();

      for (int i = 0; i < fieldPairs.size(); i++) {
         @SuppressWarnings("rawtypes")
		 Pair p = (Pair) fieldPairs.get(i);
         final int pos = (Integer) p.getSecond();
         skipFields[i] = csvOptions.skipFields[pos];
         types[i] = csvOptions.conversionTypes[pos];
         displayedFieldNames.add((String) p.getFirst());
      }

      fieldTable = createFieldTable(importOptionsComposite, displayedFieldNames, types, skipFields);
   }

   /**
    * Rereads the preview rows and, for the original column fieldNo, counts values whose parsed
    * type equals the column's conversion type, plus empty values, as matches. For three values
    * where one parses, one is empty and one is rejected, the result is (2, 1). Rows too short for
    * the column are not counted at all. Returns null when the types are not yet sized to the
    * headers.
    */
   final Pair countConvertibleValues(int fieldNo) throws IOException {
		csvReader.rewind();
		List<List<String>> rows = csvReader.readRows(previewLimit);
		if (csvOptions.conversionTypes == null || csvHeaders == null  || csvOptions.conversionTypes.length != csvHeaders.size())  {
			   return null; // conversion types have not been initialized
		}

		int countMatches = 0;
		int countMisses = 0;
		for (int rowNo = 0; rowNo < rows.size(); rowNo++) {
			List<String> row = rows.get(rowNo);
			if (fieldNo < csvHeaders.size() && fieldNo < row.size()) {
				   String val = row.get(fieldNo);
				   assert fieldNo < csvOptions.conversionTypes.length;
				   ConversionType conversionType = csvOptions.conversionTypes[fieldNo];
				   Pair newValuePair = TypeDetector.parseValue(conversionType, val);

				   if (conversionType.type.equals(newValuePair.getFirst()) || val.isEmpty()) {
					   countMatches++;
				   } else {
					   countMisses++;
				   }
				}
		}

		return new Pair<Integer, Integer>(countMatches, countMisses);
   }
	

   /**
    * Every refresh overwrites every column's conversion type with a freshly detected one,
    * replacing any type the user picked earlier.
    */
   private void detectConversionTypes() throws IOException {

      csvReader.rewind();
      List<List<String>> rows = csvReader.readRows(previewLimit);

      // previewLimit becomes the number of rows actually read. That value is then the limit for
      // every later read and for the preview's right arrow.
      if (rows.size() != previewLimit) {
         previewLimit = rows.size();
      }

      if (csvOptions.conversionTypes == null || csvOptions.conversionTypes.length != csvHeaders.size()) {
         csvOptions.conversionTypes = new ConversionType[csvHeaders.size()];
         Arrays.fill(csvOptions.conversionTypes, FieldType.STRING);
      }

      ArrayList<ArrayList<String>> fieldSamples = new ArrayList<>(csvHeaders.size());
      for (int i = 0; i < csvHeaders.size(); i++) {
         fieldSamples.add(new ArrayList<>(previewLimit));
      }
      // Only columns that have a header collect samples; extra cells in long rows are ignored, and
      // short rows add fewer samples.
      for (int rowNo = 0; rowNo < rows.size(); rowNo++) {
         List<String> row = rows.get(rowNo);
         for (int i = 0; i < csvHeaders.size() && i < row.size(); i++) {
            fieldSamples.get(i).add(row.get(i));
         }
      }

      for (int i = 0; i < csvHeaders.size(); i++) {
         csvOptions.conversionTypes[i] = TypeDetector.detectType((String[]) fieldSamples.get(i).toArray(new String[fieldSamples.get(i).size()]));
      }

   }


   /**
    * The header row has five cells: the caption, "Document number:", the left arrow, the number
    * label and the right arrow.
    */
   private void createPreviewPanel(Composite sash) {

      Composite previewPanel = new Composite(sash, SWT.NONE);
      previewPanel.setLayoutData(GridDataBuilder.newFillGridData()
              .align(SWT.FILL,SWT.FILL )
              .grab(true, true)
              .create());
      previewPanel.setLayout(PopupUtils.createGridLayout(1));

      Composite previewHeader = new Composite(previewPanel, SWT.NONE);
      previewHeader.setLayoutData(GridDataBuilder.newFillGridData()
              .align(SWT.FILL, SWT.FILL)
              .grab(true, false)
              .create());
      previewHeader.setLayout(PopupUtils.createGridLayout(5));

      Label previewLabel = new Label(previewHeader, SWT.LEAD);
      previewLabel.setText("JSON output preview");
      previewLabel.setLayoutData(GridDataBuilder.newFillGridData()
              .align(SWT.FILL, SWT.FILL)
              .grab(true, false)
              .create());

      Label numberLabel = new Label(previewHeader, SWT.TRAIL);
      numberLabel.setText("Document number: ");
      numberLabel.setLayoutData(GridDataBuilder.newFillGridData()
              .align(SWT.FILL, SWT.FILL)
              .grab(true, false)
              .create());
      // Stops at index 0; pressing left on the first document just redraws it.
      addArrowButton(previewHeader, true, () -> {
         if (previewIndex > 0) {
            previewIndex--;
         }
         updatePreviewText();
         return null;
      });
      this.documentNumberLabel = new Label(previewHeader, 9);
      documentNumberLabel.setLayoutData(GridDataBuilder.newFillGridData()
              .align(SWT.FILL, SWT.CENTER)
              .create());

      documentNumberLabel.setText("WWW");
      documentNumberLabel.setAlignment(SWT.CENTER);
      // The bound is previewLimit, not the number of loaded documents. If fewer documents were
      // encoded, stepping past the last one puts the index out of range, and updatePreviewText
      // then shows the first document again.
      addArrowButton(previewHeader, false, () -> {
         if (previewIndex < previewLimit - 1) {
            previewIndex++;
         }
         updatePreviewText();
         return null;
      });

      previewText = new CodeEditor(previewPanel, SWT.BORDER, 41, null);
      previewText.setLayoutData(GridDataBuilder.newFillGridData().grab(true,true).create());
   }


   /**
    * Encodes up to limit documents for the preview, then closes the reader; the next refresh calls
    * init again before reading.
    */
   final void loadPreview(int limit) {

      List<String> fieldNames = (List<String>) fieldPairs.stream().map(Pair::getFirst).collect(Collectors.toList());
      try {
         // If nested mode is on and the field names conflict as JSON paths, the user is told and
         // the reader is switched to flat mode before reading.
         if (! csvReader.getOptions().noNestedFields && ! TypeDetector.hasNoConflicts(fieldNames)) {
            Dialogs.openInformation(getShell(), "Warning", "Field names do not correspond to a valid JSON, therefore we make all documents flat and replace dots with underscore");
            csvReader.getOptions().noNestedFields = true;
            csvReader.reinitialize();
         }
         previewLines = new ArrayList<>();
         csvReader.rewind();

      } catch (IOException e) {
         Logger.error(e);
      }
      // Each document goes through the converter's codec, and its text becomes one preview page.
      csvReader.readDocuments(limit).forEach(doc -> previewLines.add(documentConverter.getCodec().encode(doc, DumpOption.NONE).text));

      updatePreviewText();

      csvReader.close();
   }

   /**
    * Maps previewIndex to the number shown to the user. For example, -1 becomes document 1 at
    * index 0, and index 2 is shown as 3.
    */
   private void updatePreviewText() {
      Integer displayedDocumentNumber = 1;
      // The label is cleared first, so it stays blank when no preview has been loaded.
      documentNumberLabel.setText("");
      if (previewText != null && previewLines != null) {
         if (previewIndex >= 0 && previewIndex < previewLines.size()) {
            displayedDocumentNumber = previewIndex + 1; // is 0 indexed, but the displayed document numbers start at 1
         } else {
            previewIndex = displayedDocumentNumber - 1;
         }
         if (previewLines.size() > 0) {
            previewText.setText(previewLines.get(previewIndex));
            documentNumberLabel.setText(displayedDocumentNumber.toString());
         } else {
            previewText.setText("");
            documentNumberLabel.setText("");
         }
      }
   }


   /**
    * Builds a flat one-item toolbar with a left or right arrow image and attaches the callback
    * through an ArrowButtonListener.
    */
   private static void addArrowButton(Composite parent, boolean leftArrow, Supplier callback) {
      ToolBar toolBar = new ToolBar(parent, SWT.FLAT);
      toolBar.setLayoutData(GridDataBuilder.newFillGridData()
              .align(SWT.RIGHT,SWT.CENTER)
              .create());

      final ToolItem item = new ToolItem(toolBar,   SWT.PUSH);
      if (leftArrow) {
         item.setImage(ImageCache.getImage("/t3/utils/fc/docsview/16x16/arrow_left_tz.png"));
      } else {
         item.setImage(ImageCache.getImage("/t3/utils/fc/docsview/16x16/arrow_right_tz.png"));
      }
      
      item.addSelectionListener(new ArrowButtonListener(callback));
   }

	@Override
	public boolean canProceed() {
		// Options are saved only when the base page allows leaving this page.
		boolean result = super.canProceed();
		if (result && csvOptions != null) {
	      csvOptions.save(this.getPropertyStore());
	   }
		return result;
	}


	

	/**
	 * Indexes beyond the header list are ignored. overwriteHeaders is set to the same list object,
	 * so later edits show up in both.
	 */
	final void setHeader(int index, String newHeader) {
	   if (index < csvOptions.csvHeaders.size()) {
	      this.csvOptions.csvHeaders.set(index, newHeader);
	      csvOptions.overwriteHeaders = csvOptions.csvHeaders;
	   }
	}

	/**
	 * arr is indexed by table row and is written to the original columns through fieldPairs. With
	 * pairs [("a",0), ("b",2)], arr[1] goes to skipFields[2]. The whole call is ignored unless arr
	 * has one entry per displayed row.
	 */
	void applySkipFields(Boolean[] arr) {
	   if (arr.length == fieldPairs.size() && csvOptions != null  && csvOptions.skipFields != null && csvOptions.skipFields.length >= arr.length) {
	      for (int i = 0; i < arr.length; i++) {
	         Boolean newValue = arr[i];
	         @SuppressWarnings("rawtypes")
			 Pair p = (Pair) fieldPairs.get(i);
	         final int position = (Integer) p.getSecond();
	         if (position < csvOptions.skipFields.length) {
               csvOptions.skipFields[position] = newValue;
            }
	      }
	   }
	}
	 
	/**
	 * Uses the same row-to-column mapping and length checks as applySkipFields, but for conversion
	 * types.
	 */
	void applyConversionTypes(ConversionType[] arr) {
	   if (arr.length == fieldPairs.size() && csvOptions != null  && csvOptions.conversionTypes != null && csvOptions.conversionTypes.length >= arr.length) {
	      for (int i = 0; i < arr.length; i++) {
	         ConversionType newValue = arr[i];
	         @SuppressWarnings("rawtypes")
			 Pair p = (Pair) fieldPairs.get(i);
	         final int position = (Integer) p.getSecond();
	         if (position < csvOptions.conversionTypes.length) {
               csvOptions.conversionTypes[position] = newValue;
            }
	      }
	   }
	}

	

	/**
	 * Returns null without building anything when the three inputs differ in length. Otherwise the
	 * table gets a check handler for skipping fields and editable name and type columns.
	 */
	private ViewModel createFieldTable(Composite importOptionsComposite, ArrayList fields,	ConversionType[] conversionTypes, Boolean[] ignoredFields) {

		if (!(fields.size() == conversionTypes.length	&& conversionTypes.length == ignoredFields.length))
			return null;

		importOptionsComposite.setLayout(LayoutBuilder.plainLayout().create());

		ColumnSettings listConnection = new ColumnSettings(fields, conversionTypes, ignoredFields);
		List list = new ArrayList<>(fields.size());

		for (int i = 0; i < fields.size(); i++) {
			list.add(listConnection.getRow(i));
		}

		final ColumnTableView rawViewer = ColumnTableView.createGrouped(importOptionsComposite,
				SWT.BORDER, false, true);
		rawViewer
				.setLayoutData(GridDataBuilder.newGridData().align(SWT.FILL, SWT.FILL).grab(true, true).create());
		ViewModel viewer = rawViewer;
		viewer.setLinesVisible(true);
		viewer.setHeaderVisible(true);

		viewer.setCheckHandler(new SkipFieldEditingSupport(this, viewer));

		ColumnImpl fieldNameColumn = new ColumnImpl();
		fieldNameColumn.setText("Field Name");
		fieldNameColumn.setWidth(200);
		fieldNameColumn.setLabelProvider(new HeaderColumnLabelProvider(this));

		fieldNameColumn.setEditingSupport(new HeaderEditingSupport(this, viewer));
		
      ColumnImpl conversionColumn = new ColumnImpl();
		conversionColumn.setText("Type");
		conversionColumn.setWidth(250);
		conversionColumn.setLabelProvider(new ConversionColumnLabelProvider(this));
		conversionColumn.setEditingSupport(new ConversionTypeEditingSupport(this, viewer));

		viewer.setContent(list, Arrays.asList(fieldNameColumn, conversionColumn));

		importOptionsComposite.redraw();
		// The layout is deferred with asyncExec so it runs after this event finishes, once the new
		// table is part of the composite.
		importOptionsComposite.getDisplay().asyncExec(() -> importOptionsComposite.layout(true, true));
		return viewer;
	}


}
