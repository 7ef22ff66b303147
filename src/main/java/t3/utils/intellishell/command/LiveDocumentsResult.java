package t3.utils.intellishell.command;

import com.mongodb.Cursor;

import java.util.function.Supplier;

import t3.utils.shell.status.ShellResult;

/**
 * Result read from an open cursor, such as that of an aggregation; the supplier opens the cursor
 * again when the view reloads.
 */
public class LiveDocumentsResult extends ExecutionResult {

	private final Cursor cursor;
	private final Supplier docsSupplier;

	/**
	 * The supplier is kept beside the cursor, because a consumed cursor cannot be read again.
	 */
	public LiveDocumentsResult(Cursor cursor, Supplier docsSupplier, String title, ShellCommand command,
			ShellResult result) {
		super(titleOf(title, command), command, result);
		this.cursor = cursor;
		this.docsSupplier = docsSupplier;
	}

	/**
	 * Always the cursor from construction. A reload goes through getDocsSupplier instead.
	 */
	public Cursor getDocSource() {
		return cursor;
	}

	public Supplier getDocsSupplier() {
		return docsSupplier;
	}
}
