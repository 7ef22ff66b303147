/*
 * Wraps a MongoDB-to-SQL export job as a task that can be saved, scheduled and run. enqueue opens
 * the task in a tab. run calls runAll only after isReady confirms the licence and the connections.
 * The source id is checked through ConnectionManager by Task.hasConnections. The SQL target is
 * looked up in SqlConnectionManager only when the job exports to a server. toMap and fromMap store
 * the job under a versioned key, and copies are built through that map form.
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
import t3.dataman.sqlexport.gui.MigrationTab;
import t3.f.task.ui.MigrationType;
import app.utils.connman.SqlConnectionManager;
import t3.utils.sqlexport.SqlExportJob;

public class MigrationToSqlTask extends Task {

	private static final int VERSION = 1;
	private final SqlExportJob job;

	
	public MigrationToSqlTask(String name, SqlExportJob job) {
		super(name, MigrationType.MIGRATION_TO_SQL);
		this.job = job;
	}

	
	/**
	 * Used only by fromMap, so a reloaded task keeps its stored id and stays equal to the saved
	 * one.
	 */
	private MigrationToSqlTask(UUID id, String name, SqlExportJob job) {
		super(id, name, MigrationType.MIGRATION_TO_SQL);
		this.job = job;
	}
	
	
	/**
	 * Returns job.copy() rather than the field itself.
	 */
	public SqlExportJob getJob() {
		return job.copy();
	}
	
	
	@Override
	public boolean hasConnections() {
		// The id is read even when it goes unused, because the lookup below is short-circuited for
		// file exports.
		UUID targetConnectionId = job.getTargetConnectionId();
		
		// The target connection only matters when exporting to a server
		return super.hasConnections() &&
				(!job.isExportToServer() || SqlConnectionManager.getInstance().getConnection(targetConnectionId) != null);
	}

	@Override
	protected List<UUID> getConnectionIds() {
		return ImmutableList.of(job.getSourceConnectionId());
	}

	
	@Override
	public void enqueue() {
		if (isLicensed()) {
			TabManager.getInstance().openMigrationToSqlTab(this);	
		}
	}

	
	@Override
	public void showLicensePrompt(Shell parentShell) {
		if (SqlExportJob.isLicenseInvalid()) {
			// Shown only when SqlExportJob reports an invalid licence; otherwise nothing is
			// displayed.
			MigrationTab.showTrialLimitDialog(parentShell);			
		}
	}
	
	
	@Override
	public void run(LocalDateTime now) {
		// A task that is unlicensed, or has a missing connection, is skipped without any message.
		if (!isReady())
			return;	
		
		try {
			// runAll may throw; the catch logs the exception, so run() never propagates it.
			job.runAll();			
		} catch (Exception e) {
			Logger.error("Error when executing migration from SQL", e);
		}
	}

	
	@Override
	protected Map<String, Object> toMap() {
		Map<String, Object> map = super.toMap();
		
		map.put("version", VERSION);
		map.put("migrationToSqlJob", job.toMap());
		return map;
	}

	
	protected static MigrationToSqlTask fromMap(UUID id, String name, Map<?, ?> map) {
		try {
			// A missing or non-integer version throws inside the try and ends as a logged null.
			// Only version 1 is read, and other versions also give null.
			int version = (int) map.get("version");
			
			if (version != 1) {
				return null;
			}
			
			SqlExportJob job = SqlExportJob.fromMap((Map<?, ?>) map.get("migrationToSqlJob"));
			return new MigrationToSqlTask(id, name, job);
		} catch (Exception e) {
			Logger.error("Error when deserializing \"Migration To SQL\" task", e);
			return null;
		}
	}


	/**
	 * Task.copy round-trips through toMap and fromMap, so the cast holds and the copy gets a fresh
	 * id.
	 */
	public MigrationToSqlTask copyTyped() {
		return (MigrationToSqlTask) super.copy();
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
