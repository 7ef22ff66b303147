package t3.utils.intellishell.command;

import t3.utils.shell.status.ShellResult;

/**
 * Result shown as text, such as shell output that holds no documents or an error message.
 */
public class TextResult extends ExecutionResult {

	private final String text;

	public TextResult(String text, String title, ShellCommand command, ShellResult result) {
		super(titleOf(title, command), command, result);
		// The text may be null when the shell printed none.
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
