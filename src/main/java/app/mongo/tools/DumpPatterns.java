/*
 * Regular expressions for mongodump output lines, built from the shared ToolPatterns fragments and
 * matched one line at a time by MongoDump.parseLine. Each pattern is anchored at both ends and
 * starts with the shared datetime prefix. The db, collection, numOfDocs and message groups are
 * what parseLine reads.
 */
package app.mongo.tools;

import java.util.regex.Pattern;

import t3.utils.jobs.ToolPatterns;

public class DumpPatterns extends ToolPatterns {
	
	/**
	 * Greedy catch-all that is embedded in the writing patterns through Pattern.toString, so in
	 * those patterns the named group path captures everything after "to".
	 */
	public static final Pattern PATH_PATTERN = Pattern.compile("(?<path>.*)");
	public static final Pattern REPAIR_CURSOR_PATTERN = Pattern.compile("^\\s*" + datetimePrefix + "\\s*(?<message>repair\\s+cursor\\s+found\\s" + documentCountPattern + "\\s+in\\s+" + namespacePattern + ")\\s*$");
	public static final Pattern WRITING_REPAIR_PATTERN = Pattern.compile("^\\s*" + datetimePrefix + "\\s*(?<message>writing\\s+repair\\s+of\\s+" + namespacePattern + "\\s+to\\s+" + PATH_PATTERN + ")\\s*$");
	/**
	 * parseLine tries the repair and metadata variants before this one, and the first match wins.
	 */
	public static final Pattern WRITING_COLLECTION_PATTERN = Pattern.compile("^\\s*" + datetimePrefix + "\\s*(?<message>writing\\s+" + namespacePattern + "\\s+to\\s+" + PATH_PATTERN + ")\\s*$");
	public static final Pattern WRITING_METADATA_PATTERN = Pattern.compile("^\\s*" + datetimePrefix + "\\s*(?<message>writing\\s+" + namespacePattern + "\\s+metadata\\s+to\\s+" + PATH_PATTERN + ")\\s*$");
	public static final Pattern DONE_DUMPING_PATTERN = Pattern.compile("^\\s*" + datetimePrefix + "\\s*(?<message>done\\s+dumping\\s+" + namespacePattern + "\\s+\\(" + documentCountPattern + "\\))\\s*$");
	public static final Pattern USERS_ROLES_PATTERN = Pattern.compile("^\\s*" + datetimePrefix + "\\s*(?<message>dumping\\s+users\\s+and\\s+roles\\s+for\\s+" + dbNamePattern + ")\\s*$");
	/**
	 * done and total are plain digit runs that parseLine turns into longs; parseLine never reads
	 * percentageDone.
	 */
	public static final Pattern PROGRESS_PATTERN = Pattern.compile("^\\s*" + datetimePrefix + "\\s*" + progressBarPattern + "\\s+" + namespacePattern + "\\s+" + withGroup(digitsPattern,"done") + "\\s*/\\s*" + withGroup(digitsPattern,"total") + "\\s+\\(" + withGroup(decimalPattern,"percentageDone") + "\\s*%\\)\\s*$");
	
}
