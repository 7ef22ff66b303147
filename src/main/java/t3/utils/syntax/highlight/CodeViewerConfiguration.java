/*
 * Supplies a source viewer with syntax colouring by mapping each partition type from
 * CodePartitionScanner to its own damager-repairer. Single- and multi-line comment partitions are
 * painted in one comment colour, and quoted-string partitions in the string colour. The default
 * content type is coloured in detail by CodeScanner. Colours are read from Theme.current each time
 * a reconciler is built.
 */
package t3.utils.syntax.highlight;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

import t3.utils.editor.SourceEditorConfiguration;
import t3.utils.editor.CodeEditor;
import t3.utils.gui.theming.Theme;

public class CodeViewerConfiguration extends SourceEditorConfiguration {
	
	/**
	 * Passes all arguments straight to SourceEditorConfiguration; this class only overrides the
	 * presentation reconciler.
	 */
	public CodeViewerConfiguration(IContentAssistProcessor contentAssistProcessor, CodeEditor editor, int editorClient) {
		super(contentAssistProcessor, editor, editorClient);
	}

	@Override
	public IPresentationReconciler getPresentationReconciler(ISourceViewer viewer) {
	
		PresentationReconciler reconciler = new PresentationReconciler();
		
		// A DefaultDamagerRepairer finds the damaged region after an edit and repaints it with its
		// scanner's tokens; the same instance is registered as both damager and repairer for one
		// content type.
		DefaultDamagerRepairer dr = new DefaultDamagerRepairer(
				new CommentScanner(this, new TextAttribute(
						Theme.current.getColor("editor.comment", Display.getDefault().getSystemColor(SWT.COLOR_DARK_GREEN)))));
		reconciler.setDamager(dr, CodePartitionScanner.SINGLELINE_COMMENT);
		reconciler.setRepairer(dr, CodePartitionScanner.SINGLELINE_COMMENT);
		
		dr = new DefaultDamagerRepairer(
				new CommentScanner(this, new TextAttribute(
						Theme.current.getColor("editor.comment", Display.getDefault().getSystemColor(SWT.COLOR_DARK_GREEN)))));
		reconciler.setDamager(dr, CodePartitionScanner.MULTILINE_COMMENT);
		reconciler.setRepairer(dr, CodePartitionScanner.MULTILINE_COMMENT);
		
		// Strings reuse CommentScanner with the string colour, so a whole string partition gets
		// one flat colour.
		dr = new DefaultDamagerRepairer(new CommentScanner(this, new TextAttribute(Theme.current.getColor("editor.string", Display.getDefault().getSystemColor(SWT.COLOR_DARK_YELLOW)))));
		reconciler.setDamager(dr, CodePartitionScanner.CLOSED_STRING);
		reconciler.setRepairer(dr, CodePartitionScanner.CLOSED_STRING);
		
		// Text outside the named partitions has IDocument.DEFAULT_CONTENT_TYPE and gets
		// CodeScanner's per-token colours.
		dr = new DefaultDamagerRepairer(new CodeScanner());
		reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
		reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);
		
		return reconciler;
	}
	

}
