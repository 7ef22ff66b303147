package t3.utils.intellishell.command;

import java.time.Duration;
import java.util.regex.Pattern;

import t3.utils.shell.status.ShellResult;

/**
 * What one command of a script produced, shown in one result tab: its title, the command, how long
 * it ran and the shell's output when the shell ran it.
 */
public abstract class ExecutionResult {

	/**
	 * Multiline mode lets ^ match at any line start, so a line such as "TypeError: x is undefined"
	 * anywhere in the output counts.
	 */
	private static final Pattern ERROR_LINE = Pattern.compile("(?m)^(E QUERY|uncaught exception|\\w*Error:)");

	private final String title;
	private final ShellCommand command;
	private final ShellResult result;
	private Duration duration = Duration.ZERO;

	protected ExecutionResult(String title, ShellCommand command, ShellResult result) {
		this.title = title;
		this.command = command;
		this.result = result;
		// Stays zero without a result or without a duration in it. setDuration can replace it
		// later.
		if (result != null && result.getDuration() != null) {
			duration = result.getDuration();
		}
	}

	public String getTitle() {
		return title;
	}

	public ShellCommand getCommand() {
		return command;
	}

	public boolean hasResult() {
		return result != null;
	}

	public ShellResult getResult() {
		return result;
	}

	public Duration getDuration() {
		return duration;
	}

	public void setDuration(Duration duration) {
		this.duration = duration;
	}

	/**
	 * 1 when the shell stopped or reported an error for the command, 0 otherwise.
	 */
	public int getStatusCode() {
		if (result == null) {
			return 0;
		}
		// Either check alone marks failure. A null status or null text is simply not checked.
		boolean failed = (result.getShellStatus() != null && !result.getShellStatus().getStatusOk())
				|| (result.getText() != null && ERROR_LINE.matcher(result.getText()).find());
		return failed ? 1 : 0;
	}

	/** Title of the tab of a command: its number when the script has several. */
	static String titleOf(String kind, ShellCommand command) {
		// Command 2 of 3 gives "Find 2". A single command, or a null command, gives "Find".
		return command != null && command.getTotalCommands() > 1 ? kind + " " + command.getCommandNumber() : kind;
	}
}
