/*
 * Shows a list of strings one at a time in a CodeEditor, with previous and next arrows and a
 * 1-based position label. setDocuments and setErrorMessage replace the list, reconfigure the
 * editor's highlighting flags and redraw. The arrows shift documentIndex, and refreshDisplay wraps
 * it into range before showing the entry. An optional indeterminate progress bar and a composite
 * filled by the caller sit in the top bar.
 */
package t3.utils.export.connection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.utils.editor.CodeEditor;
import t3.utils.gui.ImageCache;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

/**
 * A preview panel that shows JSON documents.<br>
 * User can navigate to the previous and next document.<br>
 *     
 */
public final class PreviewPanel extends Composite {

	private final Composite navBar;
	private final ProgressBar progressBar;
	private final Label countLabel;
	/**
	 * Not reset when a new list is set; refreshDisplay wraps it into the new list's range instead.
	 */
	private int documentIndex = 0;
	private CodeEditor textViewer;
	/**
	 * Holds either the documents or a single error string; each element is cast to String when it
	 * is shown.
	 */
	private List messages = new ArrayList<>();

	public PreviewPanel(Composite parent, int style) {
		this(parent, style, false);
	}
	
	public PreviewPanel(Composite parent, int style, boolean indeterminate) {
		this(parent, style, indeterminate, null);
	}

	/**
	 * If addComposite is non-null, it receives a wrapper composite at the end of the top bar where
	 * it can add its own controls.
	 */
	public PreviewPanel(Composite parent, int style, boolean indeterminate, Consumer addComposite) {
		super(parent, style);

		setLayout(LayoutBuilder.newCompactBuilder().create());
		Composite topBar = new Composite(this, 0);
		topBar.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, false).create());
		topBar.setLayout(LayoutBuilder.newCompactBuilder().setColumnCount(2).create());

		Label l = new Label(topBar, 0);
		l.setText("JSON output preview");
		l.setLayoutData(GridDataBuilder.newFilledBuilder()
			.setAlignment(SWT.BEGINNING, SWT.CENTER).setGrab(true, false).create());

		navBar = new Composite(topBar, 0);
		navBar.setLayoutData(GridDataBuilder.newFilledBuilder().create());
		navBar.setLayout(LayoutBuilder.newCompactBuilder().setColumnCount(4).create());

		l = new Label(navBar, 0);
		l.setText("Document number: ");
		l.setLayoutData(GridDataBuilder.newFilledBuilder().setAlignment(SWT.END, SWT.CENTER).setGrab(true, false).create());

		addNavButton(navBar, true, this::showPrevious);
		countLabel = new Label(navBar, 0);
		countLabel.setLayoutData(GridDataBuilder.newFilledBuilder().setAlignment(SWT.CENTER, SWT.CENTER).create());
		countLabel.setText("-");
		countLabel.setAlignment(SWT.CENTER);
		addNavButton(navBar, false, this::showNext);

		// Without indeterminate, progressBar stays null and setLoading does nothing.
		if (indeterminate) {
			progressBar = new ProgressBar(topBar, SWT.INDETERMINATE);
			progressBar.setVisible(false);
		} else {
			progressBar = null;
		}

		if (addComposite != null) {
			Composite wrapper = new Composite(topBar, 0);
			wrapper.setLayoutData(GridDataBuilder.newFilledBuilder().setAlignment(SWT.END, SWT.CENTER).setGrab(true, false).create());
			wrapper.setLayout(LayoutBuilder.newCompactBuilder().create());
			addComposite.accept(wrapper);
		}

		// JSON preview
		textViewer = new CodeEditor(this, SWT.NONE, 40);
		// Must come after the CodeEditor is created, because configureViewer reads the editor's
		// document and viewer.
		configureForJson();
		textViewer.setLayoutData(GridDataBuilder.newFilledBuilder().setGrab(true, true).create());

	}
	
	private void configureForJson() {
		configureViewer(1, 32, 8);
	}

	private void configureForError() {
		configureViewer(32, 8);
	}
	
	/**
	 * Sets the editor flags and attaches a fresh partitioner to its document. It then unconfigures
	 * and reconfigures the viewer so the new setup takes effect.
	 */
	private void configureViewer(int... partitionings) {
		textViewer.setFlags(partitionings);
		IDocumentPartitioner partitioner = textViewer.createPartitioner();
		partitioner.connect(textViewer.getDocument());
		textViewer.getDocument().setDocumentPartitioner(partitioner);
		SourceViewerConfiguration svc = textViewer.createViewerConfiguration(4);
		// Unconfigure comes before configure, as a JFace SourceViewer expects when it is
		// configured again.
		textViewer.getViewer().unconfigure();
		textViewer.getViewer().configure(svc);
	}

	public void setDocuments(List messages) {
		this.messages = messages;
		configureForJson();
		refreshDisplay();
	}

	/**
	 * Shows s as the only entry, using the error flags instead of the JSON ones.
	 */
	public void setErrorMessage(String s) {
		this.messages = Collections.singletonList(s);
		configureForError();
		refreshDisplay();
	}

	/**
	 * With an empty list the label shows "-" and the editor is emptied.
	 */
	public void clear() {
		setDocuments(Collections.emptyList());
	}

	public void setLoading(boolean state) {
		if (!SwtUtils.isNullOrDisposed(progressBar)) {
			progressBar.setVisible(state);
		}
	}

	/**
	 * With an empty list the index is left alone, but the display is still redrawn.
	 */
	private void showNext() {
		if (!messages.isEmpty()) {
			documentIndex = documentIndex + 1;
		}
		refreshDisplay();
	}

	private void showPrevious() {
		if (!messages.isEmpty()) {
			documentIndex = documentIndex - 1;
		}
		refreshDisplay();
	}

	/**
	 * Shows the current document and its number, wrapping the index around.
	 */
	private void refreshDisplay() {
		if (messages.isEmpty()) {
			countLabel.setText("-");
			String val = "";
			textViewer.setText(val);
		} else {
			// floorMod wraps in both directions: with 3 messages, index -1 becomes 2 and index 3
			// becomes 0, so the arrows cycle through the list.
			documentIndex = Math.floorMod(documentIndex, messages.size());
			String msg = (String) messages.get(documentIndex);
			textViewer.setText(msg);
			// The label is 1-based: index 0 shows 1.
			countLabel.setText("" + (documentIndex + 1));
		}
		// Relays out the nav bar because the width of the count label can change.
		navBar.layout(true, true);
	}

	/**
	 * Builds a one-item flat toolbar whose arrow icon depends on left and which runs task when
	 * clicked.
	 */
	private static void addNavButton(Composite navBar, boolean left, Runnable task) {
		ToolBar tb = new ToolBar(navBar, SWT.FLAT);
		tb.setLayoutData(GridDataBuilder.newFilledBuilder().create());
		ToolItem ti;
		ti = new ToolItem(tb, SWT.PUSH);
		if (left) {
			ti.setImage(ImageCache.getImage("/t3/utils/fc/docsview/16x16/arrow_left_tz.png"));
		} else {
			ti.setImage(ImageCache.getImage("/t3/utils/fc/docsview/16x16/arrow_right_tz.png"));
		}
		ti.addSelectionListener(new ActionSelectionListener(task));
	}
}
