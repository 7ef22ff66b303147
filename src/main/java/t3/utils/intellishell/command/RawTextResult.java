package t3.utils.intellishell.command;

import t3.utils.shell.status.ShellResult;

/**
 * Shell output shown exactly as the shell printed it, in raw shell mode and for messages.
 */
public class RawTextResult extends ExecutionResult {

	public RawTextResult(ShellResult result, ShellCommand command) {
		// Numbered when the script has several commands, for example "Raw shell output 3".
		super(titleOf("Raw shell output", command), command, result);
	}
}
