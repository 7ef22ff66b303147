/*
 * Wraps a SQL-to-MongoDB import configuration as a task that can be saved, scheduled and run.
 * enqueue opens the task in a tab. run executes the config only after isReady confirms the licence
 * and the connections. Readiness needs two connections: the target id from getConnectionIds, which
 * Task.hasConnections checks, and the SQL source, looked up in SqlConnectionManager. toMap and
 * fromMap store the config under a versioned key, and copies are built through that map form.
 */
package app.task;

import com.google.common.collect.ImmutableList;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import t3.dataman.actions.TabManager;
import t3.dataman.fieldtree.SqlToMongoTab;
import t3.f.task.ui.MigrationType;
import app.utils.connman.SqlConnectionManager;
import t3.utils.docexport.ImportConfig;

public class MigrationFromSqlTask extends Task {

	private static final int VERSION = 1;
	private final ImportConfig job;

	
	public MigrationFromSqlTask(String name, ImportConfig job) {
		super(name, MigrationType.MIGRATION_FROM_SQL);
		this.job = job;
	}

	
	/**
	 * Keeps the id read from storage, so a reloaded task equals the one that was saved, because
	 * Task.equals compares ids only.
	 */
	private MigrationFromSqlTask(UUID id, String name, ImportConfig job) {
		super(id, name, MigrationType.MIGRATION_FROM_SQL);
		this.job = job;
	}
	
	
	/**
	 * Hands out job.copy() rather than the held field, so callers never receive the instance that
	 * run() executes.
	 */
	public ImportConfig getJob() {
		return job.copy();
	}
	
	
	@Override
	public boolean hasConnections() {
		// The SQL source connection must exist as well as the MongoDB connections
		return super.hasConnections() && SqlConnectionManager.getInstance().getConnection(job.getSourceConnectionId()) != null;
	}

	@Override
	protected List<UUID> getConnectionIds() {
		return ImmutableList.of(job.getTargetConnectionId());
	}

	
	@Override
	public void enqueue() {
		if (isLicensed()) {
			TabManager.getInstance().openMigrationFromSqlTab(this);	
		}
	}

	
	@Override
	public void showLicensePrompt(Shell parentShell) {
		if (ImportConfig.isTrialLimited()) {
			// The size-limit dialog appears only when ImportConfig reports a trial limit;
			// otherwise this does nothing.
			SqlToMongoTab.showSizeLimitDialog(parentShell);			
		}
	}
	
	
	@Override
	public void run(LocalDateTime now) {
		// Returns silently when the licence check or either connection lookup fails.
		if (!isReady()) {
			return;
		}
		try {
			job.run();			
		} catch (Exception e) {
			// A failing job is logged and swallowed here, so no exception leaves run().
			Logger.error("Error when executing migration from SQL", e);
		}
	}

	
	@Override
	protected Map<String, Object> toMap() {
		Map<String, Object> map = super.toMap();
		
		map.put("version", VERSION);
		map.put("migrationFromSqlJob", job.toMap());
		return map;
	}

	
	protected static MigrationFromSqlTask fromMap(UUID id, String name, Map<?, ?> map) {
		try {
			// A missing or non-integer version makes the cast or unboxing throw, which the catch
			// below turns into a logged null. Only version 1 is read; any other value also gives
			// null.
			int version = (int) map.get("version");
			
			if (version != 1) {
				return null;
			}
			
			ImportConfig job = ImportConfig.fromMap((Map<?, ?>) map.get("migrationFromSqlJob"));
			return new MigrationFromSqlTask(id, name, job);
		} catch (Exception e) {
			Logger.error("Error when deserializing \"Migration From SQL\" task", e);
			return null;
		}
	}


	/**
	 * Task.copy rebuilds the task through toMap and fromMap, so the cast holds and the result
	 * carries a new id. copy() below delegates here, and this calls Task.copy directly, so the two
	 * do not loop.
	 */
	public MigrationFromSqlTask copyTyped() {
		return (MigrationFromSqlTask) super.copy();
	}

	
	@Override
	public String getSummary() {
		return job.getSummary();
	}


	@Override
	public Task copy() {
		return copyTyped();
	}
}
