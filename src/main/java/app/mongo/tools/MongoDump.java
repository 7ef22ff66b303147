/*
 * Wraps the mongodump executable. The factories build an instance from a path and an optional
 * version string, and the constructor rejects major versions below 3. The argument hooks add the
 * SSL and auth options and format them with "=" as separator. parseLine is static and runs apart
 * from any instance: callers pass it each output line, and it sends the line to exactly one
 * DumpListener callback, or to none when the line is null or empty.
 */
package app.mongo.tools;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.pmw.tinylog.Logger;

import app.utils.Triple;
import app.utils.connman.MongoConnectionInfo;
import t3.utils.settings.Executable;
import t3.utils.settings.ExecutableNotFoundException;

public class MongoDump extends TunnelAwareTool {

	public static final Triple MIN_VERSION = new Triple(3, 0, 0);

	@Override
	protected boolean isVersionSupported() throws ShellException {
		// Compares major, then minor, then patch, and the first part that differs decides the
		// result; equal versions count as supported. For example, 3.2.0 returns true at the minor
		// step, and 2.6.5 returns false at the major step.
		if ((Integer) MIN_VERSION.first < (Integer) version.first) {
			return true;
		} else if ((Integer) MIN_VERSION.first > (Integer) version.first) {
			return false;
		}
		// equal
		if ((Integer) MIN_VERSION.second < (Integer) version.second) {
			return true;
		} else if ((Integer) MIN_VERSION.second > (Integer) version.second) {
			return false;
		}
		// equal
		if ((Integer) MIN_VERSION.third < (Integer) version.third) {
			return true;
		} else if ((Integer) MIN_VERSION.third > (Integer) version.third) {
			return false;
		}
		// equal
		return true;
	}

	public static MongoDump createFromPath(String path) throws ShellException {
		// Passes a null version string to the constructor, which leaves it to the superclass to
		// work out the version.
		return create(path, null);
	}

	public static MongoDump create(String path, String version) throws ShellException {
		return new MongoDump(path, version);
	}

	public static MongoDump createDefault() throws ExecutableNotFoundException {
		Executable installation = Executable.getMongoDump();
		return create(installation.getPath(), installation.getVersionString());
	}
	
	@Override
	protected List baseArguments(MongoConnectionInfo connInfo) {
		List args = new ArrayList();
		args.addAll(ShellArguments.buildSslArgs(this,connInfo,true));
		args.addAll(ShellArguments.buildAuthArgs(this,connInfo,true));
		return args;
	}

	@Override
	protected List formatArguments(List args) {
		return ShellArguments.toStrings(args,"=");
	}

	protected MongoDump(String path, String versionStr) throws ShellException {
		super(path, versionStr);
		// version is already filled in by the superclass constructor, so only the major number is
		// checked here.
		if ((Integer) version.first < 3) {
			throw new ShellException("mongodump executable version is not supported: " + version.first);
		}
		
		properties.put("isLocalExcludedFromFullExport", true);
	}

	/**
	 * Patterns are tried in a fixed order and the first match returns. When a numeric group fails
	 * Long.parseLong, the failure is logged and matching goes on with the later patterns, so such
	 * a line can end up in onUnparsed.
	 */
	public static void parseLine(String line, DumpListener listener) {
		Logger.debug("Parsing line = |{0}|", line);
		if (Strings.isNullOrEmpty(line)) {
			return;
		}

		Matcher progressMatcher = DumpPatterns.PROGRESS_PATTERN.matcher(line);
		if (progressMatcher.find()) {
			try {
				listener.onProgress(progressMatcher.group("db"),
						progressMatcher.group("collection"),
						Long.parseLong(progressMatcher.group("done")),
						Long.parseLong(progressMatcher.group("total")));
				return;
			} catch (NumberFormatException ex) {
				Logger.warn(ex);
			}
		}

		Matcher failedMatcher = DumpPatterns.failedPattern.matcher(line);
		if (failedMatcher.find()) {
			listener.fail(failedMatcher.group("error"));
			return;
		}

		Matcher helpMatcher = DumpPatterns.helpPattern.matcher(line);
		// A help text in the output means the arguments were not accepted, so it is reported as a
		// generic failure.
		if (helpMatcher.find()) {
			listener.fail("Unexpected error");
			return;
		}

		Matcher usersAndRolesMatcher = DumpPatterns.USERS_ROLES_PATTERN.matcher(line);
		if (usersAndRolesMatcher.find()) {
			listener.onUsersRolesDumped(usersAndRolesMatcher.group("db"));
			return;
		}

		Matcher repairCursorMatcher = DumpPatterns.REPAIR_CURSOR_PATTERN.matcher(line);
		if (repairCursorMatcher.find()) {
			try {
				listener.onRepairCursor(repairCursorMatcher.group("db"),
						repairCursorMatcher.group("collection"),
						Long.parseLong(repairCursorMatcher.group("numOfDocs")));
				return;
			} catch (NumberFormatException ex) {
				Logger.warn(ex);
			}
		}
		Matcher doneDumpingMatcher = DumpPatterns.DONE_DUMPING_PATTERN.matcher(line);
		if (doneDumpingMatcher.find()) {
			try {
				listener.onDone(doneDumpingMatcher.group("db"),
						doneDumpingMatcher.group("collection"),
						doneDumpingMatcher.group("message"),
						Long.parseLong(doneDumpingMatcher.group("numOfDocs")));
				return;
			} catch (NumberFormatException ex) {
				Logger.warn(ex);
			}
		}

		// The order is repair, then metadata, then collection, and only the first match is
		// reported.
		for (Pattern pattern : Arrays.asList(DumpPatterns.WRITING_REPAIR_PATTERN, DumpPatterns.WRITING_METADATA_PATTERN, DumpPatterns.WRITING_COLLECTION_PATTERN)) {
			Matcher m = pattern.matcher(line);
			if (m.find()) {
				listener.onWriting(m.group("db"), m.group("collection"), m.group("message"));
				return;
			}
		}

		// Reached only when no pattern matched, or when a numeric group failed to parse and
		// nothing later matched.
		listener.onUnparsed(line);
	}

}
