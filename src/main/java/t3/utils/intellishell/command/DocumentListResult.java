package t3.utils.intellishell.command;

import java.util.List;

import t3.utils.shell.status.ShellResult;

/**
 * Result given as a list of documents, such as the documents a shell command printed.
 */
public class DocumentListResult extends ExecutionResult {

	private final List documents;

	/**
	 * The title gets the command number when the script has several commands, for example "Result
	 * 2". The list is kept as passed, not copied.
	 */
	public DocumentListResult(List documents, String title, ShellCommand command, ShellResult result) {
		super(titleOf(title, command), command, result);
		this.documents = documents;
	}

	public List getDocuments() {
		return documents;
	}
}
