package t3.utils.intellishell.command;

import app.utils.document.ArrayNode;
import t3.utils.shell.status.ShellResult;

/**
 * Result given as an array of values that are not documents, shown one value a row.
 */
public class DocumentValuesResult extends ExecutionResult {

	private final ArrayNode document;

	/**
	 * The array is kept as passed, not copied. The title is numbered when the script has more than
	 * one command.
	 */
	public DocumentValuesResult(ArrayNode document, String title, ShellCommand command, ShellResult result) {
		super(titleOf(title, command), command, result);
		this.document = document;
	}

	public ArrayNode getDocument() {
		return document;
	}
}
