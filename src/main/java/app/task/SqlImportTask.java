/*
 * Wraps a SQL import unit as a task that can be saved, scheduled and run into a MongoDB target.
 * Readiness needs two connections: the target id from getConnectionIds, checked by
 * Task.hasConnections, and the SQL source in SqlConnectionManager. Licensing adds an Oracle
 * feature check when the source is an Oracle database. isLicensed may prompt the user about that
 * feature; isFullyLicensed only queries it. run executes the unit once isReady passes, and toMap
 * and fromMap store the unit under a versioned key.
 */
package app.task;

import com.google.common.collect.ImmutableList;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.pmw.tinylog.Logger;

import t3.dataman.actions.TabManager;
import t3.dataman.mongodb.app.AppContext;
import t3.f.task.ui.MigrationType;
import app.utils.connman.SqlConnectionManager;
import app.utils.StudioFeature;
import app.utils.AppSupport;
import t3.utils.export.sqlimport.SqlImportUnit;
import t3.veltavio.connman.ConnectionConfig;

public class SqlImportTask extends Task {

	private static final int VERSION = 1;
	private final SqlImportUnit importUnit;

	
	public SqlImportTask(String name, SqlImportUnit importUnit) {
		super(name, MigrationType.SQL_IMPORT);
		this.importUnit = importUnit;
	}

	
	/**
	 * Called only from fromMap, so the stored id survives reloading.
	 */
	private SqlImportTask(UUID id, String name, SqlImportUnit importUnit) {
		super(id, name, MigrationType.SQL_IMPORT);
		this.importUnit = importUnit;
	}
	
	
	public SqlImportUnit getImportUnit() {
		// Hands out importUnit.copy() instead of the field run() executes.
		return importUnit.copy();
	}
	
	
	@Override
	public boolean hasConnections() {
		return super.hasConnections() && SqlConnectionManager.getInstance().getConnection(importUnit.getSourceConnectionId()) != null;
	}

	@Override
	protected List<UUID> getConnectionIds() {
		return ImmutableList.of(importUnit.getTargetConnectionId());
	}

	
	@Override
	public boolean isLicensed() {
		// Oracle sources need an extra feature; prompts the user if it is missing
		if (isOracleSource() && !AppSupport.checkFeatureAccessAndPrompt(AppContext.getShell(), StudioFeature.ORACLE_DB)) {
			return false;
		}
		// Without an Oracle source, or with the feature granted, the result falls back to the same
		// non-strict licence check as Task.isLicensed.
		return getType2().canBeUsedWithCurrentLicense(false);
	}

	
	@Override
	public boolean isFullyLicensed() {
		// Uses hasFeature, which shows no prompt, so this check can run without a shell being
		// involved.
		if (isOracleSource() && !AppSupport.hasFeature(StudioFeature.ORACLE_DB)) {
			return false;
		}
		
		return getType2().canBeUsedWithCurrentLicense(true);	
	}
	
	
	/**
	 * True when the SQL connection the unit reads from is an Oracle database.
	 */
	private boolean isOracleSource() {
		ConnectionConfig source = (ConnectionConfig) SqlConnectionManager.getInstance().getConnection(importUnit.getSourceConnectionId());
		// A missing source counts as non-Oracle here; hasConnections reports the missing source
		// separately.
		return source != null && source.getSqlFormat().isOracle();
	}

	@Override
	public void enqueue() {
		if (isLicensed()) {
			TabManager.getInstance().openSqlImportTab(this);	
		}
	}

	
	@Override
	public void run(LocalDateTime now) {
		// isReady runs isLicensed first, so an Oracle source without the feature can bring up a
		// prompt before the run is skipped.
		if (!isReady()) {
			return;
		}
		try {
			importUnit.execute();
		} catch (Exception e) {
			// Errors from execute() are logged and not rethrown.
			Logger.error("Error when executing SQL import unit", e);
		}
	}

	
	@Override
	protected Map<String, Object> toMap() {
		Map<String, Object> map = super.toMap();
		
		map.put("version", VERSION);
		map.put("sqlImportUnit", importUnit.toMap());
		return map;
	}

	
	protected static SqlImportTask fromMap(UUID id, String name, Map<?, ?> map) {
		try {
			// A missing or non-integer version throws inside the try and ends as a logged null.
			// Only version 1 is read.
			int version = (int) map.get("version");
			
			if (version != 1) {
				return null;
			}
			
			SqlImportUnit importUnit = SqlImportUnit.fromMap((Map<?, ?>) map.get("sqlImportUnit"));
			return new SqlImportTask(id, name, importUnit);
		} catch (Exception e) {
			Logger.error("Error when deserializing SQL import task", e);
			return null;
		}
	}


	/**
	 * Task.copy rebuilds the task through the map form with a new id, so the cast always matches
	 * this subclass.
	 */
	public SqlImportTask copyTyped() {
		return (SqlImportTask) super.copy();
	}

	
	@Override
	public String getSummary() {
		return importUnit.getSummary();
	}


	@Override
	public Task copy() {
		return copyTyped();
	}
}
