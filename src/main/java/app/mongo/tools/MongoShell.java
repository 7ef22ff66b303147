/*
 * Runs the mongo shell without a database or rc file and with SSL options taken from the
 * connection, so a script can connect later through the statement built by connectStatement.
 * createDefault takes the path and version string from Executable.getMongo, while fromPath passes
 * no version, so the version is detected by running the program.
 */
package app.mongo.tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.math3.util.Pair;

import app.utils.Option;
import app.utils.connman.ConnectionUriUtils;
import app.utils.connman.MongoConnectionInfo;
import t3.utils.settings.Executable;
import t3.utils.settings.ExecutableNotFoundException;

public class MongoShell extends CommandLineTool
{
	public static MongoShell createDefault()
			throws ShellException, ExecutableNotFoundException
	{
		Executable installation =
				Executable.getMongo();

		return create(
			installation.getPath(),
			installation.getVersionString()
		);
	}

	public static MongoShell fromPath(String path)
			throws ShellException
	{
		return create(path, null);
	}

	public static MongoShell create(String sh, String versionString)
			throws ShellException
	{
		return new MongoShell(sh, versionString);
	}

	protected MongoShell(String path, String versionString)
			throws ShellException
	{
		super(path, versionString);
	}

	@Override
	protected List formatArguments(List opts)
	{
		// Each option becomes its name followed, as a separate argument, by any value.
		return ShellArguments.flatten(opts);
	}

	@Override
	protected List baseArguments(MongoConnectionInfo conn)
	{
		// Client key passwords are left out here, since buildSslArgs is called with
		// includePassword false.
		List opts =
			new ArrayList(
				ShellArguments.buildSslArgs(this, conn, false)
			);
		opts.add(new Option("--norc"));
		opts.add(new Option("--nodb"));
		return opts;
	}

	/**
	 * The statement that connects the shell's db to the connection, with its credentials and
	 * options: to its servers, or to the local ends of its SSH tunnels, which close when the
	 * process ends.
	 */
	public String connectStatement(MongoConnectionInfo conn, ToolProcess process)
			throws ShellException
	{
		Pair servers = ShellArguments.buildServers(conn, false);
		// Closes any SSH tunnels opened for this statement when the process ends.
		process.addTerminationListener((Runnable) servers.getFirst());
		MongoConnectionInfo target = new MongoConnectionInfo(conn);
		target.setServers((List) servers.getSecond());
		// The URI is escaped for ECMAScript so that quotes or backslashes in it stay inside the
		// string literal.
		return "db = connect(\""
			+ StringEscapeUtils.escapeEcmaScript(ConnectionUriUtils.toUriString(target, true, false))
			+ "\");";
	}
}
