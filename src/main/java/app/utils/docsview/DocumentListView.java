/*
 * Shows a fixed list of documents in the shared documents view, with paging, a skip-to-last-page
 * toolbar button, copy menu actions and an optional export. setDocuments stores the list, wraps it
 * in a QueryState and feeds it to onResult. onResult clears the current operation, lets the base
 * class render the batch, expands a lone document and applies any pending focus request. Export
 * later reads the same documents field, so it exports what setDocuments supplied. The edit, update
 * and remove callbacks are no-ops in this view.
 */
package app.utils.docsview;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolItem;

import app.utils.QueryState;
import app.utils.SingleExportDialog;
import app.utils.connman.ConnectionManager;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import t3.utils.gui.ActionMenuItem;
import t3.utils.gui.ImageCache;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.settings.AppSettings;
import t3.utils.settings.DocsSettings;
import t3.utils.bookmark.SearchHost;

public class DocumentListView
   extends DocumentsViewBase
   implements Exportable
{
   /**
    * Control to focus after the next onResult; it is reset to null once used, so the focus moves
    * only once per request.
    */
   protected Control focusControl = null;
   
   /**
    * Replaced by setDocuments, which stores the caller's list itself rather than a copy;
    * exportDocuments reads this field when it runs.
    */
   protected List documents = new ArrayList<>();
   
   private final ConnectionManager connectionManager;
   
   /**
    * Read only in buildContextMenu; while false, no separator and no Export Documents item are
    * added.
    */
   protected boolean exportEnabled = false;
   
   /**
    * Starts empty; exportDocuments replaces an empty value with a fixed label and keeps it for
    * later exports.
    */
   private String sourceName = "";
   
   public void setExportEnabled(boolean enabled)
   {
      exportEnabled = enabled;
   }
   
   public void setSourceName(String source)
   {
      sourceName = source;
   }

   public void setSourceLabel(String label)
   {
      setSourceName(label);
   }

   /**
    * Creation order sets the layout order: top bar first, then the view, then the status bar. The
    * view must exist before initWithExport, the focus listener and attachViewListeners run.
    */
   public DocumentListView(Composite parent, SearchHost searchHost,
      DocsSettings docsSettings)
   {
      super(parent, SWT.NONE, searchHost);
      
      // Captured once; the export dialog receives it later through a supplier.
      connectionManager = searchHost.getConnection();
      
      operationFactory = searchHost.getCache();
      
      // The page size comes from the application setting for the initial number of documents
      // shown.
      pageSize = AppSettings.getInstance().getInitNumDocsInDocsView();
      
      setLayout(t3.utils.ui.LayoutBuilder
         .fillDefaults()
         .margins(0, 0)
         .spacing(0, 0)
         .extendedMargins(0, 0, 0, 0).create());
      
      // Setup the document navigation bar.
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
   
   /**
    * Builds the base top bar, then appends the last page button. The button starts disabled until
    * a page load or navigation update finds more results beyond the end.
    */
   @Override
   protected void createTopBar(Composite parent)
   {
      super.createTopBar(parent);
      
      // Last page button.
      lastPageButton = new ToolItem(viewToolBar, SWT.PUSH);
      lastPageButton.setImage(ImageCache.getImage(
         "/t3/utils/fc/docsview/16x16/ff_tz.png"));
      
      lastPageButton.setToolTipText("Skip to last page");
      lastPageButton.addSelectionListener(new SkipToLastPageListener(this));
      lastPageButton.setEnabled(false);
   }
   
   private ToolItem lastPageButton;
   
   /**
    * The last page button is enabled only when navigation is enabled and the results are not at
    * EOF. The guard skips the update when the button is missing or already disposed.
    */
   @Override
   public void updateNavigationState(boolean enabled)
   {
      super.updateNavigationState(enabled);
      
      if (!t3.utils.ui.SwtUtils.isNullOrDisposed(lastPageButton))
         lastPageButton.setEnabled(enabled && !isEOF());
   }
   
   /**
    * Wraps the list as a complete result starting at index 0, with batch size 0 and the view's
    * duration as timeout. For example, three documents give a QueryState with start 0 and three
    * entries, which is passed to onResult with additional set to true.
    */
   public void setDocuments(List documents)
   {
      this.documents = documents;
      
      QueryState result = new QueryState();
      result.setTimeout(duration);
      result.setBatchSize(0);
      result.setStartIndex(0);
      result.getResult().addAll(documents);
      
      onResult(result, true);
   }
   
   /**
    * The two copy branches are exclusive: single-value copy items win when isCopyValue is true,
    * otherwise multi-selection items appear. Export is added independently of both. Modifier plus
    * C is bound to the first item in either branch.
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
         copyValueAsText.addSelectionListener(new ListCopyValueAsTextListener(this));
   
         MenuItem copyValue = new ActionMenuItem(menu, SWT.PUSH);
         copyValue.setText("Copy Value");
         copyValue.setAccelerator(SWT.SHIFT | SWT.ALT | 'C');
         copyValue.setImage(blankIcon);
         copyValue.addSelectionListener(new ListCopyValueListener(this));
   
         MenuItem copyField = new ActionMenuItem(menu, SWT.PUSH);
         copyField.setText("Copy Field");
         copyField.setAccelerator(SWT.MOD1 | SWT.ALT | 'C');
         copyField.setImage(blankIcon);
         copyField.addSelectionListener(new ListCopyFieldListener(this));
   
         MenuItem copyFieldName = new ActionMenuItem(menu, SWT.PUSH);
         copyFieldName.setText("Copy Field Name");
         copyFieldName.setAccelerator(SWT.MOD1 | SWT.SHIFT | SWT.ALT | 'C');
         copyFieldName.setImage(blankIcon);
         copyFieldName.addSelectionListener(new ListCopyFieldNameListener(this));
   
         // This separator sets the value-level copy items apart from the whole-document copy item
         // below it.
         new ActionMenuItem(menu, SWT.SEPARATOR);
   
         // To allow the user to copy the contents of the document, we offer an enabled
         // "Copy Document" item here.
         MenuItem copyDocument = new ActionMenuItem(menu, SWT.PUSH);
         copyDocument.setText("Copy Document");
         copyDocument.setAccelerator(SWT.MOD1 | SWT.SHIFT |
             'C');
         copyDocument.setImage(copyMultipleIcon);
         copyDocument.addSelectionListener(new ListCopyDocumentListener(this));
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
         copySelectedItems.addSelectionListener(new ListCopySelectedItemsListener(this));
   
         // To allow the user to copy selected documents, we offer an enabled
         // "Copy Selected Documents" item here.
         MenuItem copySelectedDocuments = new ActionMenuItem(menu, SWT.PUSH);
         copySelectedDocuments.setText("Copy Selected Documents");
         copySelectedDocuments.setAccelerator(
            SWT.MOD1 | SWT.SHIFT | 'C');
         copySelectedDocuments.setImage(copyMultipleIcon);
         copySelectedDocuments.addSelectionListener(
            new ListCopySelectedDocumentsListener(this));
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
         exportDocs.addSelectionListener(new ListExportDocumentsListener(this));
      }
   }
   
   /**
    * Returns false and shows a warning, without opening a dialog, when the list is empty.
    * Otherwise it opens the export dialog and returns its result. The preview holds at most the
    * first 50 documents, while the export supplier hands over the whole list. Current-query export
    * is turned off, and the view's selected values are passed on.
    */
   @Override
   public boolean exportDocuments()
   {
	   // The default label is written back into sourceName, so later exports reuse it as well.
	   if (sourceName.isEmpty())
      {
         sourceName = "Aggregation pipeline results";
      }
	   
	   if (documents.isEmpty())
      {
         Dialogs.openInformation(getShell(), "Warning",
         "No documents to export.");
         
         return false;
      }
      
      SingleExportDialog dialog = new SingleExportDialog(this, docActions,
         operationFactory)
         .setConnectionManagerSupplier(() -> connectionManager)
         .setSourceDescription(String.format("Source: %s", sourceName)::toString)
         .setPreviewDocumentSupplier(() -> (List) documents
            .stream()
            .limit(50)
            .collect(Collectors.toList()))
         .setDocumentSupplier(() -> documents)
         .setAllowCurrentQuery(false)
         .setSelectedValues(view.getSelectedValues());

      return dialog.open();
   }
   
   public void setFocusControl(Control control)
   {
      focusControl = control;
   }
   
   /**
    * The current operation and the result's selection handle are cleared before the base class
    * processes the batch.
    */
   @Override
   public void onResult(QueryState result, boolean additional)
   {
      // Clear the current operation as we receive a new batch of documents.
      setCurrentOperation((OperationHandle)null);
      result.setSelection((OperationHandle)null);
      
      super.onResult(result, additional);
      
      // A result holding exactly one document has that document expanded in the tree view.
      if (result.getResult().size() == 1)
      {
         view.getTreeView().getTreeViewer()
            .setExpandedState(result.getResult().getDocument(0), true);
      }
      
      // If someone set the focus control for us after we fetched a document batch,
      // we use it here to set the focus.
      if (focusControl != null &&
          !focusControl.isDisposed())
      {
         focusControl.setFocus();
         focusControl = null;
      }
   }
   
	/**
	 * These overrides, the editing, structure and paste hooks down to addTableColumn, do nothing,
	 * so those actions have no effect in this view.
	 */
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
	
	/**
	 * After the base class loads the page, the last page button follows only the EOF state. The
	 * count of queried documents comes from the base class unchanged.
	 */
	@Override
	protected int loadPage(int skip, int limit)
	{
		int queriedDocuments = super.loadPage(skip, limit);
		
		if (!t3.utils.ui.SwtUtils.isNullOrDisposed(lastPageButton))
			lastPageButton.setEnabled(!isEOF());
		
		return queriedDocuments;
	}
}
