package t3.utils.export.ui;

import app.utils.export.DescriptionOption;

/**
 * Defines the type of source of data that is used for an import operation
 *
 */
public enum ImportSource implements DescriptionOption {
	/**
	 * JSON data file source
	 */
	JSON("JSON - mongo shell / Studio 3T / mongoexport",
			"JSON formatted files\n\n" +
			"Import collections from JSON formatted files created with Studio 3T or 'mongoexport' compatible tools."),
	/**
	 * CSV data file source
	 */
	CSV("CSV",
			"Comma Separated Values\n\n" +
			"Import a collection from a CSV formatted file created with Studio 3T or other applications like MS Excel.\n\n" +
			"You will be able to preview the imported data as well as configure the import process."),
	/**
	 * SQL source
	 */
	SQL("SQL Database",
			"Import data from a live SQL database."),
	/**
	 * BSON (mongodump folder) source
	 */
	BSON_FOLDER("BSON - mongodump folder",
			"mongodump folder\n\n" +
			"Import databases and collections from a mongodump-type folder created with Studio 3T or MongoDB's 'mongodump' command-line tool.\n\n" +
			"This import mode will use a 'mongorestore' executable to perform the import. It expects a dump root folder with a subfolder for each database. In each database folder, there should be two files per collection:\n\n" +
			"  - collection.bson and collection.metadata.json\n" +
			"        or\n"+
			"  - collection.bson.gz and collection.metadata.json.gz if compression was used.\n\n"+
			"Additionally, there can be an 'oplog.bson' file in the root folder (generated with 'mongodump --oplog')."),
	/**
	 * BSON (mongodump archive file) source
	 */
	BSON_ARCHIVE("BSON - mongodump archive",
			"mongodump archive\n\n" +
			"Import databases and collections from a mongodump archive file created with Studio 3T or MongoDB's 'mongodump --archive' command line tool.\n\n" +
			"This import mode will use a 'mongorestore' executable to perform the import.\n\n" +
			"Please note that this file format is opaque and does not support browsing its contents. You can still, however, select to only restore a single database or collection (if present in the export)."),

	/**
	 * Another collection import source
	 *
	 */
	COLLECTION("Another Collection",
			"Import data from another collection\n\n" +
			"In addition to the more simple 'Copy Collection' feature in the connection tree, it allows you to specify how duplicates are handled.");

	/** The title displayed in description hints */
	public final String descriptionTitle;

	/** The text displayed in description hints */
	public final String descriptionExtra;

	/**
	 * Constructor.
	 * @param descriptionTitle the title displayed in description hints
	 * @param descriptionExtra the text displayed in description hints.
	 */
	ImportSource(String descriptionTitle, String descriptionExtra) {
		// Both fields are final and set only here, so each constant's text never changes.
		// descriptionExtra can span several paragraphs separated by "\n\n", and it is handed out
		// unchanged.
		this.descriptionTitle = descriptionTitle;
		this.descriptionExtra = descriptionExtra;
	}

	/**
	 * These DescriptionOption getters return the same values as the public fields, so either
	 * access gives identical text.
	 */
	@Override
	public String getDescriptionTitle() {
		return descriptionTitle;
	}

	@Override
	public String getDescriptionExtra() {
		return descriptionExtra;
	}
}
