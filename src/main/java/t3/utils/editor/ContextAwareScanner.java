package t3.utils.editor;

/**
 * A scanner that can tell the text before the range it is scanning, so a rule resuming in the
 * middle of a construct can work out how deeply it is nested.
 */
public interface ContextAwareScanner {

	/** The document text before the partition being scanned; empty at the start. */
	String getPrecedingText();
}
