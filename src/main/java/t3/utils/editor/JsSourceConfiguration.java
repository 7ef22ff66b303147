/*
 * Configures a source viewer for JavaScript. It declares the content types to handle, gives each
 * one a colorer, and adds an indent auto-edit strategy, the brace formatter and space indent
 * prefixes, all sized by the viewer's tab width. Partitions from JsPartitionScanner are painted in
 * one color each, while default text is scanned token by token by JsCodeScanner.
 */
package t3.utils.editor;

import org.eclipse.jface.text.DefaultTextDoubleClickStrategy;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextDoubleClickStrategy;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.formatter.ContentFormatter;
import org.eclipse.jface.text.formatter.IContentFormatter;
import org.eclipse.jface.text.formatter.IFormattingStrategy;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

import t3.utils.gui.theming.Theme;

/**
 * Configuration for a source viewer which shows JavaScript code
 * 
 * 
 */
public class JsSourceConfiguration extends SourceEditorConfiguration {
    public JsSourceConfiguration() {
	// Uses no content assist processor, no editor and a tab width of 4.
	this(null, null, 4);
    }

    public JsSourceConfiguration(IContentAssistProcessor contentAssistProc,
	    CodeEditor theSourceEditor, int theTabWidth) {
	super(contentAssistProc, theSourceEditor, theTabWidth);
    }

    @Override
    public String[] getConfiguredContentTypes(final ISourceViewer theSourceViewer) {
	// The default type goes in slot 0 and the partition types are shifted up by one, so three
	// partition types give a four-entry array.
	String[] types = new String[1 + JsPartitionScanner.PARTITION_TYPES.length];
	types[0] = IDocument.DEFAULT_CONTENT_TYPE;
	for (int i = 1; i <= JsPartitionScanner.PARTITION_TYPES.length; i++) {
	    types[i] = JsPartitionScanner.PARTITION_TYPES[i - 1];
	}
	return types;
    }

    @Override
    public ITextDoubleClickStrategy getDoubleClickStrategy(ISourceViewer sourceViewer,
	    String contentType) {
	return new DefaultTextDoubleClickStrategy();
    }

    @Override
    public IAutoEditStrategy[] getAutoEditStrategies(final ISourceViewer sourceViewer,
	    final String contentType) {
	final int tabWidth = getTabWidth(sourceViewer);
	// The same indent strategy is returned for every content type, because contentType is not
	// consulted.
	IndentStrategy indentEditStrategy = new IndentStrategy(tabWidth);
	return new IAutoEditStrategy[] { indentEditStrategy };
    }

    @Override
    public IContentFormatter getContentFormatter(final ISourceViewer sourceViewer) {

	// get tab width for vertically aligned formatting
	final int tabWidth = getTabWidth(sourceViewer);
	ContentFormatter formatter = new ContentFormatter();
	IFormattingStrategy indenter = new IndentFormattingStrategy(tabWidth);
	// Only the default content type gets the brace indenter; no strategy is registered for string
	// and comment partitions.
	formatter.setFormattingStrategy(indenter, IDocument.DEFAULT_CONTENT_TYPE);
	return formatter;
    }

    @Override
    public String[] getIndentPrefixes(final ISourceViewer sourceViewer, final String contentType) {
	int tabWidth = getTabWidth(sourceViewer);
	return getIndentPrefixesForTab(tabWidth);
    }

    @Override
    protected String[] getIndentPrefixesForTab(final int tabWidth) {
	// Returns one prefix of tabWidth spaces, such as four spaces for width 4; no tab-character
	// prefix is offered.
	return new String[] { StringUtils.repeat(' ', tabWidth) };
    }

    @Override
    public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {

	PresentationReconciler reconciler = new PresentationReconciler();

	// A SingleTokenScanner returns one token for the whole region, so line comments get one color
	// with no inner highlighting; the same object serves as both damager and repairer.
	DefaultDamagerRepairer dr = new DefaultDamagerRepairer(new SingleTokenScanner(this,
		new TextAttribute(Theme.current.getColor("editor.comment",
			Display.getDefault().getSystemColor(SWT.COLOR_DARK_GREEN)))));
	reconciler.setDamager(dr, JsPartitionScanner.SINGLELINE_COMMENT_TYPE);
	reconciler.setRepairer(dr, JsPartitionScanner.SINGLELINE_COMMENT_TYPE);

	// Block comments use the same theme key and fallback as line comments, but through a separate
	// instance.
	dr = new DefaultDamagerRepairer(new SingleTokenScanner(this, new TextAttribute(
		Theme.current.getColor("editor.comment",
			Display.getDefault().getSystemColor(SWT.COLOR_DARK_GREEN)))));
	reconciler.setDamager(dr, JsPartitionScanner.MULTILINE_COMMENT_TYPE);
	reconciler.setRepairer(dr, JsPartitionScanner.MULTILINE_COMMENT_TYPE);

	dr = new DefaultDamagerRepairer(new SingleTokenScanner(this, new TextAttribute(
		Theme.current.getColor("editor.string",
			Display.getDefault().getSystemColor(SWT.COLOR_DARK_YELLOW)))));
	reconciler.setDamager(dr, JsPartitionScanner.STRING_TYPE);
	reconciler.setRepairer(dr, JsPartitionScanner.STRING_TYPE);

	// Default-type text gets full token scanning by JsCodeScanner.
	dr = new DefaultDamagerRepairer(new JsCodeScanner());
	reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
	reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);

	return reconciler;
    }
}
