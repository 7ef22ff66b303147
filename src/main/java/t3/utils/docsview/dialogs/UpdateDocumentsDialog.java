/*
 * Dialog that collects a query JSON, an update JSON and the upsert and multi flags for updating
 * documents, with the two JSON texts on separate tabs. Callers set the selected-document JSON, the
 * collection search JSON, the query scope and the update JSON before the dialog area is built.
 * createQueryTab reads selectedJson and queryScope while filling the combo, and initContents fills
 * both editors from the stored values. The predefined combo, its two listeners and
 * applyPredefinedQuery together decide what the query editor shows. Pressing Update copies the
 * editors and checkboxes into fields that the getters return after the dialog has closed; Validate
 * JSON checks both texts without storing them.
 */
package t3.utils.docsview.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

import app.utils.OperatingSystem;
import t3.utils.editor.CodeEditor;
import t3.utils.editor.IndentFormattingStrategy;
import t3.utils.gui.PopupUtils;
import t3.utils.gui.dialog.BaseDialog;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.settings.AppSettings;
import t3.utils.shelljson.JsonParseException;
import t3.utils.shelljson.JsonValidator;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class UpdateDocumentsDialog extends BaseDialog {

  private CodeEditor queryText, updateText;
  /**
   * These stay "{}" if the dialog is cancelled, because only okPressed overwrites them.
   */
  private String queryJson = "{}", updateJson = "{}";
  private boolean upsert = false;
  /**
   * Stays false until Update is pressed, even though the Multi checkbox starts checked.
   */
  private boolean multi = false;
  private Button upsertButton;
  private Button multiButton;
  private OperationScope queryScope = OperationScope.SEARCH_QUERY;
  /**
   * Empty means there is no selection: the combo then gets no third entry, and a SELECTION scope
   * falls back to SEARCH_QUERY.
   */
  private String selectedJson = "";
  private String collectionQueryJson = "";
  private IndentFormattingStrategy jsonFormatter;
  /**
   * Package-private so QueryModifyListener can read and clear its selection.
   */
  Combo predefinedCombo;
  private final JsonValidator validator;
  private TabFolder tabFolder;

  public UpdateDocumentsDialog(Shell parentShell, JsonValidator validator) {
    super(parentShell);
    this.validator = validator;
    final int tabWidth = AppSettings.getInstance().getEditorTabWidth();
    // Used by the setters and applyPredefinedQuery to indent JSON with the editor tab width from
    // the settings.
    jsonFormatter = new IndentFormattingStrategy(tabWidth);
    setTitle("Update Documents");
  }

  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    parent.setLayoutData(GridDataBuilder.newBuilder()
            .setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());
    // Created with its own id instead of OK or Cancel; its action comes from ValidateJsonListener.
    Button validateButton = createButton(parent, 3, "&Validate JSON", false);
    validateButton.addSelectionListener(new ValidateJsonListener(this));
    Label spacer = new Label(parent, SWT.NONE);
    spacer.setLayoutData(GridDataBuilder.newBuilder()
            .setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());
    // createButton adds a bar column for each button, but the spacer label is added directly, so
    // one more column is added by hand. Unequal widths let the grabbing spacer take the free space
    // and push the following buttons to the right.
    GridLayout layout = (GridLayout) parent.getLayout();
    layout.numColumns++;
    layout.makeColumnsEqualWidth = false;

    // Windows gets Update before Cancel; other platforms get the reverse order.
    if (OperatingSystem.isWindows()) {
      createButton(parent, IDialogConstants.OK_ID, "&Update", false);
      createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    } else {
      createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
      createButton(parent, IDialogConstants.OK_ID, "&Update", false);
    }
  }

  @Override
  protected void okPressed() {
    // Widget values are copied before super.okPressed closes the dialog, because the getters are
    // called after its widgets are gone.
    queryJson = queryText.getText();
    updateJson = updateText.getText();
    upsert = upsertButton.getSelection();
    multi = multiButton.getSelection();
    super.okPressed();
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    // The superclass composite is reused, but its layout data and layout are replaced with a
    // one-column grid.
    Composite composite = (Composite) super.createDialogArea(parent);
    composite.setLayoutData(GridDataBuilder.newBuilder()
            .setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true)
            .setMinimumSize(500, 350).create());
    composite.setLayout(LayoutBuilder.newBuilder().setColumnCount(1)
            .setMakeColumnsEqualWidth(false).setPadding(10, 10)
            .setMargins(10, 10).create());

    tabFolder = new TabFolder(composite, SWT.NONE);
    tabFolder.setLayoutData(GridDataBuilder.newBuilder()
            .setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).create());

    TabItem queryTabItem = new TabItem(tabFolder, SWT.NONE);
    queryTabItem.setText("Query");
    queryTabItem.setControl(createQueryTab(tabFolder));

    TabItem updateTabItem = new TabItem(tabFolder, SWT.NONE);
    updateTabItem.setText("Update");
    updateTabItem.setControl(createUpdateTab(tabFolder));

    Composite bottom = new Composite(composite, SWT.NONE);
    bottom.setLayoutData(GridDataBuilder.newBuilder().setAlignment(SWT.FILL, SWT.FILL).
            setGrab(false, false).create());
    bottom.setLayout(PopupUtils.createGridLayout(7));

    upsertButton = new Button(bottom, SWT.CHECK);
    upsertButton.setText("Upsert");
    SwtUtils.createToolBar(bottom, "If set to true, this will create a new document " +
            "when no document matches the query criteria.\n" +
            "If set to false, no new document will be inserted when no match is found.", 400);

    Label spacer = new Label(bottom, SWT.NONE);
    multiButton = new Button(bottom, SWT.CHECK);
    multiButton.setText("Multi");
    multiButton.setSelection(true);
    SwtUtils.createToolBar(bottom, "If set to true, this will update multiple " +
            "documents that meet the query criteria.\n" +
            "If set to false, this will update only one document.", 400);
    // Focus is queued on the display to run after the current work; any failure is ignored because
    // it only affects focus.
    try {
      getShell().getDisplay().asyncExec(() -> {
        queryText.setFocus();
      });
    } catch (Throwable t) {
    }
    return composite;
  }

  protected Composite createQueryTab(TabFolder mainTabFolder) {
    Composite mainTab = new Composite(mainTabFolder, SWT.NONE);
    mainTab.setLayoutData(GridDataBuilder.newBuilder()
            .setAlignment(SWT.FILL, SWT.FILL).setSpan(1, 1).setGrab(true, true).create());
    mainTab.setLayout(PopupUtils.createGridLayout(1));
    Label queryTextLabel = new Label(mainTab, SWT.WRAP);
    queryTextLabel.setLayoutData(GridDataBuilder.newBuilder()
            .setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());
    queryTextLabel.setText("Update document(s) matching the query below:");
    queryText = new CodeEditor(mainTab, SWT.NONE, 25);
    queryText.setLayoutData(GridDataBuilder.newBuilder()
            .setAlignment(SWT.FILL, SWT.FILL).setSpan(2, 1).setGrab(true, true).create());
    queryText.getViewer().getTextWidget().addModifyListener(new QueryModifyListener(this));
    final int tabWidth = AppSettings.getInstance().getEditorTabWidth();
    queryText.reconfigure(tabWidth);

    Composite queryTextBar = new Composite(mainTab, SWT.NONE);
    queryTextBar.setLayoutData(GridDataBuilder.newBuilder()
            .setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).create());
    queryTextBar.setLayout(PopupUtils.createGridLayout(2));

    Label predefinedLabel = new Label(queryTextBar, SWT.NONE);
    predefinedLabel.setText("Apply predefined query:");

    predefinedCombo = new Combo(queryTextBar, SWT.READ_ONLY);
    predefinedCombo.setLayoutData(GridDataBuilder.newBuilder()
            .setAlignment(SWT.RIGHT, SWT.FILL).setGrab(false, false).create());
    predefinedCombo.add("All Documents");
    predefinedCombo.add("Search Query from Collection View");
    // Combo indices must match applyPredefinedQuery: 0 is all documents, 1 is the collection
    // search query and 2 is the selection.
    if (!selectedJson.isEmpty()) {
      predefinedCombo.add("Selected Document(s)");
    } else if (queryScope == OperationScope.SELECTION) {
      queryScope = OperationScope.SEARCH_QUERY;
    }

    switch (queryScope) {
      case SEARCH_QUERY:
        predefinedCombo.select(1);
        break;
      case ALL:
        predefinedCombo.select(0);
        break;
      case SELECTION:
        predefinedCombo.select(2);
        break;
      default:
        break;
    }

    predefinedCombo.addSelectionListener(new PredefinedQueryListener(this));

    return mainTab;
  }

  protected Composite createUpdateTab(TabFolder mainTabFolder) {
    Composite mainTab = new Composite(mainTabFolder, SWT.NONE);
    mainTab.setLayoutData(GridDataBuilder.newBuilder()
            .setAlignment(SWT.FILL, SWT.FILL).setSpan(1, 1).setGrab(true, true).create());
    mainTab.setLayout(PopupUtils.createGridLayout(1));
    Label updateTextLabel = new Label(mainTab, SWT.WRAP);
    updateTextLabel.setLayoutData(GridDataBuilder.newBuilder()
            .setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).create());
    updateTextLabel.setText("Update command to be executed on found document(s):");

    updateText = new CodeEditor(mainTab, SWT.NONE, 25);
    updateText.setLayoutData(GridDataBuilder.newBuilder()
            .setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).create());
    final int tabWidth = AppSettings.getInstance().getEditorTabWidth();
    updateText.reconfigure(tabWidth);

    return mainTab;
  }

  /**
   * Replaces the query editor text with the preset for the current combo index: an indented "{}"
   * for all documents, the stored collection query, or the stored selection. Index -1, a cleared
   * choice, leaves the text unchanged. The stored texts were already indented by their setters.
   */
  protected void applyPredefinedQuery() {
    switch (predefinedCombo.getSelectionIndex()) {
      case 0:
        queryText.setText(jsonFormatter.indent("{}"));
        break;
      case 1:
        queryText.setText(collectionQueryJson);
        break;
      case 2:
        queryText.setText(selectedJson);
        break;
      default:
        break;
    }
  }

  public String getQueryJson() {
    return queryJson;
  }

  public String getUpdateJson() {
    return updateJson;
  }

  /**
   * The indented text is what initContents places in the update editor, and what getUpdateJson
   * returns if the dialog is cancelled.
   */
  public void setUpdateJson(final String json) {
    updateJson = jsonFormatter.indent(json);
  }

  public boolean isUpsert() {
    return upsert;
  }

  public boolean isMulti() {
    return multi;
  }

  /**
   * Checks the query first and stops at the first invalid text. For that text it reports the
   * parser message with line and column, switches to its tab and puts the caret at the error
   * offset. Only when both texts pass does it report success; the texts are not stored.
   */
  protected void validateBothJson() {
    try {
      validator.validateJson(queryText.getText());
    } catch (JsonParseException e) {
      Dialogs.openInformation(getShell(), "JSON Validation",
              "Query JSON is not valid:\n\n" + e.getMessage() + " at line " + e.getLine() + ", col " + e.getColumn());
      tabFolder.setSelection(0);
      queryText.setSelection(e.getOffset(), e.getOffset());
      queryText.setFocus();
      return;
    }
    try {
      validator.validateJson(updateText.getText());
    } catch (JsonParseException e) {
      Dialogs.openInformation(getShell(), "JSON Validation",
              "Update JSON is not valid:\n\n" + e.getMessage() + " at line " + e.getLine() + ", col " + e.getColumn());
      tabFolder.setSelection(1);
      updateText.setSelection(e.getOffset(), e.getOffset());
      updateText.setFocus();
      return;
    }
    Dialogs.openInformation(getShell(), "JSON Validation", "Query and update JSON texts are valid.");

  }

  @Override
  protected void initContents() {
    applyPredefinedQuery();
    updateText.setText(updateJson);
    try {
      updateText.getViewer().getTextWidget().setFocus();
    } catch (Exception e) {
    }
  }

  /**
   * Must be called before the dialog area is created for the Selected Document(s) entry to appear.
   */
  public void setSelectedJson(final String selectedJson) {
    this.selectedJson = jsonFormatter.indent(selectedJson);
  }

  public void setCollectionQueryJson(final String collectionQueryJson) {
    this.collectionQueryJson = jsonFormatter.indent(collectionQueryJson);
  }

  public void setQueryScope(final OperationScope queryScope) {
    this.queryScope = queryScope;
  }
}
