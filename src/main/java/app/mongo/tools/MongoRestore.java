/*
 * Wraps the mongorestore executable. Its factories and its SSL and auth argument setup mirror the
 * mongodump wrapper, but there is no version gate. parseLine turns each output line into
 * RestoreListener calls through an ordered chain of patterns in which the first match returns.
 * Some lines it recognises are consumed with no callback at all: no indexes, done, and the
 * deprecated-args notice. Lines it does not recognise go to onUnparsed.
 */
package app.mongo.tools;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.utils.connman.MongoConnectionInfo;
import app.utils.docsview.LogLevel;
import t3.utils.settings.Executable;
import t3.utils.settings.ExecutableNotFoundException;

public class MongoRestore extends TunnelAwareTool {

	public static MongoRestore create(String path, String version) throws ShellException {
		return new MongoRestore(path, version);
	}

	public static MongoRestore createFromPath(String path) throws ShellException {
		return create(path, null);
	}

	public static MongoRestore createDefault() throws ExecutableNotFoundException {
		Executable installation = Executable.getMongoRestore();
		return create(installation.getPath(), installation.getVersionString());
	}

	@Override
	protected List formatArguments(List args) {
		return ShellArguments.toStrings(args,"=");
	}

	@Override
	protected List baseArguments(MongoConnectionInfo connInfo) {
		List args = new ArrayList();
		args.addAll(ShellArguments.buildSslArgs(this,connInfo,true));
		args.addAll(ShellArguments.buildAuthArgs(this,connInfo,true));
		return args;
	}

	/**
	 * Unlike the mongodump wrapper, this accepts any version the superclass accepts.
	 */
	private MongoRestore(String path, String versionStr) throws ShellException {
		super(path, versionStr);
	}

	/**
	 * Null or empty lines produce no callback.
	 */
	public static void parseLine(String line, RestoreListener listener) {
		if (Strings.isNullOrEmpty(line)) {
			return;
		}
		Matcher preparingMatcher = RestorePatterns.PREPARING_PATTERN.matcher(line);
		// logMessage throws UnsupportedOperationException by default, so listeners that receive
		// preparing, checking or building lines must override it.
		if(preparingMatcher.find()) {
			listener.logMessage("Preparing collections to restore from", LogLevel.NORMAL);
			return;
		}

		Matcher progressMatcher = RestorePatterns.PROGRESS_PATTERN.matcher(line);
		if (progressMatcher.find()) {
			// RestorePatterns.parseSize turns each decimal and its unit into the long value the
			// listener gets.
			long done = RestorePatterns.parseSize(progressMatcher.group("done"), progressMatcher.group("doneUnit"));
			long total = RestorePatterns.parseSize(progressMatcher.group("total"), progressMatcher.group("totalUnit"));
			listener.onProgress(progressMatcher.group("db"), progressMatcher.group("collection"), done, total);
			return;
		}

		Matcher restoringMatcher = RestorePatterns.RESTORING_PATTERN.matcher(line);
		if(restoringMatcher.find()) {
			// The source text is trimmed, and when it is empty the message is just "Restoring":
			// "restoring d.c from " gives "Restoring", while "restoring d.c from /x" gives
			// "Restoring from /x".
			String source = restoringMatcher.group("source").trim();
			listener.onMessage(restoringMatcher.group("db"), restoringMatcher.group("collection"), "Restoring" + (!source.isEmpty() ? " from " + source : ""));
			return;
		}

		Matcher checkingDataMatcher = RestorePatterns.CHECKING_DATA_PATTERN.matcher(line);
		if(checkingDataMatcher.find()) {
			listener.logMessage("Checking for collection data", LogLevel.NORMAL);
			return;
		}

		Matcher buildingListMatcher = RestorePatterns.BUILDING_LIST_PATTERN.matcher(line);
		if(buildingListMatcher.find()) {
			listener.logMessage("Building a list of collections to restore", LogLevel.NORMAL);
			return;
		}

		Matcher restoringIndexesMatcher = RestorePatterns.RESTORING_INDEXES_PATTERN.matcher(line);
		if(restoringIndexesMatcher.find()) {
			String source = restoringIndexesMatcher.group("source").trim();
			listener.onMessage(restoringIndexesMatcher.group("db"), restoringIndexesMatcher.group("collection"), "Restoring index" + (!source.isEmpty() ? " from " + source : ""));
			return;
		}

		Matcher noIndexesMatcher = RestorePatterns.NO_INDEXES_PATTERN.matcher(line);
		// Recognised so that it does not reach onUnparsed.
		if (noIndexesMatcher.find()) {
			return;
		}

		Matcher readingMetadataMatcher = RestorePatterns.READING_METADATA_PATTERN.matcher(line);
		if (readingMetadataMatcher.find()) {
			String source = readingMetadataMatcher.group("source").trim();
			listener.onMessage(readingMetadataMatcher.group("db"), readingMetadataMatcher.group("collection"), "Reading metadata" + (!source.isEmpty() ? " from " + source : ""));
			return;
		}

		Matcher errorMatcher = RestorePatterns.ERROR_PATTERN.matcher(line);
		if(errorMatcher.find()) {
			String db = errorMatcher.group("db");
			String coll = errorMatcher.group("collection");
			// db and collection are only set when the error text has the "collection: ns" form;
			// otherwise both are null and the whole message is logged at WARNING.
			if(db!=null && coll != null) {
				listener.onCollectionMessage(db, coll, errorMatcher.group("errorMessage"), LogLevel.WARNING);
			}
			else {
				listener.logAtLevel(errorMatcher.group("message"), LogLevel.WARNING);
			}
			return;
		}

		Matcher finishedRestoringMatcher = RestorePatterns.FINISHED_RESTORING_PATTERN.matcher(line);
		if (finishedRestoringMatcher.find()) {

			// The count is not guarded here, so a NumberFormatException propagates out of
			// parseLine.
			listener.onDocumentsRestored(finishedRestoringMatcher.group("db"),
					finishedRestoringMatcher.group("collection"),
					finishedRestoringMatcher.group("message"),
					Long.parseLong(finishedRestoringMatcher.group("numOfDocs")));
			return;
		}

		Matcher doneMatcher = RestorePatterns.DONE_PATTERN.matcher(line);
		if (doneMatcher.find()) {
			return;
		}

		// Failed lines are checked before assertion lines, and the message group of whichever
		// matches first is passed to fail.
		for (Pattern pattern : Arrays.asList(RestorePatterns.failedPattern, RestorePatterns.ASSERTION_PATTERN)) {
			Matcher m = pattern.matcher(line);
			if (m.find()) {
				String msg = m.group("message");
				listener.fail(msg);
				return;
			}
		}

		Matcher deprecatedArgsMatcher = RestorePatterns.DEPRECATED_ARGS_PATTERN.matcher(line);
		// The deprecation notice is consumed without a callback.
		if (deprecatedArgsMatcher.find()) {
			return;
		}

		// With the default onUnparsed, the line is logged at WARNING.
		listener.onUnparsed(line);
	}

}
