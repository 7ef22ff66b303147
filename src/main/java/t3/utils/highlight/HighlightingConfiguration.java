/*
 * Configures an editor's source viewer to highlight by partition. Strings and both kinds of
 * comment are coloured whole with one theme colour each, while the default partition is tokenised
 * by JavaScanner. getConfiguredContentTypes lists the partition types the viewer knows, and
 * getPresentationReconciler registers one damager-repairer under each of those type names, so both
 * lists must use the same names for every partition to be repainted.
 */
package t3.utils.highlight;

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

public class HighlightingConfiguration extends SourceEditorConfiguration {

	public HighlightingConfiguration(IContentAssistProcessor processor, CodeEditor editor, int consoleTabWidth) {
		super(processor, editor, consoleTabWidth);
	}
	
	@Override 
	public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
		// One extra slot holds the default content type at index 0, followed by the scanner's
		// partition types in their own order; with N partition types the array has N+1 entries.
		String[] types=new String[1+CommentAndStringRuleScanner.PARTITION_TYPES.length];
		types[0]=IDocument.DEFAULT_CONTENT_TYPE;
		// The index runs from 1 to the length inclusive and reads from i-1, shifting each
		// partition type up by one slot.
		for (int i=1; i<=CommentAndStringRuleScanner.PARTITION_TYPES.length; i++) {
			types[i]=CommentAndStringRuleScanner.PARTITION_TYPES[i-1];
		}
		return types;
	}
	
	@Override
	public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
		PresentationReconciler reconciler = new PresentationReconciler();
		
		// Each partition gets its own DefaultDamagerRepairer and scanner: the damager works out
		// which region an edit invalidates and the repairer recolours that region with tokens from
		// the scanner.
		DefaultDamagerRepairer dr = new DefaultDamagerRepairer(new CommentScanner(this,new TextAttribute(Theme.colors.getColor("editor.comment", Display.getDefault().getSystemColor(SWT.COLOR_DARK_GREEN)))));
		// Registration is keyed by the token name, which must equal the type string the partition
		// scanner assigns to that partition.
		reconciler.setDamager(dr, CommentAndStringRuleScanner.SINGLELINE_COMMENT_TOKEN);
		reconciler.setRepairer(dr, CommentAndStringRuleScanner.SINGLELINE_COMMENT_TOKEN);
		
		dr = new DefaultDamagerRepairer(new CommentScanner(this,new TextAttribute(Theme.colors.getColor("editor.comment", Display.getDefault().getSystemColor(SWT.COLOR_DARK_GREEN)))));
		reconciler.setDamager(dr, CommentAndStringRuleScanner.MULTILINE_COMMENT_TOKEN);
		reconciler.setRepairer(dr, CommentAndStringRuleScanner.MULTILINE_COMMENT_TOKEN);
		
		// Strings reuse CommentScanner, which paints a single attribute, here with the string
		// colour.
		dr = new DefaultDamagerRepairer(new CommentScanner(this,new TextAttribute(Theme.colors.getColor("editor.string", Display.getDefault().getSystemColor(SWT.COLOR_DARK_YELLOW)))));
		reconciler.setDamager(dr, CommentAndStringRuleScanner.STRING_CLOSED_TOKEN);
		reconciler.setRepairer(dr, CommentAndStringRuleScanner.STRING_CLOSED_TOKEN);
		
		// Code outside strings and comments gets finer colouring for keywords, separators, numbers
		// and everything else.
		dr = new DefaultDamagerRepairer(new JavaScanner());
		reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
		reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);

		return reconciler;
	}
}
