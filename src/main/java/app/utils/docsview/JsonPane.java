/*
 * Composite that shows a page of documents as one text in a code editor. Each document is encoded
 * in the chosen output format, with a marker line before new documents and a dashed separator
 * between documents. setDocuments builds the text and records each document's start offset and
 * character range in two maps. The selection queries, range editing and reveal read only those
 * maps, so they reflect the last setDocuments call. Handlers attached in the constructor forward
 * keys, selections and clicks to the listener, and createActionState works out which actions the
 * current selection allows.
 */
package app.utils.docsview;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.pmw.tinylog.Logger;

import app.utils.DumpOption;
import app.utils.ValueAdapter;
import app.utils.document.RootDocument;
import app.utils.document.DocumentGroup;
import t3.utils.editor.CodeEditor;
import app.utils.export.OutputFormat;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class JsonPane extends Composite implements ReadOnlyCheck {

	CodeEditor tableView;

	private String content;

	private OutputFormat format = OutputFormat.JSON_MONGO_SHELL;

	/**
	 * Reflective handle to a private StyledText method, looked up once in the constructor;
	 * construction throws a RuntimeException if the method is absent.
	 */
	private Method mouseLocationMethod;

	protected final DocsViewListener actions;

	protected ValueAdapter exporter;

	/**
	 * Start offset of each document's text mapped to that document; a TreeMap so the selection
	 * scans walk documents in text order.
	 */
	protected TreeMap documentOffsets = new TreeMap();

	/**
	 * Document to Point whose x is the start offset and y the end offset, covering the
	 * new-document marker and the encoded text but not the separator after it.
	 */
	protected HashMap documentRanges = new HashMap();

	public JsonPane(Composite parent, int style, DocsViewListener actions, ValueAdapter exportProvider) {
		super(parent, style);
		this.actions = actions;
		this.exporter = exportProvider;
		try {
			mouseLocationMethod = StyledText.class.getDeclaredMethod("doMouseLocationChange", int.class, int.class, boolean.class);
			mouseLocationMethod.setAccessible(true);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(
					"Could not obtain accessor to private SWT method 'StyledText.doMouseLocationChange(int,int,boolean)'. Please update the method doMouseLocationChange() accordingly to reflect the latest changes in SWT.",
					e);
		}
		setLayout(LayoutBuilder.newBuilder().setColumnCount(1).setMakeColumnsEqualWidth(false).setMargins(0, 0).setMargins(0, 0, 0, 0).create());
		tableView = new CodeEditor(this, 0, 41);
		this.tableView.setLayoutData(
				GridDataBuilder.newBuilder().setAlignment(GridData.FILL, GridData.FILL).setGrab(true, true).create());
		// content is still null here, so no text is set until setDocuments supplies some.
		refreshContent();
		tableView.getViewer().getTextWidget().addKeyListener(new KeyHandler(this, actions));
		tableView.getViewer().getTextWidget().addSelectionListener(new SelectionHandler(this, actions));
		tableView.getViewer().getTextWidget().addMouseListener(new MouseHandler(this, actions));
	}

	@Override
	public boolean isReadOnly() {
		return actions.isReadOnly();
	}

	/*
	 * Calls StyledText's private doMouseLocationChange(int, int, boolean)
	 */
	final void moveCaretTo(int x, int y, boolean select) {
		try {
			// Any reflective failure is only logged, and the caret stays where it was.
			mouseLocationMethod.invoke(tableView.getViewer().getTextWidget(), x, y, select);
		} catch (Exception ex) {
			Logger.error(ex, "Could not adjust caret based on mouse coordinates.");
		}
	}

	public Menu getContextMenu() {
		return tableView.getContextMenu();
	}

	private void setContent(String content) {
		this.content = content;
		refreshContent();
	}

	private void refreshContent() {
		if (tableView != null) {
			if (content != null) {
				tableView.setText(content);
			}
		}
	}

	public void addTextFocusListener(FocusListener listener) {
		StyledText widget = this.tableView.getViewer().getTextWidget();
		if (widget != null && !widget.isDisposed()) {
			widget.addFocusListener(listener);
		}
	}

	public CodeEditor getEditor() {
		return tableView;
	}

	/**
	 * Rebuilds the whole text and both offset maps from the group; with keepPosition the first
	 * visible line is restored after the text is replaced.
	 */
	public void setDocuments(DocumentGroup docs, boolean keepPosition) {
		StringBuilder sb = new StringBuilder();

		int offset = 0;
		// Cleared first so documents from the previous page can't match a selection.
		this.documentOffsets.clear();
		this.documentRanges.clear();

		try {
			int i = 0;
			for (RootDocument doc : (List<RootDocument>) docs.getDocuments()) {
				String prefix = "";
				if (doc.isNew) {
					prefix = "// Newly added document\n";
				}
				sb.append(prefix);
				String docString = exporter.getCodecFor(this.format).encode(doc, DumpOption.CUT_OFF_BINARY_BLOBS).text + "\n";
				sb.append(docString);
				String endLine = "";
				// No separator follows the last document.
				if (i != docs.getDocuments().size() - 1) {
					endLine = "// " + StringUtils.repeat("-", 46) + "\n";
				}
				sb.append(endLine);
				// Example: a new document with a 24-char marker and 100 chars of encoded text plus
				// newline gets offset 0 and range (0,124); the 50-char separator (3 + 46 + 1)
				// makes the next document start at 174.
				this.documentOffsets.put(offset, doc);
				this.documentRanges.put(doc, new Point(offset, offset + prefix.length() + docString.length()));
				offset = offset + prefix.length() + docString.length() + endLine.length();
				i++;
			}
		} catch (OutOfMemoryError err) {
			// On out-of-memory the partial text is dropped, both maps are cleared so no selection
			// maps to a document, and a short message is shown instead.
			@SuppressWarnings("unused")
			String data = null;
			System.gc();
			sb = new StringBuilder("Current page is too large for JSON view.\n\nPlease switch to tree or table view.");
			this.documentOffsets.clear();
			this.documentRanges.clear();
		}

		// Read before the text is replaced so it can be restored afterwards.
		int position = this.tableView.getViewer().getTopIndex();
		setContent(sb.toString());
		if (keepPosition) {
			this.tableView.getViewer().setTopIndex(position);
		}
	}

	public void setFormat(OutputFormat format) {
		this.format = format;
	}

	/**
	 * Returns the first document in text order whose range the selection touches, or null when the
	 * selection lies only in separators or the maps are empty.
	 */
	public RootDocument getDocumentAtSelection() {

		Point selRange = this.tableView.getViewer().getTextWidget().getSelection();

		for (Map.Entry<Integer, RootDocument> entry : (Set<Map.Entry<Integer, RootDocument>>) this.documentOffsets.entrySet()) {
			int start = entry.getKey();
			Point range = (Point) this.documentRanges.get(entry.getValue());
			int end = range.y;
			// Matches when the selection crosses the start, crosses the end, or begins in [start,
			// end). Example: with range (0,124), selection (120,130) crosses the end and matches,
			// while (130,140) falls in the separator and matches nothing.
			if ((selRange.x < start && selRange.y > start) || (selRange.y > end && selRange.x < end)
					|| (selRange.x >= start && selRange.x < end)) {
				return entry.getValue();
			}
		}
		return null;
	}

	/**
	 * Same test as getDocumentAtSelection, but collects every matching document in text order.
	 */
	public List getSelectedDocuments() {
		List docs = new ArrayList<>();

		Point selRange = this.tableView.getViewer().getTextWidget().getSelection();

		for (Map.Entry<Integer, RootDocument> entry : (Set<Map.Entry<Integer, RootDocument>>) this.documentOffsets.entrySet()) {
			int start = entry.getKey();
			Point range = (Point) this.documentRanges.get(entry.getValue());
			int end = range.y;
			if ((selRange.x < start && selRange.y > start) || (selRange.y > end && selRange.x < end)
					|| (selRange.x >= start && selRange.x < end)) {
				docs.add(entry.getValue());
			}
		}
		return docs;
	}

	/**
	 * Returns a new list holding the same document references; the documents themselves are not
	 * copied.
	 */
	public List copySelectedDocuments() {
		List copies = new ArrayList<>();

		for (RootDocument doc : (List<RootDocument>) getSelectedDocuments()) {
			copies.add(doc);
		}

		return copies;
	}

	/**
	 * Always returns a new empty list.
	 */
	public List getExtraSelection() {
		return new ArrayList();
	}

	public int getSelectionCount() {
		return getSelectedDocuments().size();
	}

	public boolean hasMultipleSelection() {
		return getSelectionCount() > 1;
	}

	/**
	 * Export needs at least one laid-out document. A selection touching several documents enables
	 * only bulk removal, and one touching a single document enables delete, edit and view JSON.
	 */
	DocsViewFeatures createActionState() {
		DocsViewFeatures actionState = new DocsViewFeatures(this);
		boolean multipleSelection = hasMultipleSelection();

		actionState.setExportDocs(!this.documentOffsets.isEmpty());
		actionState.setRefresh(true);
		actionState.setAddDoc(true);
		actionState.setRefreshDoc(false);
		actionState.setCopyValue(false);
		if (multipleSelection) {
			actionState.setRemoveMultiple(true);
		} else if (getDocumentAtSelection() != null) {
			actionState.setDeleteDoc(true);
			actionState.setEditJson(true);
			actionState.setViewJson(true);
		}
		return actionState;
	}

	/**
	 * selectedDoc is ignored; the group is rendered again and the scroll position is kept.
	 */
	void reloadDocuments(DocumentGroup docGroup, RootDocument selectedDoc) {
		setDocuments(docGroup, true);
	}

	final void selectDocumentRange() {

		RootDocument doc = getDocumentAtSelection();
		if (doc == null)
			return;

		Point p = (Point) this.documentRanges.get(doc);
		if (p == null)
			return;

		int startIndex = p.x;

		p = this.tableView.getViewer().getSelectedRange();
		// The editor offsets become relative to the start of the document's range and are clamped
		// at 0. Example: a document at 174 with a selection at offset 200, length 10, gives 26 to
		// 36. The start includes any new-document marker.
		int startSel = Math.max(p.x - startIndex, 0);
		int endSel = Math.max(p.x + p.y - startIndex, 0);

		this.actions.editJsonAt(startSel, endSel);
	}

	public void revealDocument(RootDocument doc) {

		Point p = (Point) this.documentRanges.get(doc);
		if (p == null)
			return;

		// Reveals from the start offset over the length end minus start.
		this.tableView.getViewer().revealRange(p.x, p.y - p.x);
	}

	public boolean isReady() {
		return !SwtUtils.isNullOrDisposed(this) && !SwtUtils.isNullOrDisposed(this.tableView);
	}

}
