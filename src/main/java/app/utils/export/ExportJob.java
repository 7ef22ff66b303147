package app.utils.export;

import java.util.List;

/**
 * One export as the wizard built it: format, options, scope, source namespace and destination.
 */
public class ExportJob {

	private final ExportOptions options;
	private final OutputFormat exportFormat;
	private final String database;
	private final String collection;
	private final ExportEvent splitMode;
	private final ExportDestination target;
	private final int limit;
	private final int skip;
	private final boolean noCursorTimeout;
	private final boolean useOplog;
	private final String queryString;
	private final List fields;
	private final FileNameOptions fileNameOptions;

	/**
	 * The list is stored as given, not copied, so later changes by the caller show through
	 * getFields.
	 */
	public ExportJob(ExportOptions options, OutputFormat exportFormat, boolean excludedFromFullExport, String database,
			String collection, ExportEvent splitMode, ExportDestination target, boolean singleCollection, int limit,
			int skip, boolean noCursorTimeout, boolean useOplog, String queryString, List fields,
			FileNameOptions fileNameOptions) {
		this.options = options;
		this.exportFormat = exportFormat;
		this.database = database;
		this.collection = collection;
		this.splitMode = splitMode;
		this.target = target;
		this.limit = limit;
		this.skip = skip;
		this.noCursorTimeout = noCursorTimeout;
		this.useOplog = useOplog;
		this.queryString = queryString;
		this.fields = fields;
		this.fileNameOptions = fileNameOptions;
	}

	public ExportOptions getOptions() {
		return options;
	}

	public OutputFormat getExportFormat() {
		return exportFormat;
	}

	public String getDatabase() {
		return database;
	}

	public String getCollection() {
		return collection;
	}

	public ExportEvent getSplitMode() {
		return splitMode;
	}

	public ExportDestination getTarget() {
		return target;
	}

	/**
	 * Limit and skip are stored unchecked; zero or negative values pass through as given.
	 */
	public int getLimit() {
		return limit;
	}

	public int getSkip() {
		return skip;
	}

	/**
	 * Whether the source cursor is opened without a timeout.
	 */
	public boolean isIncludeIds() {
		return noCursorTimeout;
	}

	/**
	 * Whether progress is shown without counting the documents first (size unknown).
	 */
	public boolean isIncludeHeaders() {
		return useOplog;
	}

	public String getQueryString() {
		return queryString;
	}

	/**
	 * The selected documents, for SELECTED_DOCUMENTS exports.
	 */
	public List getFields() {
		return fields;
	}

	/**
	 * How the files of a multi-collection export are named; null when the wizard set none.
	 */
	public FileNameOptions getFileNameOptions() {
		return fileNameOptions;
	}

	/**
	 * True only for BSON_ARCHIVE; a BSON_FOLDER export gives false.
	 */
	public boolean isBsonArchive() {
		return exportFormat == OutputFormat.BSON_ARCHIVE;
	}

	/**
	 * Both scope checks read the split mode, so a null split mode makes each of them false.
	 */
	public boolean isServer() {
		return splitMode == ExportEvent.SERVER;
	}

	public boolean isDatabase() {
		return splitMode == ExportEvent.DATABASES;
	}
}
