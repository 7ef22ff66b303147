/*
 * Holds the outcome of one command run: output text, line count, shell status and a
 * failed-to-start flag, all final. Duration is the only mutable field and stays null until set.
 * The shorter constructors fill in a default ShellStatus built from false and six nulls. Where no
 * line count is given, they compute it with TextUtils.countLines.
 */
package t3.utils.shell.status;

import java.time.Duration;

import app.utils.TextUtils;

/** Results of a command execution.
 */
public class ShellResult {
	
	private final String text;
	
	private final int lineCount;
	
	private final ShellStatus shellStatus;

	private final boolean processFailedToStart;

	// duration of the execution, if recorded.
	private Duration duration;

	/**
	 * Uses the default status, counts lines from the text and sets failed-to-start to false.
	 */
	public ShellResult(String result) {
		this(result, TextUtils.countLines(result), new ShellStatus(false, null, null, null, null, null, null));
	}

	public ShellResult(String result, boolean processFailedToStart) {
		this(result, TextUtils.countLines(result), new ShellStatus(false, null, null, null, null, null, null), processFailedToStart);
	}

	/**
	 * The caller supplies the line count, which is not checked against the text.
	 */
	public ShellResult(String result, int lines) {
		this(result, lines, new ShellStatus(false, null, null, null, null, null, null));
	}

	public ShellResult(String result, int lines, boolean shellProcessFailedToStart) {
		this(result, lines, new ShellStatus(false, null, null, null, null, null, null), shellProcessFailedToStart);
	}

	/**
	 * Failed-to-start is always false here; use the four-argument constructor to set it.
	 */
	public ShellResult(String text, int lineCount, ShellStatus shellStatus) {
		this.text = text;
		this.lineCount = lineCount;
		this.shellStatus = shellStatus;
		this.processFailedToStart = false;
	}

	public ShellResult(String text, int lineCount, ShellStatus shellStatus, boolean processFailedToStart) {
		this.text = text;
		this.lineCount = lineCount;
		this.shellStatus = shellStatus;
		this.processFailedToStart = processFailedToStart;
	}

	public String getText() {
		return text;
	}

	public int getLineCount() {
		return lineCount;
	}

	public ShellStatus getShellStatus() {
		return shellStatus;
	}

	public boolean isProcessFailedToStart() {
		return processFailedToStart;
	}
	
	/**
	 * Set separately after the run, because the result object is built before timing is known.
	 */
	public void setDuration(Duration duration) {
		this.duration = duration;
	}
	
	public Duration getDuration() {
		return this.duration;
	}

	@Override
	public String toString() {
		// The label reads "ShellOutput" rather than the class name.
		final StringBuilder sb = new StringBuilder("ShellOutput{");
		sb.append("text='").append(text).append('\'');
		sb.append(", lineCount=").append(lineCount);
		sb.append(", shellStatus=").append(shellStatus);
		sb.append(", shellProcessFailedToStart=").append(processFailedToStart);
		sb.append('}');
		return sb.toString();
	}

}
