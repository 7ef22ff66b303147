package t3.dataman.fieldtree;

import java.util.List;
import java.util.concurrent.Callable;

import org.pmw.tinylog.Logger;

import db.veltavio.TableName;
import app.utils.connman.TaskLogger;

/**
 * Loads the schema of each given table, reporting progress to the monitor.
 * Setting {@code cancelled} stops the task after the current table.
 */

class SchemaFetchTask implements Callable {

	private final ForeignKeyCache loader;
	private final List tables;
    private final TaskLogger monitor;
    
    volatile boolean cancelled = false;

	public SchemaFetchTask(ForeignKeyCache loader, List tables, TaskLogger monitor) {
		this.loader = loader;
		this.tables = tables;
		this.monitor = monitor;
	}

	@Override
	public Void call() throws InterruptedException {

		// Each table's failure is logged and skipped so one bad table does not stop the rest.
		for (Object o : tables) {
			TableName table = (TableName) o;
			monitor.logMessage("Fetching schema for table " + table.qualifiedName());
			try {
				loader.loadSchema(table);
				monitor.markDone();
			} catch (Exception e) {
				Logger.error(e);
				monitor.logException(e);
			}
			// Cancellation is checked only after the current table finishes, so a slow schema load
			// is never interrupted midway.
			if (cancelled)
				throw new InterruptedException();
		}
		// Reached only when every table was processed without cancellation.
		monitor.done();
		return null;
	}

}
