/*
 * Shows the SQL that the current schema mapping produces for a list of documents, in a code editor
 * under a toolbar for refresh, auto-update, single or all documents, statement type and document
 * navigation. Listener classes in this package call its package-private methods and write
 * documentIndex and statementType directly. regenerate queues an export through
 * SwtUtils.asyncExecIfAlive, writes it to a UTF-8 buffer, applies the text to the editor with a
 * line diff and keeps the exporter's index in lastResult. showTable then uses that index to move
 * the caret to a table's CREATE TABLE, a column, or the table's INSERT in the current document.
 */
package t3.dataman.sqlexport.gui;

import difflib.Chunk;
import difflib.Delta;
import difflib.DiffUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

import t3.dataman.notification.NotificationBar;
import t3.dataman.notification.NotificationKind;
import app.utils.document.RootDocument;
import t3.utils.editor.CodeEditor;
import t3.utils.gui.ImageCache;
import t3.utils.sqlexport.SqlCommand;
import t3.utils.sqlexport.SqlExporter;
import t3.utils.sqlexport.ExportIndex;
import t3.utils.sqlexport.mongomappings.SchemaMapping;
import t3.utils.sqlexport.records.Column;
import t3.utils.sqlexport.records.SqlTable;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class StatementPreview extends Composite {
	/**
	 * Elements are handed to the exporter as RootDocument; size() and isEmpty() are called on it
	 * during all-documents navigation and during regeneration with a mapping, so it must be set
	 * before those run.
	 */
	private List documents;
	/**
	 * With no mapping, regeneration leaves the editor empty and lastResult null, so showTable only
	 * records the selection.
	 */
	private SchemaMapping mapping;
	/**
	 * Last table and column given to showTable; refreshPreview replays them after navigation or
	 * statement-type changes.
	 */
	private SqlTable selectedTable;
	private Column selectedFilter;
	/**
	 * While false, requestUpdate without force only shows the out-of-date hint.
	 */
	private boolean autoUpdate = true;
	/**
	 * When false only the first document is exported and documentIndex is held at 0.
	 */
	private boolean allDocuments = false;
	
	/**
	 * Package-visible so the navigation listeners can compute neighbours; showDocument clamps it
	 * to the valid range and updateNavigation lowers it when the range shrinks.
	 */
	int documentIndex;
	private CodeEditor previewEditor;
	private Label updatingLabel;
	private ToolItem refreshItem;
	private NotificationBar infoBar;
	/**
	 * Written directly by StatementTypeListener; chooses which offset showTable looks up and
	 * whether the document navigation is visible.
	 */
	SqlCommand statementType;
	private Label documentLabel;
	private Label documentNumberLabel;
	private ToolBar previousToolBar;
	private ToolItem previousItem;
	private ToolBar nextToolBar;
	private ToolItem nextItem;
	
	/**
	 * Export index from the latest regeneration; null before the first one and after one without a
	 * mapping.
	 */
	private ExportIndex lastResult;
	
	public StatementPreview(Composite parent, int style) {
		super(parent, style);
		setLayout(LayoutBuilder.fillDefaults().margins(0, 0).spacing(0, 0).create());

		Composite composite = new Composite(this, SWT.NONE);
		composite.setLayout(LayoutBuilder.fillDefaults().numColumns(10).margins(3, 3).spacing(5, 0).extendedMargins(0, 0, 0, 0).create());
		composite.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.LEFT, SWT.CENTER).grab(true, false).create());

		final ToolBar refreshToolBar = new ToolBar(composite, SWT.FLAT | SWT.LEFT);
		refreshToolBar.setLayout(LayoutBuilder.swtDefaults().create());
		refreshToolBar.setLayoutData(GridDataBuilder.swtDefaults().grab(true, false).create());
		refreshItem = new ToolItem(refreshToolBar, SWT.PUSH);
		refreshItem.setImage(ImageCache.getImage("/t3/utils/fc/16x16/arrow_refresh.png"));
		refreshItem.setToolTipText("Update statement preview");
		refreshItem.addSelectionListener(new RefreshListener(this));

		@SuppressWarnings("unused")
		final ToolItem tltmNewItem_1 = new ToolItem(refreshToolBar, SWT.SEPARATOR);

		ToolItem autoItem = new ToolItem(refreshToolBar, SWT.CHECK);
		autoItem.setImage(ImageCache.getImage("/t3/dataman/gui/sqlexport/link.png"));
		autoItem.setToolTipText("Auto update statement preview");
		autoItem.addSelectionListener(new AutoUpdateListener(this, autoItem));
		// SWT does not fire selection listeners for setSelection called from code, so this only
		// shows the initial autoUpdate value.
		autoItem.setSelection(autoUpdate);

		@SuppressWarnings("unused")
		final ToolItem tltmNewItem_2 = new ToolItem(refreshToolBar, SWT.SEPARATOR);

		ToolItem singleItem = new ToolItem(refreshToolBar, SWT.CHECK);
		singleItem.setImage(ImageCache.getImage("/t3/dataman/gui/sqlexport/page_white.png"));
		singleItem.setToolTipText("Show insert statements for one preview document only");
	
		ToolItem allItem = new ToolItem(refreshToolBar, SWT.CHECK);
		allItem.setImage(ImageCache.getImage("/t3/dataman/gui/sqlexport/page_white_stack.png"));
		allItem.setToolTipText("Show insert statements for all preview documents");
		
		singleItem.addSelectionListener(new SingleDocumentListener(this, singleItem, allItem));
		allItem.addSelectionListener(new AllDocumentsListener(this, allItem, singleItem));

		// Exactly one of the two items starts checked, matching allDocuments; their listeners keep
		// it that way.
		singleItem.setSelection(!allDocuments);
		allItem.setSelection(allDocuments);
		@SuppressWarnings("unused")
		final ToolItem tltmNewItem_3 = new ToolItem(refreshToolBar, SWT.SEPARATOR);

		Label lblAutoScrollTo = new Label(composite, SWT.NONE);
		lblAutoScrollTo.setText("Auto Scroll To Statements: ");

		// The list order is the combo item order, and StatementTypeListener maps the combo's
		// selection index back through this same list.
		List<SqlCommand> statementTypes = new ArrayList<>();
		statementTypes.add(SqlCommand.CREATE_TABLE);
		statementTypes.add(SqlCommand.INSERT_INTO);

		statementType = SqlCommand.CREATE_TABLE;
		int statementTypeIndex = statementTypes.indexOf(statementType);

		Combo combo_statement = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
		combo_statement.setItems((String[])statementTypes.stream().map(SqlCommand::getDisplayName).toArray(String[]::new));
		combo_statement.select(statementTypeIndex);
		combo_statement.addSelectionListener(new StatementTypeListener(this, combo_statement, statementTypes));
		combo_statement.setEnabled(true);

		// An invisible label still takes its grid cell, so it leaves a gap between the combo and
		// the document controls.
		Label label = new Label(composite, SWT.NONE);
		label.setText("_");
		label.setVisible(false);
		
		this.documentLabel = new Label(composite, SWT.NONE);
		documentLabel.setText("Document: ");
		
		this.previousToolBar = new ToolBar(composite, SWT.FLAT | SWT.LEFT);
		previousToolBar.setLayout(LayoutBuilder.swtDefaults().create());
		previousItem = new ToolItem(previousToolBar, SWT.PUSH);
		previousItem.setImage(ImageCache.getImage("/t3/dataman/gui/sqlexport/resultset_previous.png"));
		previousItem.setToolTipText("Navigate to previous document");
		previousItem.addSelectionListener(new PreviousDocumentListener(this));

		this.documentNumberLabel = new Label(composite, SWT.NONE);
		documentNumberLabel.setToolTipText("Number of shown document");
		// The width hint is the pixel width of three X characters in the label's font, leaving
		// room for about three characters.
		int width = measureText(documentNumberLabel, "XXX");
		documentNumberLabel.setAlignment(SWT.CENTER);
		documentNumberLabel.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).hint(width, -1).create());
        
		this.nextToolBar = new ToolBar(composite, SWT.FLAT | SWT.LEFT);
		nextToolBar.setLayout(LayoutBuilder.swtDefaults().create());
		nextItem = new ToolItem(nextToolBar, SWT.PUSH);
		nextItem.setImage(ImageCache.getImage("/t3/dataman/gui/sqlexport/resultset_next.png"));
		nextItem.setToolTipText("Navigate to next document");
		nextItem.addSelectionListener(new NextDocumentListener(this));

		updatingLabel = new Label(composite, SWT.NONE);
		updatingLabel.setText("Updating Statement Preview ...");

		infoBar = new NotificationBar(this, 0, true);
		previewEditor = new CodeEditor(this, SWT.NONE, 44);
		previewEditor.setLayout(LayoutBuilder.fillDefaults().margins(0, 0).spacing(0, 0).create());
		previewEditor.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).create());
	}

	public void setDocuments(List documents) {
		this.documents = documents;
	}
	
	public void setMapping(SchemaMapping mapping) {
		this.mapping = mapping;
	}
	
	/**
	 * force selects the first document and shows the loading placeholder before regenerating; with
	 * auto-update off and no force nothing is regenerated, and the refresh button is enabled along
	 * with a hint.
	 */
	public void requestUpdate(boolean force) {
		if (autoUpdate || force) {
			regenerate(force);
		} else {
			showOutOfDate();
		}
	}
	
	/**
	 * The selection is stored before the null check, so refreshPreview can replay it once an
	 * export exists.
	 */
	public void showTable(SqlTable table, Column column) {
		this.selectedTable = table;
		this.selectedFilter = column;

		if (this.lastResult == null) {
			return;
		}
		SourceViewer viewer = previewEditor.getViewer();

		// For CREATE_TABLE a given column's offset replaces the table's, even when the column
		// lookup yields null; INSERT_INTO looks the table up within the current document, and any
		// other type leaves offset null, which puts the caret at the start.
		Long offset = null;
		if (SqlCommand.CREATE_TABLE == statementType) {
			offset = this.lastResult.getDocOffset(table);
			if (column != null) {
				offset = this.lastResult.getNodeOffset(column);
			}
		} else if (SqlCommand.INSERT_INTO == statementType) {
			offset = this.lastResult.getOffsetIn(this.documentIndex, table);
		}
		if (offset == null) {
			selectPosition(viewer, -1);
		} else {
			selectPosition(viewer, offset.intValue());
		}
	}

	final void refreshPreview() {
		showTable(selectedTable, selectedFilter);
	}

	/**
	 * Returns early when unchanged, so re-selecting the current mode does not regenerate;
	 * navigation is updated first so documentIndex is clamped to the new range before the export
	 * is queued.
	 */
	final void setAllDocuments(boolean allDocuments) {
		if (this.allDocuments == allDocuments) {
			return;
		}
		this.allDocuments = allDocuments;
		updateNavigation();
		SwtUtils.asyncExecIfAlive(previewEditor, () -> regenerate(false));
	}

	/**
	 * maximum is 0 in single mode and documents.size() - 1 in all mode; for example, leaving all
	 * mode at index 3 of 5 documents clamps documentIndex to 0 and the label shows 1.
	 */
	final void updateNavigation() {
		int maximum = 0;
		if (allDocuments) {
			maximum = this.documents.size() - 1;
		}
		if (this.documentIndex > maximum) {
			this.documentIndex = maximum;
		}

		int displayIndex = this.documentIndex;
		// The label is one-based.
		String numberText = Integer.toString(displayIndex + 1);
		this.documentNumberLabel.setText(numberText);
		// Navigation only applies to INSERT_INTO, whose offsets are per document; for other types
		// the four controls are hidden.
		if (statementType != SqlCommand.INSERT_INTO) {
			documentLabel.setVisible(false);
			previousToolBar.setVisible(false);
			documentNumberLabel.setVisible(false);
			nextToolBar.setVisible(false);
		} else {
			documentLabel.setVisible(true);
			previousToolBar.setVisible(true);
			documentNumberLabel.setVisible(true);
			nextToolBar.setVisible(true);

			// Each arrow is enabled only when a neighbour exists, e.g. with 3 documents at index 2
			// only previous is enabled.
			previousItem.setEnabled(this.documentIndex > 0);
			nextItem.setEnabled(this.documentIndex < maximum);
		}
	}
	
	/**
	 * The refresh button is enabled exactly while auto-update is off; turning auto-update on
	 * regenerates at once without resetting the document, turning it off regenerates nothing.
	 */
	final void setAutoUpdate(boolean autoUpdate) {
		this.autoUpdate = autoUpdate;
		refreshItem.setEnabled(!this.autoUpdate);
		if (this.autoUpdate) {
			regenerate(false);
		}
	}
	
	/**
	 * Clamps into 0..maximum: in all mode with 3 documents, 5 becomes 2 and -1 becomes 0, and in
	 * single mode any index becomes 0. Only the caret moves, using offsets already in lastResult;
	 * no export runs.
	 */
	final void showDocument(int index) {
		int maximum = 0;
		if (allDocuments) {
			maximum = this.documents.size() - 1;
		}
		this.documentIndex = Math.min(maximum, Math.max(0, index));
		updateNavigation();
		refreshPreview();
	}
	
	/**
	 * With reset the placeholder replaces the editor text, so the next applyText diffs against it
	 * rather than against the previous script.
	 */
	private void showLoading(boolean reset) {
		if (reset) {
			previewEditor.setText("LOADING ...");
		}
		updatingLabel.setVisible(true);
	}

	private void hideLoading() {
		updatingLabel.setVisible(false);
	}

	private void showOutOfDate() {
		refreshItem.setEnabled(true);
		infoBar.notifyHint(NotificationKind.RESULTS_OUT_OF_DATE,
			"The SQL statement preview is out of date. Please refresh it or enable automatic script updates.");
	}

	final void regenerate(boolean showLoading) {
		// This jumps to the first document before the export runs, so the caret moves using the
		// previous lastResult.
		if (showLoading) {
			showDocument(0);
		}
		showLoading(showLoading);
		SwtUtils.asyncExecIfAlive(this, () -> {
			String dump = "";
			// Cleared first so that, with no mapping, showTable finds no index.
			this.lastResult = null;
			if (mapping != null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				PrintStream stream;
				try {
					// UTF-8 is always supported, so the checked exception is rethrown unchecked;
					// the same charset decodes the bytes below.
					stream = new PrintStream(out, false, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
				SqlExporter exporter = new SqlExporter(stream, mapping, true, false);
				Consumer<RootDocument> doExport = doc -> exporter.writeDocument(doc, null, e -> {
				});
				// The exporter is opened before any document is written and closed before the
				// buffer is read; the index is taken after close.
				exporter.open();
				if (allDocuments) {
					documents.forEach(doExport);
				} else {
					// Single mode exports only the first document, and nothing for an empty list.
					if (!documents.isEmpty()) {
						doExport.accept((RootDocument) documents.get(0));
					}
				}
				exporter.close();
				byte[] data = out.toByteArray();
				dump = new String(data, Charset.forName("UTF-8"));
				this.lastResult = exporter.getIndex();
			}
			// apply the generated text to the preview editor
			long startTime = System.currentTimeMillis();
			// Redraw is switched off during the edit and restored in finally, also when the diff
			// fails and the fallback runs.
			previewEditor.setRedraw(false);
			IDocument document = previewEditor.getDocument();
			try {
				applyText(document, dump);
			} catch (BadLocationException e) {
				// if applying a diff failed, fallback to setting the text
				previewEditor.setText(dump);
				Logger.warn(e, "sql statement preview update: exception during document update");
			} finally {
				previewEditor.setRedraw(true);
			}
			long spent = System.currentTimeMillis() - startTime;
			Logger.debug("sql statement preview update: refresh took " + spent + "ms");

			// The preview is now current: the loading label goes, refresh stays disabled until the
			// preview goes out of date or auto-update is turned off, and the out-of-date hint is
			// dismissed.
			hideLoading();
			refreshItem.setEnabled(false);
			infoBar.dismiss(NotificationKind.RESULTS_OUT_OF_DATE);
		});
	}

	// use a diff to apply the new text
	private void applyText(IDocument document, String text) throws BadLocationException {
		long startTime = System.currentTimeMillis();
		// Texts under 100 characters are set whole without a diff.
		if (text.length() < 100) {
			// setting the whole text directly is OK
			document.set(text);
			return;
		}
		// Both sides are split keeping each line's newline, so joining a chunk's lines rebuilds
		// its text exactly.
		List lines1 = splitLines(document.get());
		List lines2 = splitLines(text);
		List deltas = DiffUtils.diff(lines1, lines2).getDeltas();
		Logger.debug("sql statement preview update: diff took " + (System.currentTimeMillis() - startTime) + "ms (" + deltas.size() + " deltas)");
		// Above 500 deltas the whole text is replaced instead of edited.
		if (deltas.size() > 500) {
			// complete replace
			document.set(text);

		} else {
			// replace line by line using diff
			long replaceStartTime = System.currentTimeMillis();
			for (Iterator iter = deltas.iterator(); iter.hasNext();) {
				Delta delta = (Delta) iter.next();
				Chunk deltaChunkA = delta.getRevised();
				Chunk deltaChunkB = delta.getOriginal();
				int line_start = deltaChunkA.getPosition();

				// A start line at or past the last line appends at the document end.
				int offset = document.getLength();
				if (line_start < document.getNumberOfLines()) {
					offset = document.getLineOffset(line_start);
				}

				if (delta.getType() == Delta.TYPE.INSERT) {
					document.replace(offset, 0, String.join("", deltaChunkA.getLines()));
				} else if (delta.getType() == Delta.TYPE.CHANGE) {
					// The end offset is the start of the first line after the removed ones, or the
					// document end when they run to the end.
					int line_end = line_start + deltaChunkB.size();
					int end_offset = document.getLength();
					if (line_end < document.getNumberOfLines()) {
						end_offset = document.getLineOffset(line_end);
					}
					document.replace(offset, end_offset - offset, String.join("", deltaChunkA.getLines()));
					
				} else if (delta.getType() == Delta.TYPE.DELETE) {
					int line_end = line_start + deltaChunkB.size();
					int end_offset = document.getLength();
					if (line_end < document.getNumberOfLines()) {
						end_offset = document.getLineOffset(line_end);
					}
					document.replace(offset, end_offset - offset, "");
				}
			}
			long spent = System.currentTimeMillis() - replaceStartTime;
			Logger.debug("sql statement preview update: replacing took " + spent + "ms");
		}
	}

	/**
	 * Cuts after each newline, keeping it, and a trailing piece without newline becomes its own
	 * line: a\nb gives [a\n, b], a\n gives [a\n] and an empty string gives an empty list.
	 */
	private static List splitLines(String input) {
		// calculate a good initial estimate of the array size
		int initialSize = Math.max(10, input.length() / 50);
		List result = new ArrayList(initialSize);
		int lineStart = 0;
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if (c == '\n') {
				int lineEnd = i + 1;
				String line = input.substring(lineStart, lineEnd);
				result.add(line);
				lineStart = lineEnd;
			}
		}
		if (lineStart < input.length()) {
			String remainingText = input.substring(lineStart);
			result.add(remainingText);
		}
		return result;

	}

	private static int measureText(Label label, String text) {
		// The GC holds a native resource, so it is disposed right after measuring.
		GC gc = new GC(label);
		int width = gc.stringExtent(text).x;
		gc.dispose();
		return width;
	}
	
	/**
	 * A negative start puts the caret at the beginning without revealing it; otherwise the caret
	 * goes to the document end first and then to start with reveal, so the view scrolls back to
	 * start from the end.
	 */
	private void selectPosition(final SourceViewer viewer, int start) {
		if (start < 0) {
			viewer.setSelection(new TextSelection(0, 0), false);
			
		} else {
			int documentLength = viewer.getDocument().getLength();
			viewer.setSelection(new TextSelection(documentLength, 0), false);
			viewer.setSelection(new TextSelection(start, 0), true);
		}
	}

}
