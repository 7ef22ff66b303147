/*
 * Merges shell results into one. Each non-blank text is trimmed and appended with a newline. The
 * latest status is kept, and the failed-to-start flags are OR-ed together. build then counts the
 * lines.
 */
package t3.utils.shell.status;

import com.google.common.base.Strings;

/**
 * Collects trimmed shell output into a single result.
 */
final class ShellOutputBuffer {
	
	private ShellResult buffer = new ShellResult("", 0);

	public void append(ShellResult shellResult) {
		String s = Strings.nullToEmpty(shellResult.getText());
		boolean noContent = s.trim().isEmpty();
		
		// The line count is -1 in between because build recomputes it from the text.
		buffer = new ShellResult(
			noContent ? buffer.getText() : buffer.getText() + Strings.nullToEmpty(shellResult.getText()).trim() + '\n',
			-1,
			shellResult.getShellStatus(),
			buffer.isProcessFailedToStart() || shellResult.isProcessFailedToStart()
		);
	}

	public ShellResult build() {
		// The count starts at 1 and adds one per newline. Appending "a" and "b" gives "a\nb\n",
		// counted as 3 because of the trailing newline.
		int lc = 1;
		String text = buffer.getText();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\n') {
				lc += 1;
			}
		}
		return new ShellResult(text, lc, buffer.getShellStatus(), buffer.isProcessFailedToStart());
	}

}
