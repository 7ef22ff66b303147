package t3.utils.shell.session;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.pmw.tinylog.Logger;

import app.mongo.tools.ToolProcess;
import app.utils.EnvironmentElement;
import app.utils.connman.MongoConnection;
import app.utils.connman.MongoConnectionInfo;
import app.utils.connman.TaskLogger;
import t3.utils.intellishell.session.ConnectionInfoSupplier;
import t3.utils.shell.status.MongoShell;
import t3.utils.shell.status.ShellResult;
import t3.utils.shell.status.ShellStatus;

/**
 * A mongo shell process connected with the settings of a shell tab. Commands are written to the
 * shell's input followed by a print of an end marker, and the output up to that marker is their
 * result. The current database follows the use commands that are run.
 */
public class ShellSession implements MongoShell {

	/**
	 * Every batch ends with a print of this marker and output is read up to the first line holding
	 * it, so a command that prints this string itself ends the read early.
	 */
	private static final String END_MARKER = "__end_of_shell_output__";

	/** A use command, as typed or as the tab sends it, wrapped in shellHelper("use", "db"). */
	private static final Pattern USE_COMMAND = Pattern.compile("^\\s*(?:use\\s+|shellHelper\\(\"use\", \")([^\\s;\"]+)",
			Pattern.MULTILINE);

	/**
	 * Matches one "name<TAB>type" line as printed in getEnvironment; neither part may hold
	 * whitespace.
	 */
	private static final Pattern GLOBAL_LINE = Pattern.compile("^(\\S+)\\t(\\S+)$");

	private final MongoConnection connection;
	private final Runnable onTerminated;
	private final String databaseHint;
	private final ConnectionInfoSupplier connectionSource;
	private String database;

	private ToolProcess process;
	private BufferedWriter input;
	private BufferedReader output;
	private ShellStatus status = new ShellStatus(false, null, null, null, null, null, null);

	public ShellSession(MongoConnection connection, String database, Runnable onTerminated, String databaseHint,
			ConnectionInfoSupplier connectionSource) {
		this.connection = connection;
		this.database = database;
		this.onTerminated = onTerminated;
		this.databaseHint = databaseHint;
		this.connectionSource = connectionSource;
	}

	/**
	 * Starts the shell, switches to the tab's database and returns what the shell printed.
	 */
	public synchronized ShellResult open(TaskLogger progress) throws Exception {
		MongoConnectionInfo info = connectionSource != null ? connectionSource.get() : connection.getInfo();
		progress.logMessage("Starting the mongo shell for " + info.getServersString());
		app.mongo.tools.MongoShell shell = app.mongo.tools.MongoShell.createDefault();
		process = shell.run(info);
		if (onTerminated != null) {
			process.addTerminationListener(onTerminated);
		}
		input = new BufferedWriter(new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8));
		output = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
		// the names defined at start are left out of getEnvironment
		runCommand("var __startGlobals = Object.keys(this);");
		runCommand(shell.connectStatement(info, process));
		String startDatabase = databaseHint != null ? databaseHint : database;
		// With neither a hint nor a database an empty command is sent, so the result still carries
		// what the shell printed before the marker.
		return runCommand(startDatabase != null && !startDatabase.isEmpty() ? "use " + startDatabase : "");
	}

	public boolean isOpen() {
		return process != null && process.isAlive();
	}

	/**
	 * Runs the commands and returns their output; a shell that is not running gives a result that
	 * says so.
	 */
	public synchronized ShellResult runCommand(String commands) {
		// After destroy() or once the process has exited, nothing is written and this fixed text
		// is returned.
		if (!isOpen()) {
			return new ShellResult("The mongo shell is not running.", true);
		}
		try {
			input.write(commands);
			// The print goes on its own line so it stays a separate statement even when the
			// commands lack a trailing newline.
			input.write("\nprint('" + END_MARKER + "');\n");
			input.flush();
			List<String> lines = new ArrayList<>();
			String line;
			// readLine gives null once the shell's output closes; line is then null and the status
			// below says terminated.
			while ((line = output.readLine()) != null) {
				int marker = line.indexOf(END_MARKER);
				if (marker >= 0) {
					// Text printed before the marker on the same line is kept; a marker at the
					// start adds nothing.
					if (marker > 0) {
						lines.add(line.substring(0, marker));
					}
					break;
				}
				lines.add(line);
			}
			Matcher use = USE_COMMAND.matcher(commands);
			// The last use command in the batch wins: "use a\nuse b" leaves the database at "b".
			while (use.find()) {
				database = use.group(1);
			}
			// line is non-null only when the marker was seen, which counts as still connected.
			status = new ShellStatus(line != null, currentInfo().getServersString(),
					process.getExecutablePath().toString(), null, line != null ? "connected" : "terminated", database,
					null);
			return new ShellResult(String.join("\n", lines), lines.size(), status);
		} catch (IOException e) {
			Logger.warn(e, "Could not run commands in the mongo shell");
			status = new ShellStatus(false, null, null, null, "terminated", database, null);
			// An IOException without a message still gives readable text.
			return new ShellResult(e.getMessage() == null ? "The mongo shell stopped." : e.getMessage(), 1, status);
		}
	}

	private MongoConnectionInfo currentInfo() {
		return connectionSource != null ? connectionSource.get() : connection.getInfo();
	}

	public String getDatabase() {
		return database;
	}

	@Override
	public ShellResult execute(String commands) {
		return runCommand(commands);
	}

	@Override
	public ShellResult executeCommand(String commands, boolean flushOutput) {
		// flushOutput has no effect; this runs like execute.
		return runCommand(commands);
	}

	@Override
	public ShellStatus getShellStatus() {
		return status;
	}

	@Override
	public synchronized void destroy() {
		if (process != null) {
			process.destroy();
			// Cleared so isOpen is false afterwards and runCommand answers with the not-running
			// text.
			process = null;
		}
	}

	/**
	 * The names the user defined in the shell, with their types, under the key "root" of the
	 * completion trees: the globals
	 * that the shell itself did not define at start.
	 */
	@Override
	public Map getEnvironment() {
		Map<String, List<EnvironmentElement>> environment = new HashMap<>();
		List<EnvironmentElement> globals = new ArrayList<>();
		// The typeof check keeps this working when __startGlobals was never defined; every global
		// is listed then.
		ShellResult result = runCommand("Object.keys(this).filter(function(k){ return typeof __startGlobals === 'undefined'"
				+ " || __startGlobals.indexOf(k) < 0; }).forEach(function(k){ print(k + '\\t' + typeof this[k]); });");
		for (String line : result.getText().split("\n")) {
			Matcher global = GLOBAL_LINE.matcher(line.trim());
			// Names starting with "__", such as __startGlobals, are never reported.
			if (global.matches() && !global.group(1).startsWith("__")) {
				globals.add(new EnvironmentElement(global.group(1), global.group(2)));
			}
		}
		environment.put("root", globals);
		return environment;
	}
}
