package t3.utils.editor;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DefaultIndentLineAutoEditStrategy;
import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.pmw.tinylog.Logger;

/**
 * Indents with spaces while typing: a new line keeps the indentation of the line before, one level
 * more after an opening brace or bracket, and a closing brace typed at the start of a line moves
 * back one level.
 */
public class IndentStrategy extends DefaultIndentLineAutoEditStrategy {

	private final String indentUnit;

	public IndentStrategy(int tabWidth) {
		// A width below 1 still gives one space, so the unit is never empty. For example, 4 gives
		// four spaces and 0 gives one.
		this.indentUnit = " ".repeat(Math.max(1, tabWidth));
	}

	@Override
	public void customizeDocumentCommand(IDocument document, DocumentCommand command) {
		try {
			// Only a pure insertion of exactly one line delimiter is handled, so pasted text
			// containing newlines passes through unchanged.
			if (command.length == 0 && command.text != null && isLineDelimiter(document, command.text)) {
				IRegion line = document.getLineInformationOfOffset(command.offset);
				String before = document.get(line.getOffset(), command.offset - line.getOffset());
				// The leading whitespace of the text before the caret. For example, "  foo(" gives
				// two spaces.
				String indent = before.substring(0, before.length() - before.stripLeading().length());
				String trimmed = before.stripTrailing();
				// Only the text before the caret counts, so a break typed right after "{" indents
				// even when "}" follows.
				if (trimmed.endsWith("{") || trimmed.endsWith("[") || trimmed.endsWith("(")) {
					indent += indentUnit;
				}
				command.text = command.text + indent;
			} else if (command.length == 0 && ("}".equals(command.text) || "]".equals(command.text))) {
				IRegion line = document.getLineInformationOfOffset(command.offset);
				String before = document.get(line.getOffset(), command.offset - line.getOffset());
				// With a unit of 4, eight blank columns become four and the brace lands after
				// them. A shorter or non-blank prefix leaves the insertion as typed.
				if (before.isBlank() && before.length() >= indentUnit.length()) {
					command.offset -= indentUnit.length();
					command.length = indentUnit.length();
				}
			} else if ("\t".equals(command.text)) {
				// A tab keystroke always becomes spaces, wherever it is typed.
				command.text = indentUnit;
			}
		} catch (BadLocationException e) {
			Logger.debug(e, "Auto indent skipped");
		}
	}

	private static boolean isLineDelimiter(IDocument document, String text) {
		for (String delimiter : document.getLegalLineDelimiters()) {
			if (delimiter.equals(text)) {
				return true;
			}
		}
		return false;
	}
}
