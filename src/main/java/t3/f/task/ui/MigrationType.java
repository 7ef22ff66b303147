package t3.f.task.ui;

import app.utils.AppSupport;
import app.utils.StudioFeature;
import t3.dataman.mongodb.app.AppContext;

/**
 * The kinds of saved task. The type string is stored with each task and picks its class when the
 * task list is read back, so it must stay stable.
 */
public enum MigrationType {
	COLLECTION_IMPORT("collectionImport", "Import from a collection", null),
	CSV_IMPORT("csvImport", "Import from CSV", null),
	JSON_IMPORT("jsonImport", "Import from JSON", null),
	/**
	 * Only the SQL types and Data Compare and Sync need a licensed feature. Both migration
	 * directions share one feature, so a license for it covers both.
	 */
	SQL_IMPORT("sqlImport", "Import from SQL", StudioFeature.SQL_IMPORT),
	BSON_FOLDER_IMPORT("bsonFolderImport", "Import from BSON (mongodump folder)", null),
	BSON_ARCHIVE_IMPORT("bsonArchiveImport", "Import from BSON (mongodump archive)", null),
	MIGRATION_FROM_SQL("migrationFromSql", "SQL to MongoDB Migration", StudioFeature.SQL_MIGRATION),
	MIGRATION_TO_SQL("migrationToSql", "MongoDB to SQL Migration", StudioFeature.SQL_MIGRATION),
	DCS("dataCompareAndSync", "Data Compare and Sync", StudioFeature.COMPARE_AND_SYNC),
	/**
	 * This type needs no feature, so a task that failed to load is never held back by licensing.
	 */
	FAILED_TO_LOAD("failedToLoad", "Task that could not be loaded", null);

	private final String type;
	private final String description;
	private final StudioFeature feature;

	private MigrationType(String type, String description, StudioFeature feature) {
		this.type = type;
		this.description = description;
		this.feature = feature;
	}

	public String getType() {
		return type;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * A type with no licensed feature can always be used. Otherwise the license decides; without
	 * noPrompt the user is shown the trial prompt when the feature is missing.
	 */
	public boolean canBeUsedWithCurrentLicense(boolean noPrompt) {
		if (feature == null) {
			return true;
		}
		return AppSupport.checkFeatureAccess(AppContext.getShell(), feature, noPrompt);
	}
}
