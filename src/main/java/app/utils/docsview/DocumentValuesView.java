package app.utils.docsview;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import app.utils.QueryState;
import app.utils.ExportRunner;
import app.utils.ValueAdapter;
import app.utils.document.ArrayDocument;
import app.utils.document.ArrayNode;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import t3.utils.gui.ActionMenuItem;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.settings.AppSettings;
import t3.utils.settings.DocsSettings;
import t3.utils.bookmark.SearchHost;

/**
 * Read-only view of a single array value, wrapped as one document; every edit and navigation hook
 * below is a deliberate no-op.
 */
public class DocumentValuesView
   extends DocumentsViewBase
   implements Exportable
{
   protected Control focusControl = null;

   private final app.utils.connman.ConnectionManager connectionManager;
   
   protected String sourceName;
   
   private ArrayDocument valueDocument = null;
   
   private boolean exportEnabled = false;
   
   public void setExportEnabled(boolean enabled)
   {
      exportEnabled = enabled;
   }
   
   public void setSourceName(String source)
   {
      sourceName = source;
   }
   
   public DocumentValuesView(Composite parent, SearchHost searchHost,
      DocsSettings docsSettings, ValueAdapter idFormatter)
   {
      // The parent receives the host's documents and the caller's id formatter here, unlike the
      // list view.
      super(parent, SWT.NONE, searchHost, idFormatter, searchHost.getDocuments());
      
      operationFactory = searchHost.getCache();
      connectionManager = searchHost.getConnection();

      setLayout(t3.utils.ui.LayoutBuilder
         .fillDefaults().numColumns(1).equalWidth(false)
         .spacing(0, 0)
         .margins(0, 0)
         .extendedMargins(0, 0, 0, 0).create());
      
      // Setup the navigation bar.
      createTopBar(this);
      
      // Setup the primary view of the search result.
      view = new DocsViewComposite(this, this, idFormatter, null);
      view.setLayoutData(t3.utils.ui.GridDataBuilder
         .fillDefaults().align(SWT.FILL, SWT.FILL).span(1, 1).grab(true, true).create());
      
      view.initWithExport(true, docsSettings,
         AppSettings.getInstance().getViewOptions(), AppSettings.getInstance().getViewDefaults());
      
      // Allow reporting when the current views gets focus.
      view.setFocusListener(focusListener);
      
      // Select the active view type.
      selectViewTypeTab(docsSettings);
      
      // Setup listeners for the active views.
      attachViewListeners();
      
      createStatusBar(this);
   }
   
   @Override
   protected void createTopBar(Composite parent)
   {
      // Three columns: a spacer label that grabs the width, then the view type combo pushed to the
      // right edge.
      topBar = new Composite(parent, SWT.NONE);
      topBar.setLayout(t3.utils.ui.LayoutBuilder.fillDefaults()
         .numColumns(3).equalWidth(false)
         .spacing(5, 0)
         .margins(0, 0)
         .extendedMargins(0, 5, 5, 5).create());
      topBar.setLayoutData(t3.utils.ui.GridDataBuilder.fillDefaults()
         .align(SWT.FILL, SWT.CENTER)
         .span(1, 1).grab(true, false).create());

      // This region expands. It pushes other controls to the right side of the
      // document navigation bar.
      new Label(topBar, SWT.NONE)
         .setLayoutData(t3.utils.ui.GridDataBuilder
            .defaults().grab(true, false).create());

      // The view type combo is all the way to the right of the document
      // navigation bar.
      createViewTypeCombo();
   }
   
   /**
    * Wraps the array in a single document and pushes it through onResult as a one-entry result.
    */
   public void showDocument(ArrayNode document)
   {
      // A null or empty name is replaced with "Values" so the root row has a label; a null
      // document skips this.
      if (document != null &&
          Strings.isNullOrEmpty(document.getName()))
      {
         document.setName("Values");
      }

      // Kept so exportDocuments can hand the same wrapped document to the export dialog.
      valueDocument = new ArrayDocument(document);
      
      QueryState queryResult = new QueryState();
      queryResult.setTimeout(duration);
      queryResult.addEntry(valueDocument);
      
      this.onResult(queryResult, false);
      
      // When every element is an object, the value column is hidden.
      if (document != null && document.allElementsAreObjects())
      {
         view.getTableView().setValueColumnVisible(false);
      }
   }
   
   /**
    * Copy items for a single selection, or the multi-copy pair, then an export item only when
    * enabled. Accelerators only label the items.
    */
   @Override
   protected void buildContextMenu(Menu menu, DocsViewFeatures features)
   {
      if (features.isCopyValue())
      {
         MenuItem copyValueAsText = new ActionMenuItem(menu, SWT.PUSH);
         copyValueAsText.setText("Copy Value As Text");
         copyValueAsText.setAccelerator(SWT.MOD1 | 'C');
         copyValueAsText.setImage(copyIcon);
         copyValueAsText.addSelectionListener(new CopyValueAsTextListener(this));
   
         MenuItem copyValue = new t3.utils.gui.ActionMenuItem(menu, SWT.PUSH);
         copyValue.setText("Copy Value");
         copyValue.setAccelerator(SWT.SHIFT | SWT.ALT | 'C');
         copyValue.setImage(blankIcon);
         copyValue.addSelectionListener(new CopyValueListener(this));
   
         MenuItem copyField = new t3.utils.gui.ActionMenuItem(menu, SWT.PUSH);
         copyField.setText("Copy Field");
         copyField.setAccelerator(SWT.MOD1 | SWT.ALT | 'C');
         copyField.setImage(blankIcon);
         copyField.addSelectionListener(new CopyFieldListener(this));
   
         MenuItem copyFieldName = new t3.utils.gui.ActionMenuItem(menu, SWT.PUSH);
         copyFieldName.setText("Copy Field Name");
         copyFieldName.setAccelerator(SWT.MOD1 | SWT.SHIFT | SWT.ALT | 'C');
         copyFieldName.setImage(blankIcon);
         copyFieldName.addSelectionListener(new CopyFieldNameListener(this));
   
         new t3.utils.gui.ActionMenuItem(menu, SWT.SEPARATOR);
   
         // To allow the user to copy the contents of the document, we offer an enabled
         // "Copy Document" item here.
         MenuItem copyDocument = new t3.utils.gui.ActionMenuItem(menu, SWT.PUSH);
         copyDocument.setText("Copy Document");
         copyDocument.setAccelerator(SWT.MOD1 |
            SWT.SHIFT | 'C');
         copyDocument.setImage(copyMultipleIcon);
         copyDocument.addSelectionListener(new CopyDocumentListener(this));
      }
      // When multiple elements are selected, a different set of menu items is
      // offered to the user.
      else if (features.isCopyMultiple())
      {
         // To allow the user to copy selected items, we offer an enabled
         // "Copy Selected Items" item here.
         MenuItem copySelectedItems = new ActionMenuItem(menu, SWT.PUSH);
         copySelectedItems.setText("Copy Selected Items");
         copySelectedItems.setAccelerator(SWT.MOD1 | 'C');
         copySelectedItems.setImage(copyIcon);
         copySelectedItems.addSelectionListener(new CopySelectedItemsListener(this));
   
         // To allow the user to copy selected documents, we offer an enabled
         // "Copy Selected Documents" item here.
         MenuItem copySelectedDocuments = new ActionMenuItem(menu, SWT.PUSH);
         copySelectedDocuments.setText("Copy Selected Documents");
         copySelectedDocuments.setAccelerator(
            SWT.MOD1 | SWT.SHIFT | 'C');
         copySelectedDocuments.setImage(copyMultipleIcon);
         copySelectedDocuments.addSelectionListener(
            new CopySelectedDocumentsListener(this));
      }
      
      // If export is enabled, we add a separator and the enabled
      // "Export Documents" item.
      if (exportEnabled)
      {
         // Create a separator.
         new MenuItem(menu, SWT.SEPARATOR);
         
         // Create the "Export Documents" menu item.
         MenuItem exportDocs = new ActionMenuItem(menu, SWT.PUSH);
         exportDocs.setText("Export Documents");
         exportDocs.setImage(blankIcon);
         exportDocs.addSelectionListener(new ExportDocumentsListener(this));
      }
   }
   
   public void setFocusControl(Control control)
   {
      focusControl = control;
   }
   
   /**
    * Clears the view, then drops any current operation and the result's selection before the base
    * class renders the batch.
    */
   @Override
   public void onResult(QueryState result, boolean additional)
   {
      // Clear the current results.
      clearResults();
      
      // Clear the current operation as we receive a new batch of documents.
      setCurrentOperation((OperationHandle)null);
      result.setSelection((OperationHandle)null);
      
      super.onResult(result, additional);
      
      // A single document is expanded in the tree so its contents show at once.
      if (result != null &&
          result.getResult().size() == 1)
      {
         view.getTreeView().getTreeViewer()
            .setExpandedState(result.getResult().getDocument(0), true);
      }
      
      // If someone set the focus control for us after we fetched a document batch,
      // we use it here to set the focus.
      if (focusControl != null &&
          !focusControl.isDisposed())
      {
         // Focus is applied once, then cleared so later batches don't steal focus again.
         focusControl.setFocus();
         focusControl = null;
      }
   }
   
   @Override
   public boolean exportDocuments()
   {
      // A null or empty source name gets a default before it is shown in the dialog's source
      // description.
      if (Strings.isNullOrEmpty(sourceName))
      {
         sourceName = String.format("Aggregation pipeline results");
      }
      
      // Nothing was ever shown, so the dialog is not opened and false is returned.
      if (valueDocument == null)
      {
         Dialogs.openInformation(getShell(), "Warning",
            "No documents to export.");
         
         return false;
      }

      // The export and preview suppliers both return this one-element list holding the wrapped
      // document.
      List exportedDocuments = new ArrayList<>();
      exportedDocuments.add(valueDocument);

      ExportRunner dialog = new ExportRunner(
         this, docActions, operationFactory)
            .setSourceName(String.format("Source: %s", sourceName)::toString)
            .setStaticList(() -> exportedDocuments)
            .setDocumentList(() -> exportedDocuments)
            .setUseLocalCursor(false)
            .setConnectionSupplier(() -> connectionManager);

      return dialog.runExport();
   }
   
	@Override
	public void openUpdateDialog(boolean editable)
	{
		// No-op.
	}

	@Override
	public void openRemoveDialog(boolean sortable)
	{
		// No-op.
	}

	@Override
	public void onFieldUpdated(DocumentNode node, List documentIds, int type,
         String field, FieldType fieldType, Object value, DocumentScope scope)
	{
		// No-op.
	}

	@Override
	public void onFieldRenamed(DocumentNode node, String field)
	{
		// No-op.
	}

	@Override
	public void onFieldTypeChanged(DocumentNode node, FieldType type, Object value)
	{
		// No-op.
	}

	@Override
	public void beginEdit()
	{
		// No-op.
	}

	@Override
	public void toggleQueryBuilder()
	{
		// No-op.
	}

	@Override
	public void collapseAll()
	{
		// No-op.
	}

	@Override
	public void deleteCurrentDocument()
	{
		// No-op.
	}

	@Override
	public void addFieldOrElement()
	{
		// No-op.
	}

	@Override
	public void renameSelectedField()
	{
		// No-op.
	}

	@Override
	public void deleteNode()
	{
		// No-op.
	}

	@Override
	public void dropSelectedIndexes()
	{
		// No-op.
	}

	@Override
	public void pasteCopiedDocuments()
	{
		// No-op.
	}

	@Override
	public void editNodeValue()
	{
		// No-op.
	}

	@Override
	public void editJson()
	{
		// No-op.
	}

	@Override
	public void addColumnValue()
	{
		// No-op.
	}

	public void cutValue()
	{
		// No-op.
	}

	@Override
	public void addTableColumn()
	{
		// No-op.
	}

	@Override
	public void selectionChanged()
	{
		// No-op.
	}
}
