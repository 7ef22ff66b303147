/*
 * Read-only document view that pages through an already open database cursor instead of rerunning
 * a query. requestPage serves pages already held in resultList straight from memory. For other
 * pages it reads only the missing part from the cursor on a worker thread, then hands a QueryState
 * to onResult on the UI thread. The cursor is closed and set to null once it is exhausted, fails
 * or is cancelled, and later checks treat null as nothing left to read. Export and counting are
 * turned on through setExportEnabled and setResultSupplier, and the editing callbacks are empty.
 */
package t3.utils.docsview.mongo;

import com.mongodb.Cursor;
import com.mongodb.DBObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import app.utils.ExportOperation;
import app.utils.NamedThread;
import app.utils.QueryState;
import app.utils.TriConsumer;
import t3.dataman.actions.AppWindow;
import t3.utils.bookmark.SearchHost;
import t3.utils.r.DocumentConverter;
import t3.utils.async.AsyncTask;
import t3.utils.async.Job;
import app.utils.docsview.DocsViewComposite;
import app.utils.docsview.DocsViewFeatures;
import app.utils.docsview.DocumentScope;
import app.utils.docsview.DocumentsViewBase;
import app.utils.docsview.Exportable;
import app.utils.docsview.CountTaskProvider;
import app.utils.docsview.OperationHandle;
import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import t3.utils.gui.ActionMenuItem;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.settings.AppSettings;
import t3.utils.settings.DocsSettings;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public abstract class LiveCursorView extends DocumentsViewBase
		implements Exportable {

	private Cursor cursor;
	private Control focusControl = null;
	private boolean exportEnabled = false;
	private String exportSource = "";
	/**
	 * Written on the UI thread and read by the reader thread inside its loop, hence volatile. It
	 * is never reset, so once it is set every later read stops before taking a document.
	 */
	private volatile boolean cancelled = false;
	/**
	 * Non-null only after setResultSupplier. It turns on the page-size controls and is
	 * dereferenced by createCountOperation.
	 */
	private CountTaskProvider resultSupplier;
	private Supplier docsSupplier = null;

	public void setExportEnabled(boolean export) {
		this.exportEnabled = export;
	}

	public LiveCursorView(Composite parent, Cursor cursor,
			SearchHost searchSource, DocsSettings docsSettings) {
		super(parent, SWT.NONE, searchSource);
		setReadOnlyFlag(true);
		this.cursor = cursor;
		operationFactory = searchSource.getCache();

		// The widgets are built top bar, then documents view, then status bar.
		setLayout(LayoutBuilder.fillDefaults().numColumns(1).equalWidth(false).margins(0, 0).spacing(0, 0)
				.extendedMargins(0, 0, 0, 0).create());
		createTopBar(this);
		view = new DocsViewComposite(this, this, idFormatter, null);
		view.setLayoutData(
				GridDataBuilder.fillDefaults().align(4, 4).span(1, 1).grab(true, true).create());
		view.initWithExport(true, docsSettings,
				AppSettings.getInstance().getDisplaySettings(), AppSettings.getInstance().getEditorSettings());
		view.setFocusListener(focusListener);
		selectViewTypeTab(docsSettings);
		attachViewListeners();
		createStatusBar(this);
		// The first page is requested as soon as the widgets exist, so construction already starts
		// a reader thread.
		requestPage(0, pageSize);
	}

	@Override
	protected void releaseResult() {
		// Close errors are swallowed and the field is cleared in finally, so repeated calls do
		// nothing and later hasNext checks see null.
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Throwable ex) {
			} finally {
				cursor = null;
			}
		}
	}

	@Override
	protected boolean isEOF() {
		// The view is at its end only when the base class says so and the cursor has nothing more
		// to give.
		return super.isEOF() && !isCountPending();
	}

	@Override
	protected boolean isCountPending() {
		// hasNext may contact the server. If it throws, the cursor is released and reported as
		// having nothing pending.
		if (cursor == null) {
			return false;
		}
		try {
			return cursor.hasNext();
		} catch (Throwable ex) {
			releaseResult();
			return false;
		}
	}

	@Override
	protected void onLayoutChanged() {
		// If the user declines to discard, the running read continues untouched.
		if (!SwtUtils.confirmCancelDiscard(getShell())) {
			return;
		}
		cancelled = true;
		resetBusyState();
	}

	private void retrieveNextDocs(final int size, final int page,
			final int startIndex) {
		final QueryState queryState = new QueryState();
		Display display = getDisplay();
		// The worker reads up to size documents and stops early on cancel or at the end of the
		// cursor. Any exception is wrapped with the requested size.
		Thread thread = new NamedThread(() -> {
			List<RootDocument> list = new ArrayList<>(size);
			Exception error = null;
			if (cursor != null) {
				try {
					for (int i = 0; i < size; i++) {
						if (cancelled) {
							break;
						}
						if (cursor.hasNext()) {
							list.add(DocumentConverter
									.toDocument((DBObject) cursor.next(), ""));
						} else {
							break;
						}
					}
					// Once the cursor has nothing left it is released, so a partly filled last
					// page also leaves cursor null.
					if (!cursor.hasNext()) {
						releaseResult();
					}
				} catch (Exception ex) {
					error = new Exception("Could not retrieve the next " + size,
							ex);
				}
			}
			// If the display is gone, the documents that were read are dropped without touching
			// any widget.
			if (display.isDisposed()) {
				return;
			}
			final Exception finalError = error;
			display.asyncExec(() -> {
				// The QueryState is filled on the UI thread. page and startIndex arrive from
				// requestPage as its start index and as start + maxEntries - limit.
				queryState.setTimeout(duration);
				queryState.setBatchSize(page);
				queryState.setStartIndex(startIndex);
				// empty selection
				queryState.setSelection(new OperationHandle());
				list.forEach(queryState::addEntry);
				onResult(queryState, true);
				// On cancel the cursor is closed and busy cleared without an error. On a read
				// error busy stays set and the error dialog with refresh is shown. Navigation is
				// re-enabled in every case.
				if (cancelled) {
					releaseResult();
					resetBusyState();
				} else if (finalError == null) {
					resetBusyState();
				} else {
					showExceptionWithRefresh("Execution Error",
							finalError);
				}
				updateNavigationState(true);
			});
		}, "LiveCursorView::retrieveNextDoc");
		// Navigation is disabled before the thread starts, so no second page request can begin
		// while this one reads.
		updateNavigationState(false);
		thread.start();
	}

	@Override
	public void requestPage(int startIndex, int maxEntries) {
		// Pages already held in memory never touch the cursor.
		if (resultList.contains(startIndex, maxEntries)) {
			// already loaded
			loadPage(startIndex, maxEntries);
			return;
		} else if (startIndex < resultList.getFirstIndex()) {
			MessageDialog.openInformation(getShell(), "Page no longer available",
					"The page is no longer available in memory. Please rerun the query.");
			return;
		}
		// Only the part of the page not yet in memory is read from the cursor.
		int limit = resultList.missingCount(startIndex,
				maxEntries);
		updateNavigationState(false);
		retrieveNextDocs(limit, startIndex, startIndex + maxEntries - limit);
		startStatus("Reading documents", true, false);
		dirty = true;
	}

	@Override
	protected void buildContextMenu(Menu menu, DocsViewFeatures features) {
		// Refresh is disabled because an open cursor cannot be rerun.
		features.setRefresh(false);
		features.setRefreshDoc(false);
		super.buildContextMenu(menu, features);
		if (exportEnabled) {
			new MenuItem(menu, SWT.SEPARATOR);
			MenuItem item = new ActionMenuItem(menu, SWT.PUSH);
			item.setText("Export Documents");
			item.setImage(blankIcon);
			item.addSelectionListener(new ExportSelectionListener(this));
		}
	}

	@Override
	public boolean exportDocuments() {
		// Export goes ahead if there are documents in memory, an open cursor or a documents
		// supplier.
		if (resultList.isEmpty() && cursor == null && docsSupplier == null) {
			Dialogs.openWarning(getShell(), "Warning",
					"No documents to export.");
			return false;
		}
		if (exportSource.isEmpty()) {
			exportSource = "Export Query Result";
		}
		// The preview shows the first 50 documents held in memory. The supplier, which may be
		// null, is passed on as is.
		return new ExportOperation(this, docActions, operationFactory)
				.withDumpClient(AppWindow::defaultDump)
				.withSourceLabel(String.format("Source: %s", exportSource)::toString)
				.withCurrentQuery(true)
				.withPreview(() -> resultList.getRange(0,
						50))
				.withSelectedFields(view.getSelectedValues())
				.withDocumentsSupplier(docsSupplier).execute();
	}

	public void setExportSource(String exportSource) {
		this.exportSource = exportSource;
	}

	public void setDocsSupplier(Supplier docsSupplier) {
		this.docsSupplier = docsSupplier;
	}

	public void setFocusControl(Control control) {
		this.focusControl = control;
	}

	@Override
	public void onResult(QueryState queryState, boolean selectFirst) {
		if (isDisposed()) {
			return;
		}
		// The current operation and the result's selection are both cleared before the base class
		// handles the result.
		setCurrentOperation((OperationHandle) null);
		queryState.setSelection((OperationHandle) null);
		super.onResult(queryState, selectFirst);
		// A result with exactly one document is shown expanded.
		if (queryState != null && queryState.getResult().size() == 1) {
			RootDocument doc = queryState.getResult().getDocument(0);
			view.getTreeView().getTreeViewer().setExpandedState(doc, true);
		}
		// The focus target is used once and then cleared, so only the first result after
		// setFocusControl moves focus.
		if (focusControl != null && !focusControl.isDisposed()) {
			focusControl.setFocus();
			focusControl = null;
		}
	}

	@Override
	public void openUpdateDialog(boolean enable) {
		// no-op
	}

	@Override
	public void openRemoveDialog(boolean enable) {
		// no-op
	}

	@Override
	public void refreshView() {
		super.refreshView();
	}

	@Override
	public boolean usesPageSizeControls() {
		 // Page-size controls are shown only when a count supplier exists.
		 return resultSupplier != null;
	}

	public void setResultSupplier(CountTaskProvider resultSupplier) {
		 this.resultSupplier = resultSupplier;
		 // The status bar is rebuilt so that it reflects the new supplier.
		 createStatusBar(this);
	}

	@Override
	public OperationHandle createCountOperation(boolean currentQuery,
			TriConsumer callback) {
		// One-slot arrays carry the job's count and error from its callback to the
		// ResultCallbackTask that docActions builds for the operation handle.
		Long[] result = new Long[1];
		Throwable[] error = new Throwable[1];
		Job job = resultSupplier.createTask((BiConsumer<Long, Throwable>) (r, t) -> {
			result[0] = r;
			error[0] = t;
		});
		return docActions.startTask(job, this,
				(Function<OperationHandle, AsyncTask>) sel -> new ResultCallbackTask(this, callback, sel, result, error));
	}

	/**
	 * Edit callbacks are empty because the view is read-only.
	 */
	@Override
	public void onFieldUpdated(DocumentNode document, List depth, int opCode,
			String fieldName, FieldType fieldType, Object fieldValue,
			DocumentScope scope) {
	}

	@Override
	public void onFieldRenamed(DocumentNode document, String oldName) {
	}

	@Override
	public void onFieldTypeChanged(DocumentNode document, FieldType oldType,
			Object value) {
	}

	@Override
	public void beginEdit() {
	}

	@Override
	public void toggleQueryBuilder() {
	}

	@Override
	public void collapseAll() {
	}

	@Override
	public void deleteCurrentDocument() {
	}

	@Override
	public void addFieldOrElement() {
	}

	@Override
	public void renameSelectedField() {
	}

	@Override
	public void deleteNode() {
	}

	@Override
	public void dropSelectedIndexes() {
	}

	@Override
	public void pasteCopiedDocuments() {
	}

	@Override
	public void editNodeValue() {
	}

	@Override
	public void editJson() {
	}

	@Override
	public void addColumnValue() {
	}

	@Override
	public void redoEdit() {
	}

	@Override
	public void addTableColumn() {
	}
}
