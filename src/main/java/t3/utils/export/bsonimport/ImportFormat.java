/*
 * Lists the import kinds offered to the user. Each constant pairs a short title and a longer
 * description, exposed through DescriptionOption, with the MigrationType task that performs that
 * import. The descriptions are plain text in which blank lines separate a heading line from
 * further paragraphs.
 */
package t3.utils.export.bsonimport;

import t3.f.task.ui.MigrationType;
import app.utils.export.DescriptionOption;

public enum ImportFormat implements DescriptionOption {
	//@formatter:off
	JSON ( "JSON - mongo shell / Quillbase / mongoexport",
			"JSON formatted files\n\nImport collections from JSON formatted files created with Quillbase or 'mongoexport' "
					+ "compatible tools.",
			MigrationType.JSON_IMPORT ),

	CSV ( "CSV",
			"Comma Separated Values\n\nImport a collection from a CSV formatted file created with Quillbase or other "
					+ "applications like MS Excel.\n\nYou will be able to preview the imported data as well as configure "
					+ "the import process.",
			MigrationType.CSV_IMPORT ),
	
	/**
	 * The only description with a single paragraph and no blank-line separator.
	 */
	SQL ( "SQL Database",
			"Import data from a live SQL database.",
			MigrationType.SQL_IMPORT ),

	/**
	 * Per their description text, the folder and archive formats both run an external restore
	 * executable rather than importing in-process.
	 */
	BSON_FOLDER ( "BSON - mongodump folder",
			"mongodump folder\n\nImport databases and collections from a mongodump-type folder created with Quillbase or "
					+ "MongoDB's 'mongodump' command-line tool.\n\nThis import mode will use a 'mongorestore' executable "
					+ "to perform the import. It expects a dump root folder with a subfolder for each database. In each "
					+ "database folder, there should be two files per collection:\n\n  - collection.bson and "
					+ "collection.metadata.json\n        or\n  - collection.bson.gz and collection.metadata.json.gz if "
					+ "compression was used.\n\nAdditionally, there can be an 'oplog.bson' file in the root folder (generated "
					+ "with 'mongodump --oplog').",
			MigrationType.BSON_FOLDER_IMPORT ),

	BSON_ARCHIVE ( "BSON - mongodump archive",
			"mongodump archive\n\nImport databases and collections from a mongodump archive file created with Quillbase or "
					+ "MongoDB's 'mongodump --archive' command line tool.\n\nThis import mode will use a 'mongorestore' "
					+ "executable to perform the import.\n\nPlease note that this file format is opaque and does not support "
					+ "browsing its contents. You can still, however, select to only restore a single database or collection "
					+ "(if present in the export).",
			MigrationType.BSON_ARCHIVE_IMPORT ),
	
	COLLECTION ( "Another Collection",
		  "Import data from another collection\n\nIn addition to the more simple 'Copy Collection' feature in the "
				  + "connection tree, it allows you to specify how duplicates are handled.",
		  MigrationType.COLLECTION_IMPORT );
	//@formatter:on

	private final String descriptionTitle;
	/**
	 * Holds the full multi-line description, including embedded newlines and indented list lines.
	 */
	private final String descriptionExtra;
	private final MigrationType taskType;

	ImportFormat( String descriptionTitle, String descriptionExtra, MigrationType taskType ) {
		this.descriptionTitle = descriptionTitle;
		this.descriptionExtra = descriptionExtra;
		this.taskType = taskType;
	}

	@Override
	public String getDescriptionTitle() {
		return this.descriptionTitle;
	}

	@Override
	public String getDescriptionExtra() {
		return this.descriptionExtra;
	}

	/**
	 * Not part of DescriptionOption; it selects the task to run, e.g. CSV yields
	 * MigrationType.CSV_IMPORT.
	 */
	public MigrationType getTaskType() {
		return this.taskType;
	}
}
