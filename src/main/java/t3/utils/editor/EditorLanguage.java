package t3.utils.editor;

import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.rules.IPartitionTokenScanner;
import org.eclipse.jface.text.source.SourceViewerConfiguration;

import t3.utils.highlight.CommentAndStringRuleScanner;
import t3.utils.highlight.HighlightingConfiguration;
import t3.utils.syntax.highlight.CodePartitionScanner;
import t3.utils.syntax.highlight.CodeViewerConfiguration;

/**
 * Language of a code editor: the partition scanner that splits its text into comments, strings and
 * code, and the viewer configuration that colours and indents it. The shell, JSON and C# use the
 * JavaScript scanners, SQL and Python have their own, and plain text only gets comment and string
 * partitions.
 */
public enum EditorLanguage {
	MEGASHELL,
	JAVA_JSON,
	SQL,
	PYTHON,
	CSHARP,
	NO_LANGUAGE;

	/**
	 * Only SQL and Python differ here. Every other constant, NO_LANGUAGE included, gets the
	 * JavaScript partition scanner.
	 */
	public IPartitionTokenScanner newPartitionScannerInstance() {
		switch (this) {
		case SQL:
			return new CommentAndStringRuleScanner();
		case PYTHON:
			return new CodePartitionScanner();
		default:
			return new JsPartitionScanner();
		}
	}

	public SourceViewerConfiguration newViewerConfigurationInstance(IContentAssistProcessor contentAssistProcessor,
			CodeEditor editor, int tabWidth) {
		switch (this) {
		case SQL:
			return new HighlightingConfiguration(contentAssistProcessor, editor, tabWidth);
		case PYTHON:
			return new CodeViewerConfiguration(contentAssistProcessor, editor, tabWidth);
		case NO_LANGUAGE:
			// An empty anonymous subclass, because SourceEditorConfiguration is abstract. It adds
			// nothing to the base setup.
			return new SourceEditorConfiguration(contentAssistProcessor, editor, tabWidth) {
			};
		default:
			return new JsSourceConfiguration(contentAssistProcessor, editor, tabWidth);
		}
	}
}
