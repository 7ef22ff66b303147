/*
 * Regular expressions for mongorestore output lines, built from the shared ToolPatterns fragments
 * and matched in order by MongoRestore.parseLine. Each one is anchored at both ends. All of them
 * except ASSERTION_PATTERN start with the shared datetime prefix. The private constructor keeps
 * the class a holder for these constants.
 */
package app.mongo.tools;

import java.util.regex.Pattern;

import t3.utils.jobs.ToolPatterns;

class RestorePatterns extends ToolPatterns {

	private RestorePatterns() {
	}

	/**
	 * errorMessage has two alternatives. The first needs "collection: ns" and fills the db and
	 * collection groups; the lazy second one matches any other text and leaves those groups null,
	 * and parseLine branches on that.
	 */
	public static final Pattern ERROR_PATTERN = Pattern.compile("^\\s*" + datetimePrefix + "\\s*(?<message>error:\\s*" + errorCodePattern + "\\s+" +
			withGroup(Pattern.compile("(.*?(collection\\s*:?\\s*" + namespacePattern + "\\s+" + ").*?)" + "|(" + ".*?)"), "errorMessage") + ")\\s*$");

	public static final Pattern PREPARING_PATTERN = Pattern.compile("^\\s*" + datetimePrefix + "\\s*(?<message>preparing\\s+collections\\s+to\\s+restore\\s+from)\\s*$");

	/**
	 * source is lazy and may be empty, because the \s* before it and the trailing \s* absorb
	 * surrounding whitespace; parseLine trims it and leaves out the "from" part when it is empty.
	 */
	public static final Pattern RESTORING_INDEXES_PATTERN = Pattern.compile("^\\s*" + datetimePrefix + "\\s*(?<message>restoring\\s+indexes\\s+for\\s+collection\\s+"
			+ namespacePattern + "\\s+from\\s+metadata\\s*(?<source>.*?))\\s*$");

	public static final Pattern NO_INDEXES_PATTERN = Pattern.compile("^\\s*" + datetimePrefix
			+ "\\s*(?<message>no\\s+indexes\\s+to\\s+restore)\\s*$");

	public static final Pattern FINISHED_RESTORING_PATTERN = Pattern.compile("^\\s*" + datetimePrefix + "\\s*(?<message>finished\\s+restoring\\s+"
			+ namespacePattern + "\\s+\\(" + documentCountPattern + "\\))\\s*$");

	public static final Pattern DONE_PATTERN = Pattern.compile("^\\s*" + datetimePrefix + "\\s*(?<message>done)\\s*$");

	public static final Pattern READING_METADATA_PATTERN = Pattern.compile("^\\s*" + datetimePrefix + "\\s*(?<message>reading\\s+metadata\\s+for\\s+" +
			namespacePattern + "\\s+from\\s*(?<source>.*?))\\s*$");

	public static final Pattern RESTORING_PATTERN = Pattern.compile("^\\s*" + datetimePrefix + "\\s*(?<message>restoring\\s+"
			+ namespacePattern + "\\s+from\\s*(?<source>.*?))\\s*$");
	
	/**
	 * done and total are decimals, each followed by a unit group, which parseLine hands to
	 * parseSize; percentage is captured but never read.
	 */
	public static final Pattern PROGRESS_PATTERN = Pattern.compile("^\\s*" + datetimePrefix + "\\s*" + progressBarPattern + "\\s+" + namespacePattern + "\\s+" + withGroup(decimalPattern,"done")
			+ "\\s*" + withGroup(sizeUnitPattern,"doneUnit") + "\\s*/" + withGroup(decimalPattern,"total") + "\\s*" + withGroup(sizeUnitPattern,"totalUnit")
			+ "\\s*\\(" + withGroup(decimalPattern,"percentage") + "%\\)\\s*$");

	
	/**
	 * The message group is lazy, so trailing whitespace is dropped before parseLine passes it to
	 * fail.
	 */
	public static final Pattern failedPattern = Pattern.compile("^\\s*" + datetimePrefix + "\\s*Failed:\\s+(?<message>.*?)\\s*$");

	/**
	 * Case-insensitive and with no datetime prefix, so a bare "Assertion: ..." line matches.
	 */
	public static final Pattern ASSERTION_PATTERN = Pattern.compile("^\\s*assertion:\\s*(?<message>.*?)\\s*$", Pattern.CASE_INSENSITIVE);

	public static final Pattern DEPRECATED_ARGS_PATTERN = Pattern.compile("^\\s*"+datetimePrefix+"\\s*(?<message>the\\s+--db\\s+and\\s+--collection\\s+args\\s+should\\s+only\\s+be\\s+used\\s+" +
			"when\\s+restoring\\s+from\\s+a\\s+BSON\\s+file.\\s+Other\\s+uses\\s+are\\s+deprecated\\s+" +
			"and\\s+will\\s+not\\s+exist\\s+in\\s+the\\s+future;\\s+use\\s+--nsInclude\\s+instead)\\s*$");
			
	/**
	 * message captures the location, but parseLine logs only fixed text for this line.
	 */
	public static final Pattern CHECKING_DATA_PATTERN = Pattern.compile("^\\s*" + datetimePrefix
			+ "\\s*checking\\s+for\\s+collection\\s+data\\s+in\\s+(?<message>.*?)\\s*$");
	
	public static final Pattern BUILDING_LIST_PATTERN = Pattern.compile("^\\s*" + datetimePrefix
			+ "\\s*building\\s+a\\s+list\\s+of\\s+collections\\s+(?<message>.*?)\\s*$");
}
